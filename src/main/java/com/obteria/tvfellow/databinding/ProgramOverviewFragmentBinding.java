/*
 * Declares the binding type for a screen with a coordinator root, a collapsing toolbar, a search
 * EditText, a SwipeRefreshLayout, a RecyclerView and an included floating toolbar exposed as a
 * nested binding. Three bindable variables are held in protected fields: a RadioProgramFragment, a
 * ProgramViewModel and a Resource. Each has an abstract setter and a getter that returns the
 * stored field.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obteria.com.vanek_core.model.Resource;
import com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel;
import com.obteria.tvfellow.programoverview.RadioProgramFragment;

/**
 * Base type for program_overview_fragment: the radio program grid with a search field and
 * the floating action toolbar included.
 */
public abstract class ProgramOverviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorRootLayout;

  @NonNull
  public final EditText editTextSearchFilter;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsingToolbar;

  @NonNull
  public final RecyclerView programListRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * A nested binding for the included toolbar, not a View; its views are reached through this
   * object.
   */
  @NonNull
  public final FloatingActionToolbarBinding timeToolbar;

  @Bindable
  protected RadioProgramFragment mFragment;

  @Bindable
  protected ProgramViewModel mViewmodel;

  @Bindable
  protected Resource mResource;

  /**
   * Assigns each view as given, with no null or type checks; the concrete binding picks them out
   * of its mapped slots.
   */
  protected ProgramOverviewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinatorRootLayout,
      EditText editTextSearchFilter,
      CollapsingToolbarLayout mainCollapsingToolbar,
      RecyclerView programListRecyclerView,
      SwipeRefreshLayout swipeRefreshLayout,
      FloatingActionToolbarBinding timeToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorRootLayout = coordinatorRootLayout;
    this.editTextSearchFilter = editTextSearchFilter;
    this.mainCollapsingToolbar = mainCollapsingToolbar;
    this.programListRecyclerView = programListRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.timeToolbar = timeToolbar;
  }

  public abstract void setFragment(@Nullable RadioProgramFragment fragment);

  /**
   * Returns the field as last assigned by the concrete setter; null until one runs.
   */
  @Nullable
  public RadioProgramFragment getFragment() {
    return mFragment;
  }

  public abstract void setViewmodel(@Nullable ProgramViewModel viewmodel);

  @Nullable
  public ProgramViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setResource(@Nullable Resource resource);

  /**
   * Unlike the view model, nothing in the concrete binding observes this value; it is only stored.
   */
  @Nullable
  public Resource getResource() {
    return mResource;
  }
}
