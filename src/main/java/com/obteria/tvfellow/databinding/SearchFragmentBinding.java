package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for search_fragment. No code binds this layout, so it exposes no views.
 */
public abstract class SearchFragmentBinding extends ViewDataBinding {
  protected SearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
