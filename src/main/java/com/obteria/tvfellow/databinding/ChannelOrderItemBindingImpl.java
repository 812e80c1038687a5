/*
 * Binds a ChannelData to a card row in a channel ordering list and shows the channel's display
 * name in a text view. The inner layout, sorter text, logo and drag handle are captured by id, and
 * no variable drives them. setChannel sets a dirty bit and requests a rebind. executeBindings
 * reads the name when that bit or the full-refresh bit is set.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;
import com.obteria.tvfellow.R;

public class ChannelOrderItemBindingImpl extends ChannelOrderItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.channelOrderItemRootLayout, 2);
        sViewsWithIds.put(R.id.channelSorter, 3);
        sViewsWithIds.put(R.id.channel_logo, 4);
        // These id-found views take slots 2 to 5, after the two tagged views: 0 is the CardView
        // root and 1 the name text. The array size 6 covers slot 5.
        sViewsWithIds.put(R.id.dragHandle, 5);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ChannelOrderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ChannelOrderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own parameter order, so the slot indices here are
        // not sequential.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            );
        this.channelName.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, so the name is written on the first pass even if
                // setChannel is never called.
                mDirtyFlags = 0x2L;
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
        if (BR.channel == variableId) {
            setChannel((com.obteria.com.vanek_core.model.channel.ChannelData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChannel(@Nullable com.obteria.com.vanek_core.model.channel.ChannelData Channel) {
        this.mChannel = Channel;
        synchronized(this) {
            // ORing 0x1 keeps a refresh bit that is already pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.channel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked step stops a concurrent setChannel from
            // being lost.
            mDirtyFlags = 0;
        }
        com.obteria.com.vanek_core.model.channel.ChannelData channel = mChannel;
        java.lang.String channelDisplayName = null;

        // Mask 0x3 matches a new channel or a full refresh. With a null channel the name stays
        // null, and setText clears the text view.
        if ((dirtyFlags & 0x3L) != 0) {



                if (channel != null) {
                    // read channel.displayName
                    channelDisplayName = channel.getDisplayName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelName, channelDisplayName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): channel
        flag 1 (0x2L): null
    flag mapping end*/
}
