package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for replay_activation. No code binds this layout, so it exposes no views.
 */
public abstract class ReplayActivationBinding extends ViewDataBinding {
  protected ReplayActivationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
