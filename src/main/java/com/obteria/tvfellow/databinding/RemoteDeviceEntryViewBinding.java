/*
 * Holds the five views of a device row and the device they show. A subclass fills the views
 * through the constructor and implements setDevice. getDevice returns the last device set, or null
 * before any has been set.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obteria.com.vanek_core.model.remote.RemoteDevice;

/**
 * Base type for remote_device_entry_view: one remote device row, with the device's name and
 * type bound from the device.
 */
public abstract class RemoteDeviceEntryViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton contextButton;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceType;

  @NonNull
  public final ImageView deviceTypeImage;

  /**
   * Root of the row; the subclass passes the mapped root slot here.
   */
  @NonNull
  public final LinearLayout remoteEntryRoot;

  /**
   * Written by the subclass's setDevice and read by getDevice and by the binding pass.
   */
  @Bindable
  protected RemoteDevice mDevice;

  protected RemoteDeviceEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton contextButton,
      TextView deviceName,
      TextView deviceType,
      ImageView deviceTypeImage,
      LinearLayout remoteEntryRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contextButton = contextButton;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.deviceTypeImage = deviceTypeImage;
    this.remoteEntryRoot = remoteEntryRoot;
  }

  /**
   * RemoteDeviceEntryViewBindingImpl stores the device, marks it dirty and requests a rebind, and
   * null is allowed.
   */
  public abstract void setDevice(@Nullable RemoteDevice device);

  @Nullable
  public RemoteDevice getDevice() {
    return mDevice;
  }
}
