package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for player_activity. No code binds this layout, so it exposes no views.
 */
public abstract class PlayerActivityBinding extends ViewDataBinding {
  protected PlayerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
