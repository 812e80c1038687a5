package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for program_entry_view_constraint. No code binds this layout, so it exposes no views.
 */
public abstract class ProgramEntryViewConstraintBinding extends ViewDataBinding {
  protected ProgramEntryViewConstraintBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
