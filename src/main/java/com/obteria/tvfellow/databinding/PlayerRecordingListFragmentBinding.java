/*
 * Gives the recordings list screen typed references to its list, its pull-to-refresh container and
 * its status overlay, all stored by the constructor.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base type for player_recording_list_fragment: the recordings list, pull to refresh, and a
 * status overlay over the list.
 */
public abstract class PlayerRecordingListFragmentBinding extends ViewDataBinding {
  /**
   * The list of recordings.
   */
  @NonNull
  public final RecyclerView listRecyclerView;

  /**
   * A Compose host view, so its content is set with Compose code, not through this binding.
   */
  @NonNull
  public final ComposeView statusOverlay;

  /**
   * The pull-to-refresh container around the list.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Parameter order matters: a subclass passes the list first, then the overlay, then the refresh
   * layout.
   */
  protected PlayerRecordingListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listRecyclerView,
      ComposeView statusOverlay,
      SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listRecyclerView = listRecyclerView;
    this.statusOverlay = statusOverlay;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }
}
