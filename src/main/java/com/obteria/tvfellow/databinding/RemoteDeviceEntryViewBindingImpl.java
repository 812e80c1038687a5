/*
 * Pushes a RemoteDevice into a device row. setVariable or setDevice stores it, sets bit 0x1 and
 * requests a rebind. The later executeBindings snapshots and clears mDirtyFlags under the lock,
 * writes the name and hands the device to setDeviceTypeText. invalidateAll's bit 0x2 makes the
 * first pass run even if no device was ever set.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;
import com.obteria.tvfellow.R;

/**
 * Shows the device's name and, through ImageBindingAdapter.setDeviceTypeText, its type. The icon,
 * colours and the context button are set by the item.
 */
public class RemoteDeviceEntryViewBindingImpl extends RemoteDeviceEntryViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 and 2 are the tagged name and type texts.
        sViewsWithIds.put(R.id.deviceTypeImage, 3);
        // The image and the button are found by id into slots 3 and 4. They carry no binding tag,
        // and executeBindings never touches them.
        sViewsWithIds.put(R.id.contextButton, 4);
    }

    public RemoteDeviceEntryViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root row, 1 the name, 2 the type, 3 the image and 4 the context
        // button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RemoteDeviceEntryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts reorder slots into the base constructor's parameter order, so contextButton
        // comes from slot 4 even though it is the first view argument.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.deviceName.setTag(null);
        this.deviceType.setTag(null);
        this.remoteEntryRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the forced bit, which the pass treats like a device change because
                // both bits fall in mask 0x3.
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
        if (BR.device == variableId) {
            setDevice((com.obteria.com.vanek_core.model.remote.RemoteDevice) variable);
        }
        else {
            // Any other id is left unset and reported with false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDevice(@Nullable com.obteria.com.vanek_core.model.remote.RemoteDevice Device) {
        this.mDevice = Device;
        synchronized(this) {
            // ORed in so a pending forced bit survives: after construction the flags are 0x2, and
            // setting a device makes them 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.device);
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
            // The snapshot and the clear happen together, so a setDevice during this pass sets the
            // bit again and gets its own pass.
            mDirtyFlags = 0;
        }
        // Read outside the lock, so the pass uses whatever device is current at this moment.
        com.obteria.com.vanek_core.model.remote.RemoteDevice device = mDevice;
        java.lang.String deviceName = null;

        // 0x3 = 0x1 device | 0x2 forced.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null device empties the name; setDeviceTypeText shows it as unknown.
                if (device != null) {
                    // read device.name
                    deviceName = device.getName();
                }
        }
        // Same mask as the read above, so text is only written after the name has been recomputed
        // in this pass.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, deviceName);
            // Receives the device itself, null included, rather than a value read from it.
            com.obteria.tvfellow.utils.ImageBindingAdapter.setDeviceTypeText(this.deviceType, device);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): device
        flag 1 (0x2L): null
    flag mapping end*/
}
