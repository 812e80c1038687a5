/*
 * Exposes the QR login screen's views as public final fields: the CoordinatorLayout root, a frame
 * and text for a hint, a progress bar and a toolbar. The generated subclass passes them once
 * through the protected constructor, and they are never reassigned. Each field carries @NonNull
 * for callers.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for login_activity_zxing: the QR login screen. The scanner view is added to the
 * frame with id content_frame.
 */
public abstract class LoginActivityZxingBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout hintContainer;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ProgressBar loginProgressbar;

  @NonNull
  public final Toolbar toolbar;

  protected LoginActivityZxingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinatorLayout,
      FrameLayout hintContainer,
      TextView hintText,
      ProgressBar loginProgressbar,
      Toolbar toolbar) {
    // The super call has to come first; the view fields are assigned only after the base class has
    // stored the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.hintContainer = hintContainer;
    this.hintText = hintText;
    this.loginProgressbar = loginProgressbar;
    this.toolbar = toolbar;
  }
}
