/*
 * Declares the binding type that exposes one FrameLayout, the container, and passes the binding
 * component, root and observed-field count straight to ViewDataBinding.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for player_sibling_fragment_alt: the container of the player drawer's list.
 */
public abstract class PlayerSiblingFragmentAltBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout playerSiblingContainer;

  protected PlayerSiblingFragmentAltBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout playerSiblingContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    // Final, so the container reference is fixed at construction.
    this.playerSiblingContainer = playerSiblingContainer;
  }
}
