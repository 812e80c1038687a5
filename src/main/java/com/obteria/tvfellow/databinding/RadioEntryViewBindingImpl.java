/*
 * Builds the bindings of one radio row: mapBindings finds the root, the included logo layout and
 * three text views by id, and the constructor hands them to the base in parameter order. Two dirty
 * bits are kept under the instance lock, one raised when the included logo binding reports a
 * change and one for a full rebind. Invalidation, the pending check, the lifecycle owner and each
 * binding pass are forwarded to the logo binding, so the row counts as settled only when both are.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.R;

/**
 * The row's texts are set by its item; only the included logo binding is run from here.
 */
public class RadioEntryViewBindingImpl extends RadioEntryViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: root 0, included logo 1, texts 2 to 4; the include sits directly under the
        // root, slot 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"channel_logo_or_text"},
            new int[] {1},
            new int[] {com.obteria.tvfellow.R.layout.channel_logo_or_text});
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id programNowName lands in bindings[2], which the constructor
        // passes as programNowName.
        sViewsWithIds.put(R.id.programNowName, 2);
        sViewsWithIds.put(R.id.programNowTime, 3);
        sViewsWithIds.put(R.id.programNextName, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public RadioEntryViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RadioEntryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0, which is the included logo binding that onFieldChange
        // dispatches on.
        super(bindingComponent, root, 1
            , (com.obteria.tvfellow.databinding.ChannelLogoOrTextBinding) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Registers the logo binding as contained in this one.
        setContainedBinding(this.channelTextOrLogo);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; the logo's bit 0x1 is not set here because the logo
                // is invalidated directly on the next line.
                mDirtyFlags = 0x2L;
        }
        channelTextOrLogo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags may be clear while the logo still waits for a pass, so the logo is asked too.
        if (channelTextOrLogo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        channelTextOrLogo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChannelTextOrLogo((com.obteria.tvfellow.databinding.ChannelLogoOrTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChannelTextOrLogo(com.obteria.tvfellow.databinding.ChannelLogoOrTextBinding ChannelTextOrLogo, int fieldId) {
        // Only field id 0 of the logo marks this row dirty with 0x1; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Own flags are cleared first; the logo then runs its pending bindings within this pass.
        executeBindingsOn(channelTextOrLogo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): channelTextOrLogo
        flag 1 (0x2L): null
    flag mapping end*/
}
