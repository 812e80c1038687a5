/*
 * Binds a channel's logo URL, logo width, logo height and text to an image view and a text view. A
 * selection indicator view sits alongside them, and no variable affects it. The setters record
 * each change as a dirty bit and request a rebind. executeBindings takes and clears the bits under
 * a lock. It reloads the logo when any of its three inputs changed and resets the text when the
 * text changed. The first pass after construction updates both views.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;
import com.obteria.tvfellow.R;

public class ChannelLogoOrTextWithIndicatorBindingImpl extends ChannelLogoOrTextWithIndicatorBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The indicator has no binding tag, so it is found by id and placed in slot 3, after the
        // three tagged views.
        sViewsWithIds.put(R.id.selectedIndicator, 3);
    }

    public ChannelLogoOrTextWithIndicatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root layout, 1 the image, 2 the text and 3 the indicator.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChannelLogoOrTextWithIndicatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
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
                // Bit 0x10 marks a full refresh. Assigning it replaces the all-ones start value,
                // so hasPendingBindings stays true until the first pass.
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
        else if (BR.logoSizeHeight == variableId) {
            setLogoSizeHeight((java.lang.Integer) variable);
        }
        else if (BR.logoSizeWidth == variableId) {
            setLogoSizeWidth((java.lang.Integer) variable);
        }
        else if (BR.channeltext == variableId) {
            setChanneltext((java.lang.String) variable);
        }
        else {
            // Any id not matched returns false and changes no field.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLogosrc(@Nullable java.lang.String Logosrc) {
        this.mLogosrc = Logosrc;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.logosrc);
        super.requestRebind();
    }
    @Override
    public void setLogoSizeHeight(@Nullable java.lang.Integer LogoSizeHeight) {
        this.mLogoSizeHeight = LogoSizeHeight;
        synchronized(this) {
            // Here height is bit 0x2 and width is 0x4, the reverse of
            // ChannelLogoOrTextBindingImpl. Both bits fall inside mask 0x17, so the behaviour is
            // the same.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.logoSizeHeight);
        super.requestRebind();
    }
    @Override
    public void setLogoSizeWidth(@Nullable java.lang.Integer LogoSizeWidth) {
        this.mLogoSizeWidth = LogoSizeWidth;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.logoSizeWidth);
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
            // Clearing inside the lock means a setter that runs during this pass sets a new bit
            // and causes another pass.
            mDirtyFlags = 0;
        }
        java.lang.String logosrc = mLogosrc;
        java.lang.Integer logoSizeHeight = mLogoSizeHeight;
        java.lang.Integer logoSizeWidth = mLogoSizeWidth;
        java.lang.String channeltext = mChanneltext;

        // Mask 0x17 = logosrc 0x1 | height 0x2 | width 0x4 | refresh 0x10. Example:
        // setLogoSizeWidth(48) sets 0x4, and 0x4 & 0x17 is nonzero, so setLogoUrl runs again with
        // the stored URL and height as well.
        if ((dirtyFlags & 0x17L) != 0) {

            // Width is passed before height whatever the bit order. Null sizes arrive as 0 through
            // safeUnbox.
            com.obteria.tvfellow.utils.ImageBindingAdapter.setLogoUrl(this.programOverviewImageChannel, logosrc, androidx.databinding.ViewDataBinding.safeUnbox(logoSizeWidth), androidx.databinding.ViewDataBinding.safeUnbox(logoSizeHeight));
        }
        // Mask 0x18 = channeltext 0x8 | refresh 0x10. A size-only change such as 0x4 leaves the
        // text as it was.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programOverviewTextChannel, channeltext);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): logosrc
        flag 1 (0x2L): logoSizeHeight
        flag 2 (0x4L): logoSizeWidth
        flag 3 (0x8L): channeltext
        flag 4 (0x10L): null
    flag mapping end*/
}
