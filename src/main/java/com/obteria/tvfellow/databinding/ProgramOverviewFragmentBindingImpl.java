/*
 * Binds the program overview layout: the search field's text is kept in two-way sync with the view
 * model's filterConstraint LiveData, and the included floating toolbar's binding is driven from
 * this one. Setting the view model marks a dirty bit and schedules a pass. executeBindings then
 * re-reads the LiveData, registers it at local field 1 and writes its value into the field, while
 * a text watcher carries typing back. Invalidation, pending checks, lifecycle owner and passes are
 * forwarded to the toolbar binding.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;
import com.obteria.tvfellow.R;

/**
 * The fragment sets up the views; the filter field is bound both ways to the view model's
 * filterConstraint, the other variables are only stored, and the included toolbar binding is run
 * from here.
 */
public class ProgramOverviewFragmentBindingImpl extends ProgramOverviewFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the six binding slots; the entry for slot 0 says the root includes
        // floating_action_toolbar, whose binding fills slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"floating_action_toolbar"},
            new int[] {1},
            new int[] {com.obteria.tvfellow.R.layout.floating_action_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_collapsing_toolbar, 2);
        sViewsWithIds.put(R.id.editTextSearchFilter, 3);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 4);
        sViewsWithIds.put(R.id.programListRecyclerView, 5);
    }

    public ProgramOverviewFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProgramOverviewFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: 0 for the toolbar binding and 1 for filterConstraint,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.EditText) bindings[3]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (com.obteria.tvfellow.databinding.FloatingActionToolbarBinding) bindings[1]
            );
        // Makes this the toolbar binding's container, so the toolbar's rebind requests are routed
        // through this binding.
        setContainedBinding(this.timeToolbar);
        this.coordinatorRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Typing into the filter field sets viewmodel.filterConstraint.
    private androidx.databinding.InverseBindingListener editTextSearchFilterandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the current text as a String and writes it to filterConstraint; with no view
            // model, or a null LiveData, the typed text is dropped.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextSearchFilter);
            com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel viewmodel = mViewmodel;
            if (viewmodel != null && viewmodel.getFilterConstraint() != null) {
                viewmodel.getFilterConstraint().setValue(callbackArg_0);
            }
        }
    };

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough for a full pass: it passes both the 0xe and the 0x8 tests in
                // executeBindings, so the text is set and the watcher installed.
                mDirtyFlags = 0x8L;
        }
        timeToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (timeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((com.obteria.tvfellow.programoverview.RadioProgramFragment) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel) variable);
        }
        else if (BR.resource == variableId) {
            setResource((com.obteria.com.vanek_core.model.Resource) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.obteria.tvfellow.programoverview.RadioProgramFragment Fragment) {
        // Stored only: no dirty bit or rebind, and executeBindings never reads it.
        this.mFragment = Fragment;
    }
    @Override
    public void setViewmodel(@Nullable com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 makes the next pass fetch filterConstraint from the new view model and move
            // the LiveData registration to it.
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }
    @Override
    public void setResource(@Nullable com.obteria.com.vanek_core.model.Resource Resource) {
        this.mResource = Resource;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        timeToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTimeToolbar((com.obteria.tvfellow.databinding.FloatingActionToolbarBinding) object, fieldId);
            case 1 :
                return onChangeViewmodelFilterConstraint(fieldId);
        }
        return false;
    }
    private boolean onChangeTimeToolbar(com.obteria.tvfellow.databinding.FloatingActionToolbarBinding TimeToolbar, int fieldId) {
        // Only fieldId 0 sets bit 0x1, and no test in executeBindings reacts to that bit alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelFilterConstraint(int fieldId) {
        // A BR._all notice from the LiveData sets 0x2, so the next pass copies the new value into
        // the search field.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes arriving during the pass set fresh
            // bits for the next one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel viewmodel = mViewmodel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelFilterConstraint = null;
        java.lang.String viewmodelFilterConstraintGetValue = null;

        // 0xe covers a new filter value (0x2), a new view model (0x4) and full invalidation (0x8);
        // flags 0x4 give 0x4 & 0xe = 0x4, so the text is refreshed, while 0x1 alone skips this
        // block.
        if ((dirtyFlags & 0xeL) != 0) {
            if (viewmodel != null) {
                viewmodelFilterConstraint = viewmodel.getFilterConstraint();
            }
            // Passing null when there is no view model drops the registration at slot 1, so an old
            // LiveData stops driving the field.
            updateLiveDataRegistration(1, viewmodelFilterConstraint);
            if (viewmodelFilterConstraint != null) {
                viewmodelFilterConstraintGetValue = viewmodelFilterConstraint.getValue();
            }
            // A null value is written too; the adapter leaves the field alone when the content is
            // unchanged, so text that came from typing is not reset.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextSearchFilter, viewmodelFilterConstraintGetValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Installed only on a 0x8 pass, that is after invalidateAll; a setViewmodel pass (0x4)
            // keeps the watcher already in place.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextSearchFilter, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextSearchFilterandroidTextAttrChanged);
        }
        // Runs the toolbar's pending bindings after this binding's own, on every pass.
        executeBindingsOn(timeToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): timeToolbar
        flag 1 (0x2L): viewmodel.filterConstraint
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}
