package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for setting_entry_item. No code binds this layout, so it exposes no views.
 */
public abstract class SettingEntryItemBinding extends ViewDataBinding {
  protected SettingEntryItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
