package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base type for movie_overview_fragment: the movie grid and a status overlay over it. The
 * toolbar is found by id.
 */
public abstract class MovieOverviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView statusOverlay;

  @NonNull
  public final RecyclerView subsetListRecyclerView;

  protected MovieOverviewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView statusOverlay,
      RecyclerView subsetListRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusOverlay = statusOverlay;
    this.subsetListRecyclerView = subsetListRecyclerView;
  }
}
