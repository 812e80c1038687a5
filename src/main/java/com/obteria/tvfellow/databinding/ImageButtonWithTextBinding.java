package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for image_button_with_text. No code binds this layout, so it exposes no views.
 */
public abstract class ImageButtonWithTextBinding extends ViewDataBinding {
  protected ImageButtonWithTextBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
