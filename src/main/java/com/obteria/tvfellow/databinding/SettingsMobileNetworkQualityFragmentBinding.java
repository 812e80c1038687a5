/*
 * Exposes the toolbar and composeView of settings_mobile_network_quality_fragment as public final
 * fields, filled once by the subclass constructor.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for settings_mobile_network_quality_fragment: a toolbar over the stream qualities, which are composed.
 */
public abstract class SettingsMobileNetworkQualityFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * ComposeView comes before Toolbar here, and the subclass passes its mapped slots in that order.
   */
  protected SettingsMobileNetworkQualityFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
    this.toolbar = toolbar;
  }
}
