/*
 * Binds a dialog layout of seven action buttons and a no-permissions text to two variables: a
 * click-callback object and an action-visibility object. Each setter stores its variable, sets a
 * dirty bit under the object lock and asks for a rebind. executeBindings later snapshots and
 * clears those bits, reads visibility ints and wraps the callback methods in reusable
 * View.OnClickListener adapters, then updates only the groups whose bits are set. The bit 0x4 set
 * by invalidateAll counts for both groups, so the first pass after construction applies
 * everything. Neither variable is watched for inner changes, so only the setters or invalidateAll
 * trigger a rebind.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.R;

public class ProgramContextViewBindingImpl extends ProgramContextViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the root container is looked up by id, into slot 9 of the 10-slot array; the other
        // bound views are found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linearRootContainer, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private com.obteria.tvfellow.databinding.ProgramContextViewBindingImpl.OnClickListenerImpl mClickListenerWatchClickedAndroidViewViewOnClickListener;
    /**
     * Each adapter field starts null, is created on the first pass that has a non-null callback,
     * and is reused after that; later passes only swap its target through setValue.
     */
    private com.obteria.tvfellow.databinding.ProgramContextViewBindingImpl.OnClickListenerImpl1 mClickListenerDeleteClickedAndroidViewViewOnClickListener;
    private com.obteria.tvfellow.databinding.ProgramContextViewBindingImpl.OnClickListenerImpl2 mClickListenerRecordClickedAndroidViewViewOnClickListener;
    private com.obteria.tvfellow.databinding.ProgramContextViewBindingImpl.OnClickListenerImpl3 mClickListenerDetailsClickedAndroidViewViewOnClickListener;
    private com.obteria.tvfellow.databinding.ProgramContextViewBindingImpl.OnClickListenerImpl4 mClickListenerWatchChannelClickedAndroidViewViewOnClickListener;
    private com.obteria.tvfellow.databinding.ProgramContextViewBindingImpl.OnClickListenerImpl5 mClickListenerResumeClickedAndroidViewViewOnClickListener;
    private com.obteria.tvfellow.databinding.ProgramContextViewBindingImpl.OnClickListenerImpl6 mClickListenerSeriesRecordClickedAndroidViewViewOnClickListener;

    public ProgramContextViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree into a 10-slot array, and the private
        // constructor then casts each slot to the type the base constructor expects, so the cast
        // order must follow that constructor's parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ProgramContextViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means this binding watches no observable fields, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            );
        // Clearing the tags that mapBindings used to find these views leaves the views untagged
        // once they are held in fields.
        this.channelNoPermissionsText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewDelete.setTag(null);
        this.textViewDetails.setTag(null);
        this.textViewRecord.setTag(null);
        this.textViewResume.setTag(null);
        this.textViewSeriesRecord.setTag(null);
        this.textViewWatch.setTag(null);
        this.textViewWatchChannel.setTag(null);
        // setRootTag links the root view back to this binding; invalidateAll runs last so that the
        // first pass sees every view field already assigned.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing because 0x4 alone is enough: both masks in
                // executeBindings, 0x5 and 0x6, include it, so every group is reapplied.
                mDirtyFlags = 0x4L;
        }
        // requestRebind schedules a pass instead of running executeBindings at once, so several
        // invalidations before that pass share one bind.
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
        // The ids match the ones the setters pass to notifyPropertyChanged; an unmatched id
        // returns false so the caller knows this layout has no such variable, while a value of the
        // wrong type fails at the cast.
        if (5 == variableId) {
            setClickListener((com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener) variable);
        }
        else if (1 == variableId) {
            setActionVisibility((com.obteria.com.vanek_core.utils.ContextActionVisibility) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener ClickListener) {
        // The field is written before the locked flag update, and executeBindings reads it after
        // taking its locked snapshot, so a pass that sees bit 0x1 also sees the new callback.
        this.mClickListener = ClickListener;
        synchronized(this) {
            // OR keeps other pending bits: a pending 0x2 from setActionVisibility becomes 0x3, so
            // both groups run in the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setActionVisibility(@Nullable com.obteria.com.vanek_core.utils.ContextActionVisibility ActionVisibility) {
        // Same order as setClickListener, but with bit 0x2: field first, then flag, then notify
        // and rebind request.
        this.mActionVisibility = ActionVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the base constructor received 0, so there is
        // never a field change to turn into a dirty bit.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear happen together under the lock, so a setter that runs while this pass
        // is in progress sets its bit again afterwards, and the next pass applies that change.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so every view in this pass sees the same
        // objects even if a setter replaces them partway through.
        com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener clickListener = mClickListener;
        com.obteria.com.vanek_core.utils.ContextActionVisibility actionVisibility = mActionVisibility;
        android.view.View.OnClickListener clickListenerWatchClickedAndroidViewViewOnClickListener = null;
        // Visibility locals default to 0, which is View.VISIBLE, so a null actionVisibility shows
        // all seven buttons and the text whenever the visibility group runs.
        int actionVisibilityDeleteButtonVisibility = 0;
        android.view.View.OnClickListener clickListenerDeleteClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickListenerRecordClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickListenerDetailsClickedAndroidViewViewOnClickListener = null;
        int actionVisibilityWatchChannelButtonVisibility = 0;
        int actionVisibilityResumeButtonVisibility = 0;
        int actionVisibilityDetailsButtonVisibility = 0;
        android.view.View.OnClickListener clickListenerWatchChannelClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickListenerResumeClickedAndroidViewViewOnClickListener = null;
        int actionVisibilityWatchButtonVisibility = 0;
        int actionVisibilityChannelNoPermissionsTextVisibility = 0;
        android.view.View.OnClickListener clickListenerSeriesRecordClickedAndroidViewViewOnClickListener = null;
        int actionVisibilityRecordingSeriesButtonVisibility = 0;
        int actionVisibilityRecordButtonVisibility = 0;

        // 0x5 is the callback bit 0x1 plus the invalidate bit 0x4. Example: after only
        // setClickListener the flags are 0x1; 0x1 & 0x5 = 0x1, so the adapters are rebuilt, while
        // 0x1 & 0x6 = 0 leaves visibilities untouched.
        if ((dirtyFlags & 0x5L) != 0) {
                // With a null callback the adapter locals stay null, so the final block removes
                // the click listener from every button.
                if (clickListener != null) {
                    // read clickListener::watchClicked
                    clickListenerWatchClickedAndroidViewViewOnClickListener = (((mClickListenerWatchClickedAndroidViewViewOnClickListener == null) ? (mClickListenerWatchClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickListenerWatchClickedAndroidViewViewOnClickListener).setValue(clickListener));
                    // read clickListener::deleteClicked
                    clickListenerDeleteClickedAndroidViewViewOnClickListener = (((mClickListenerDeleteClickedAndroidViewViewOnClickListener == null) ? (mClickListenerDeleteClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mClickListenerDeleteClickedAndroidViewViewOnClickListener).setValue(clickListener));
                    // read clickListener::recordClicked
                    clickListenerRecordClickedAndroidViewViewOnClickListener = (((mClickListenerRecordClickedAndroidViewViewOnClickListener == null) ? (mClickListenerRecordClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mClickListenerRecordClickedAndroidViewViewOnClickListener).setValue(clickListener));
                    // read clickListener::detailsClicked
                    clickListenerDetailsClickedAndroidViewViewOnClickListener = (((mClickListenerDetailsClickedAndroidViewViewOnClickListener == null) ? (mClickListenerDetailsClickedAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mClickListenerDetailsClickedAndroidViewViewOnClickListener).setValue(clickListener));
                    // read clickListener::watchChannelClicked
                    clickListenerWatchChannelClickedAndroidViewViewOnClickListener = (((mClickListenerWatchChannelClickedAndroidViewViewOnClickListener == null) ? (mClickListenerWatchChannelClickedAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mClickListenerWatchChannelClickedAndroidViewViewOnClickListener).setValue(clickListener));
                    // read clickListener::resumeClicked
                    clickListenerResumeClickedAndroidViewViewOnClickListener = (((mClickListenerResumeClickedAndroidViewViewOnClickListener == null) ? (mClickListenerResumeClickedAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mClickListenerResumeClickedAndroidViewViewOnClickListener).setValue(clickListener));
                    // read clickListener::seriesRecordClicked
                    clickListenerSeriesRecordClickedAndroidViewViewOnClickListener = (((mClickListenerSeriesRecordClickedAndroidViewViewOnClickListener == null) ? (mClickListenerSeriesRecordClickedAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mClickListenerSeriesRecordClickedAndroidViewViewOnClickListener).setValue(clickListener));
                }
        }
        // 0x6 is the visibility bit 0x2 plus the invalidate bit 0x4; after only
        // setActionVisibility (0x2) this block runs and both callback blocks are skipped.
        if ((dirtyFlags & 0x6L) != 0) {
                if (actionVisibility != null) {
                    // read actionVisibility.deleteButtonVisibility()
                    actionVisibilityDeleteButtonVisibility = actionVisibility.deleteButtonVisibility();
                    // read actionVisibility.watchChannelButtonVisibility()
                    actionVisibilityWatchChannelButtonVisibility = actionVisibility.watchChannelButtonVisibility();
                    // read actionVisibility.resumeButtonVisibility()
                    actionVisibilityResumeButtonVisibility = actionVisibility.resumeButtonVisibility();
                    // read actionVisibility.detailsButtonVisibility()
                    actionVisibilityDetailsButtonVisibility = actionVisibility.detailsButtonVisibility();
                    // read actionVisibility.watchButtonVisibility()
                    actionVisibilityWatchButtonVisibility = actionVisibility.watchButtonVisibility();
                    // read actionVisibility.channelNoPermissionsTextVisibility()
                    actionVisibilityChannelNoPermissionsTextVisibility = actionVisibility.channelNoPermissionsTextVisibility();
                    // read actionVisibility.recordingSeriesButtonVisibility()
                    actionVisibilityRecordingSeriesButtonVisibility = actionVisibility.recordingSeriesButtonVisibility();
                    // read actionVisibility.recordButtonVisibility()
                    actionVisibilityRecordButtonVisibility = actionVisibility.recordButtonVisibility();
                }
        }
        // Uses the same mask as the read block above, so a view's visibility is only rewritten in
        // a pass that has just recomputed it.
        if ((dirtyFlags & 0x6L) != 0) {

            this.channelNoPermissionsText.setVisibility(actionVisibilityChannelNoPermissionsTextVisibility);
            this.textViewDelete.setVisibility(actionVisibilityDeleteButtonVisibility);
            this.textViewDetails.setVisibility(actionVisibilityDetailsButtonVisibility);
            this.textViewRecord.setVisibility(actionVisibilityRecordButtonVisibility);
            this.textViewResume.setVisibility(actionVisibilityResumeButtonVisibility);
            this.textViewSeriesRecord.setVisibility(actionVisibilityRecordingSeriesButtonVisibility);
            this.textViewWatch.setVisibility(actionVisibilityWatchButtonVisibility);
            this.textViewWatchChannel.setVisibility(actionVisibilityWatchChannelButtonVisibility);
        }
        // Each button gets the adapter for its own callback method, for example textViewDelete
        // gets the deleteClicked adapter; passing null removes any earlier listener.
        if ((dirtyFlags & 0x5L) != 0) {

            this.textViewDelete.setOnClickListener(clickListenerDeleteClickedAndroidViewViewOnClickListener);
            this.textViewDetails.setOnClickListener(clickListenerDetailsClickedAndroidViewViewOnClickListener);
            this.textViewRecord.setOnClickListener(clickListenerRecordClickedAndroidViewViewOnClickListener);
            this.textViewResume.setOnClickListener(clickListenerResumeClickedAndroidViewViewOnClickListener);
            this.textViewSeriesRecord.setOnClickListener(clickListenerSeriesRecordClickedAndroidViewViewOnClickListener);
            this.textViewWatch.setOnClickListener(clickListenerWatchClickedAndroidViewViewOnClickListener);
            this.textViewWatchChannel.setOnClickListener(clickListenerWatchChannelClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value;
        /**
         * Returns null for a null target, so the view is left with no listener instead of an
         * adapter without a target; otherwise it returns itself so the result can go straight into
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to whichever callback the most recent pass handed to
            // setValue.
            this.value.watchClicked(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, including the null rule in setValue, but forwards to
     * deleteClicked; the adapters below differ only in the callback method they call.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value;
        public OnClickListenerImpl1 setValue(com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.deleteClicked(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value;
        public OnClickListenerImpl2 setValue(com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.recordClicked(view); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value;
        public OnClickListenerImpl3 setValue(com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.detailsClicked(view); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value;
        public OnClickListenerImpl4 setValue(com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.watchChannelClicked(view); 
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value;
        public OnClickListenerImpl5 setValue(com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.resumeClicked(view); 
        }
    }
    /**
     * Last adapter; executeBindings attaches it to textViewSeriesRecord, so that button reaches
     * seriesRecordClicked.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value;
        public OnClickListenerImpl6 setValue(com.obteria.tvfellow.ui_extension.ProgramContextActionDialog.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.seriesRecordClicked(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): actionVisibility
        flag 2 (0x4L): null
    flag mapping end*/
}
