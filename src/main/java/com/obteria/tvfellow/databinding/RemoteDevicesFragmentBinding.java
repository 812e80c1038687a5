/*
 * Exposes the device list and the Compose status overlay of remote_devices_fragment so the caller
 * can set them up. This binding only stores the two views and sets nothing on them.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base type for remote_devices_fragment: the device list and a status overlay over it.
 */
public abstract class RemoteDevicesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView deviceListRecyclerView;

  @NonNull
  public final ComposeView statusOverlay;

  protected RemoteDevicesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView deviceListRecyclerView,
      ComposeView statusOverlay) {
    // Assigned once from the subclass's mapped slots 1 and 2.
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceListRecyclerView = deviceListRecyclerView;
    this.statusOverlay = statusOverlay;
  }
}
