/*
 * Holds the toolbar and infoText views of settings_information_fragment as public final fields,
 * set once by the subclass constructor and never reassigned.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for settings_information_fragment: a toolbar over the contract and app details.
 */
public abstract class SettingsInformationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView infoText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The views arrive in the order infoText, then toolbar, after the two values passed on to
   * ViewDataBinding.
   */
  protected SettingsInformationFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView infoText,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoText = infoText;
    this.toolbar = toolbar;
  }
}
