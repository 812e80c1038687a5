package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for player_sibling_fragment_alt. No code binds this layout, so it exposes no views.
 */
public abstract class PlayerSiblingFragmentAltBinding extends ViewDataBinding {
  protected PlayerSiblingFragmentAltBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
