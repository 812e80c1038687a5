/*
 * Keeps the composeView, the CoordinatorLayout root and the toolbar of settings_fragment as public
 * final fields that the subclass constructor fills once.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for settings_fragment: a toolbar over the settings list, which is composed.
 */
public abstract class SettingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final CoordinatorLayout coordinatorRootLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * coordinatorRootLayout is the layout's root view itself, passed in beside the toolbar and
   * composeView inside it.
   */
  protected SettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView,
      CoordinatorLayout coordinatorRootLayout,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
    this.coordinatorRootLayout = coordinatorRootLayout;
    this.toolbar = toolbar;
  }
}
