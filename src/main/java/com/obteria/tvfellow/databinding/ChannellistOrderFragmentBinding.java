/*
 * Declares an abstract binding for the channel order screen that exposes its coordinator root,
 * toolbar, recycler list and floating action button as final fields. It declares no bindable
 * variables, so callers use it only to reach these views.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Base type for channellist_order_fragment: the channel order list with its toolbar and save
 * button.
 */
public abstract class ChannellistOrderFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView channellistRecyclerView;

  @NonNull
  public final CoordinatorLayout coordinatorRootLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The concrete binding pulls each view from its mapped slot and passes them in this parameter
   * order, which is not slot order.
   */
  protected ChannellistOrderFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView channellistRecyclerView,
      CoordinatorLayout coordinatorRootLayout,
      FloatingActionButton fab,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channellistRecyclerView = channellistRecyclerView;
    this.coordinatorRootLayout = coordinatorRootLayout;
    this.fab = fab;
    this.toolbar = toolbar;
  }
}
