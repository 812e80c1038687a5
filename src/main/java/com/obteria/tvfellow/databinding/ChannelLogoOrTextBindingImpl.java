/*
 * Binds four variables to a channel header. A logo URL, width and height drive an image view
 * through ImageBindingAdapter.setLogoUrl, and a channel text drives a text view. Each setter
 * stores its value, sets its own dirty bit and requests a rebind. executeBindings then updates
 * only the views whose inputs changed. All three views carry binding tags, so no id table is
 * needed.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;

public class ChannelLogoOrTextBindingImpl extends ChannelLogoOrTextBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ChannelLogoOrTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root RelativeLayout, 1 the image and 2 the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ChannelLogoOrTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.programOverviewImageChannel.setTag(null);
        this.programOverviewLogoLayout.setTag(null);
        this.programOverviewTextChannel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is the full-refresh bit, and both masks in executeBindings include it.
                // Because of this, the first pass after construction sets both views.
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
        if (BR.logosrc == variableId) {
            setLogosrc((java.lang.String) variable);
        }
        else if (BR.logoSizeWidth == variableId) {
            setLogoSizeWidth((java.lang.Integer) variable);
        }
        else if (BR.logoSizeHeight == variableId) {
            setLogoSizeHeight((java.lang.Integer) variable);
        }
        else if (BR.channeltext == variableId) {
            setChanneltext((java.lang.String) variable);
        }
        else {
            // An unknown id changes no field and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLogosrc(@Nullable java.lang.String Logosrc) {
        this.mLogosrc = Logosrc;
        synchronized(this) {
            // Bit layout: logosrc 0x1, logoSizeWidth 0x2, logoSizeHeight 0x4, channeltext 0x8.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.logosrc);
        super.requestRebind();
    }
    @Override
    public void setLogoSizeWidth(@Nullable java.lang.Integer LogoSizeWidth) {
        this.mLogoSizeWidth = LogoSizeWidth;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.logoSizeWidth);
        super.requestRebind();
    }
    @Override
    public void setLogoSizeHeight(@Nullable java.lang.Integer LogoSizeHeight) {
        this.mLogoSizeHeight = LogoSizeHeight;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.logoSizeHeight);
        super.requestRebind();
    }
    @Override
    public void setChanneltext(@Nullable java.lang.String Channeltext) {
        this.mChanneltext = Channeltext;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.channeltext);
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
            // The flags are taken and cleared under the lock, so a setter that runs mid-pass sets
            // a new bit and schedules another pass.
            mDirtyFlags = 0;
        }
        java.lang.String logosrc = mLogosrc;
        java.lang.Integer logoSizeWidth = mLogoSizeWidth;
        java.lang.Integer logoSizeHeight = mLogoSizeHeight;
        java.lang.String channeltext = mChanneltext;

        // Mask 0x17 combines the three logo bits with the refresh bit. A change to the URL, width
        // or height reloads the logo with all three current values. Example: setChanneltext alone
        // leaves 0x8, and 0x8 & 0x17 is 0, so the image is not reloaded.
        if ((dirtyFlags & 0x17L) != 0) {

            // safeUnbox turns a null width or height into 0 before the adapter receives it.
            com.obteria.tvfellow.utils.ImageBindingAdapter.setLogoUrl(this.programOverviewImageChannel, logosrc, androidx.databinding.ViewDataBinding.safeUnbox(logoSizeWidth), androidx.databinding.ViewDataBinding.safeUnbox(logoSizeHeight));
        }
        // Mask 0x18 covers only the text bit and the refresh bit. After setChanneltext, 0x8 & 0x18
        // = 0x8, so the text view updates.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programOverviewTextChannel, channeltext);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): logosrc
        flag 1 (0x2L): logoSizeWidth
        flag 2 (0x4L): logoSizeHeight
        flag 3 (0x8L): channeltext
        flag 4 (0x10L): null
    flag mapping end*/
}
