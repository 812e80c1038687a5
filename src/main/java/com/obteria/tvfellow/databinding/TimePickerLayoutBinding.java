package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for time_picker_layout. No code binds this layout, so it exposes no views.
 */
public abstract class TimePickerLayoutBinding extends ViewDataBinding {
  protected TimePickerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
