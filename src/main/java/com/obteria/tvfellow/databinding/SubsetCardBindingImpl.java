package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;

/**
 * Binds a subset's name, its movies (ImageBindingAdapter.updateItems into the list's adapter) and
 * the visibility of "show all" from the subset view model's LiveData, which is followed only once a
 * lifecycle owner is set. The "show all" text is the label txt_show_all.
 */
public class SubsetCardBindingImpl extends SubsetCardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public SubsetCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SubsetCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields 0 to 2: svm.subsetName, svm.showMoreButton and svm.moviesOfSubset.
        super(bindingComponent, root, 3
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.horizontalList.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.textViewShowMore.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        if (BR.svm == variableId) {
            setSvm((com.obteria.com.vanek_core.viewmodel.MovieSubsetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSvm(@Nullable com.obteria.com.vanek_core.viewmodel.MovieSubsetViewModel Svm) {
        this.mSvm = Svm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.svm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each LiveData field marks only its own flag, so only its view is rebound.
        if (localFieldId >= 0 && localFieldId < 3 && fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obteria.com.vanek_core.viewmodel.MovieSubsetViewModel svm = mSvm;
        androidx.lifecycle.MutableLiveData<java.lang.String> svmSubsetName = null;
        java.lang.String svmSubsetNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> svmShowMoreButton = null;
        int svmShowMoreButtonViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.util.List<com.obteria.com.vanek_core.model.movie.Movie>> svmMoviesOfSubset = null;
        java.util.List<com.obteria.com.vanek_core.model.movie.Movie> svmMoviesOfSubsetGetValue = null;

        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 = 0x1 svm.subsetName | 0x8 svm | 0x10 forced.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (svm != null) {
                        // read svm.subsetName
                        svmSubsetName = svm.getSubsetName();
                    }
                    updateLiveDataRegistration(0, svmSubsetName);


                    if (svmSubsetName != null) {
                        // read svm.subsetName.getValue()
                        svmSubsetNameGetValue = svmSubsetName.getValue();
                    }
            }
            // 0x1a = 0x2 svm.showMoreButton | 0x8 svm | 0x10 forced.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (svm != null) {
                        // read svm.showMoreButton
                        svmShowMoreButton = svm.getShowMoreButton();
                    }
                    updateLiveDataRegistration(1, svmShowMoreButton);


                    // read svm.showMoreButton.getValue() ? View.VISIBLE : View.GONE; a null value
                    // hides the link
                    svmShowMoreButtonViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(svmShowMoreButton != null ? svmShowMoreButton.getValue() : null) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // 0x1c = 0x4 svm.moviesOfSubset | 0x8 svm | 0x10 forced.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (svm != null) {
                        // read svm.moviesOfSubset
                        svmMoviesOfSubset = svm.getMoviesOfSubset();
                    }
                    updateLiveDataRegistration(2, svmMoviesOfSubset);


                    if (svmMoviesOfSubset != null) {
                        // read svm.moviesOfSubset.getValue()
                        svmMoviesOfSubsetGetValue = svmMoviesOfSubset.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, svmSubsetNameGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.textViewShowMore.setVisibility(svmShowMoreButtonViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The list's adapter must already be set; a null list clears it.
            com.obteria.tvfellow.utils.ImageBindingAdapter.updateItems(this.horizontalList, svmMoviesOfSubsetGetValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            com.obteria.tvfellow.utils.ImageBindingAdapter.getLabelForKey(this.textViewShowMore, "txt_show_all");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): svm.subsetName
        flag 1 (0x2L): svm.showMoreButton
        flag 2 (0x4L): svm.moviesOfSubset
        flag 3 (0x8L): svm
        flag 4 (0x10L): null
    flag mapping end*/
}
