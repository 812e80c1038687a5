package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for attribute_presenter. No code binds this layout, so it exposes no views.
 */
public abstract class AttributePresenterBinding extends ViewDataBinding {
  protected AttributePresenterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
