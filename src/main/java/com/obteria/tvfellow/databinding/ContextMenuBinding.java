package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for context_menu. No code binds this layout, so it exposes no views.
 */
public abstract class ContextMenuBinding extends ViewDataBinding {
  protected ContextMenuBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
