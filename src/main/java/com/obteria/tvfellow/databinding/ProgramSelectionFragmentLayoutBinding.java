/*
 * Gives typed access to the one FragmentContainerView in the program selection layout. It inflates
 * that layout through the data binding base class, using the default binding component, so callers
 * get the container without looking it up by id.
 */
package com.obteria.tvfellow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

/**
 * Base type for program_selection_fragment_layout: a container that holds the player's
 * program selection fragment.
 */
public abstract class ProgramSelectionFragmentLayoutBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor and never changed. Its annotation marks it non-null, so
   * callers can use it without a null check.
   */
  @NonNull
  public final FragmentContainerView programSelectionContainer;

  protected ProgramSelectionFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView programSelectionContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programSelectionContainer = programSelectionContainer;
  }

  /**
   * root supplies layout parameters, and attachToRoot decides whether the inflated view is added
   * to root, as with LayoutInflater.inflate.
   */
  @NonNull
  public static ProgramSelectionFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ProgramSelectionFragmentLayoutBinding>inflateInternal(inflater, com.obteria.tvfellow.R.layout.program_selection_fragment_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
