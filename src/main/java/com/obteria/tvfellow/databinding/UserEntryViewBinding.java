package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for user_entry_view. No code binds this layout, so it exposes no views.
 */
public abstract class UserEntryViewBinding extends ViewDataBinding {
  protected UserEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
