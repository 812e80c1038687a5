/*
 * Declares an abstract binding for the current-program screen that exposes its refresh layout,
 * program list and Compose overlay view as final fields. It has no bindable variables, so callers
 * use it only for view access.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base type for current_program_fragment: the "now on" list, pull to refresh, and a status
 * overlay over the list.
 */
public abstract class CurrentProgramFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView programListRecyclerView;

  @NonNull
  public final ComposeView statusOverlay;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The concrete binding passes the views in this order: list, overlay, then refresh layout.
   */
  protected CurrentProgramFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView programListRecyclerView,
      ComposeView statusOverlay,
      SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programListRecyclerView = programListRecyclerView;
    this.statusOverlay = statusOverlay;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }
}
