/*
 * Binds a program detail screen whose content area includes two child layouts, a channel
 * logo-or-text view and the program context action view, and keeps those children in step with
 * this binding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each pass
 * the call on to both children. onFieldChange turns reported changes for local field ids 0 to 3
 * into dirty bits. setVariable stores its three variables in fields, and executeBindings sets no
 * views of its own: it clears the bits and runs the children's bindings.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.R;

public class ProgramDetailFragmentBindingImpl extends ProgramDetailFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Table for 22 slots: slot 1, the inner ConstraintLayout, holds two included layouts,
        // channel_logo_or_text in slot 2 and program_context_view in slot 3; those slots receive
        // bindings rather than views and are cast to binding types in the constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(1, 
            new String[] {"channel_logo_or_text", "program_context_view"},
            new int[] {2, 3},
            new int[] {com.obteria.tvfellow.R.layout.channel_logo_or_text,
                com.obteria.tvfellow.R.layout.program_context_view});
        // Views without binding expressions are found by id, each into a fixed slot, for example
        // toolbar into slot 7 and detailContainer into slot 21.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 4);
        sViewsWithIds.put(R.id.main_collapsing_toolbar, 5);
        sViewsWithIds.put(R.id.programImageView, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.guideline2, 8);
        sViewsWithIds.put(R.id.guideline, 9);
        sViewsWithIds.put(R.id.programName, 10);
        sViewsWithIds.put(R.id.programSubname, 11);
        sViewsWithIds.put(R.id.view, 12);
        sViewsWithIds.put(R.id.textViewStartTime, 13);
        sViewsWithIds.put(R.id.programInfoShort, 14);
        sViewsWithIds.put(R.id.fskInfo, 15);
        sViewsWithIds.put(R.id.view3, 16);
        sViewsWithIds.put(R.id.channelNoPermissionsText, 17);
        sViewsWithIds.put(R.id.view4, 18);
        sViewsWithIds.put(R.id.programDescriptionHeader, 19);
        sViewsWithIds.put(R.id.programShortDescription, 20);
        sViewsWithIds.put(R.id.detailContainer, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public ProgramDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ProgramDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of local field ids this binding can watch, matching cases 0 to 3 in
        // onFieldChange; slot 0 is the CoordinatorLayout root.
        super(bindingComponent, root, 4
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (com.obteria.tvfellow.databinding.ChannelLogoOrTextBinding) bindings[2]
            , (com.obteria.tvfellow.databinding.ProgramContextViewBinding) bindings[3]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageSwitcher) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[18]
            );
        // Makes this binding the container of each included binding, so their rebind requests go
        // through this binding and their passes are run from executeBindings here.
        setContainedBinding(this.channelTextOrLogo);
        setContainedBinding(this.contextActionView);
        this.coordinatorRootLayout.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 marks a full refresh; the children are invalidated as well, so their
                // next pass also applies everything.
                mDirtyFlags = 0x20L;
        }
        channelTextOrLogo.invalidateAll();
        contextActionView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work counts as pending if this binding or either child has dirty state, so a caller
        // waiting for a settled layout also waits for the children.
        if (channelTextOrLogo.hasPendingBindings()) {
            return true;
        }
        if (contextActionView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids not listed return false, telling the caller that this layout has no such variable.
        if (29 == variableId) {
            setShowProgressOverlay((androidx.databinding.ObservableBoolean) variable);
        }
        else if (24 == variableId) {
            setResource((com.obteria.com.vanek_core.model.Resource) variable);
        }
        else if (36 == variableId) {
            setViewmodel((com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowProgressOverlay(@Nullable androidx.databinding.ObservableBoolean ShowProgressOverlay) {
        this.mShowProgressOverlay = ShowProgressOverlay;
    }
    @Override
    public void setResource(@Nullable com.obteria.com.vanek_core.model.Resource Resource) {
        this.mResource = Resource;
    }
    @Override
    public void setViewmodel(@Nullable com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both children get the same owner, so they follow the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        channelTextOrLogo.setLifecycleOwner(lifecycleOwner);
        contextActionView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects the source: 0 logo child, 1 context child, 2 progress flag, 3
        // resource. Any other id returns false, reporting no change.
        switch (localFieldId) {
            case 0 :
                return onChangeChannelTextOrLogo((com.obteria.tvfellow.databinding.ChannelLogoOrTextBinding) object, fieldId);
            case 1 :
                return onChangeContextActionView((com.obteria.tvfellow.databinding.ProgramContextViewBinding) object, fieldId);
            case 2 :
                return onChangeShowProgressOverlay((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeResource((com.obteria.com.vanek_core.model.Resource) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChannelTextOrLogo(com.obteria.tvfellow.databinding.ChannelLogoOrTextBinding ChannelTextOrLogo, int fieldId) {
        // fieldId 0 means the whole object changed; only then is bit 0x1 set and true returned so
        // a rebind follows, and any other field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContextActionView(com.obteria.tvfellow.databinding.ProgramContextViewBinding ContextActionView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as the two child handlers, with bit 0x4 for the progress flag here and bit 0x8 for
     * the resource below.
     */
    private boolean onChangeShowProgressOverlay(androidx.databinding.ObservableBoolean ShowProgressOverlay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeResource(com.obteria.com.vanek_core.model.Resource Resource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears every bit, including 0x20, without testing any of them, then runs each child's
        // bindings, the logo view before the context view.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(channelTextOrLogo);
        executeBindingsOn(contextActionView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): channelTextOrLogo
        flag 1 (0x2L): contextActionView
        flag 2 (0x4L): showProgressOverlay
        flag 3 (0x8L): resource
        flag 5 (0x20L): null
    flag mapping end*/
}
