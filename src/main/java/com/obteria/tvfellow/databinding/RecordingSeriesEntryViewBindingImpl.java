/*
 * Maps a recorded-series tile: a root FrameLayout plus six views found by id, handed to the base
 * in its alphabetical parameter order. The series can be set through setSeries or setVariable, but
 * it is only stored. The single dirty bit is set by invalidateAll and cleared by executeBindings
 * without writing any view.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;
import com.obteria.tvfellow.R;

/**
 * The item sets every text itself; the series is only stored.
 */
public class RecordingSeriesEntryViewBindingImpl extends RecordingSeriesEntryViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow this table; example: episodeCountText is slot 5, so bindings[5] is passed
        // as the first base parameter.
        sViewsWithIds.put(R.id.programOverviewImageBackground, 1);
        sViewsWithIds.put(R.id.gradientConstraintLayout, 2);
        sViewsWithIds.put(R.id.programOverviewTextName, 3);
        sViewsWithIds.put(R.id.lastEpisodeDateText, 4);
        sViewsWithIds.put(R.id.episodeCountText, 5);
        sViewsWithIds.put(R.id.newCountText, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public RecordingSeriesEntryViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: root at 0 and the six ids at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RecordingSeriesEntryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields: the series is not watched for changes.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than series returns false and leaves mSeries unchanged.
        if (BR.series == variableId) {
            setSeries((com.obteria.com.vanek_core.model.recording.RecordingSeries) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSeries(@Nullable com.obteria.com.vanek_core.model.recording.RecordingSeries Series) {
        // No dirty bit and no rebind: a new series reaches no view through this binding.
        this.mSeries = Series;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the bit is all a pass does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
