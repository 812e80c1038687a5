package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Base type for floating_action_toolbar (a portrait and a landscape layout): a button bar
 * and its floating action button.
 */
public abstract class FloatingActionToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ExtendedFloatingActionButton fabtoolbar;

  @NonNull
  public final FloatingActionButton fabtoolbarFab;

  protected FloatingActionToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExtendedFloatingActionButton fabtoolbar,
      FloatingActionButton fabtoolbarFab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabtoolbar = fabtoolbar;
    this.fabtoolbarFab = fabtoolbarFab;
  }
}
