/*
 * Exposes the toolbar and composeView of settings_parental_control_fragment through public final
 * fields, assigned once when the subclass builds the binding.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for settings_parental_control_fragment: a toolbar over the FSK levels, which are composed.
 */
public abstract class SettingsParentalControlFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The views follow the two ViewDataBinding arguments, with composeView before toolbar, matching
   * the subclass's call.
   */
  protected SettingsParentalControlFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
    this.toolbar = toolbar;
  }
}
