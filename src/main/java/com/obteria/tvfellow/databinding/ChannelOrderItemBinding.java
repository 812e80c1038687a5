/*
 * Declares an abstract binding for one row of the channel order list. It exposes the row's logo,
 * name, sorter text view, drag handle and root layout, and holds the bound ChannelData. setChannel
 * is left to the concrete binding, while getChannel returns whatever value is currently in
 * mChannel.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obteria.com.vanek_core.model.channel.ChannelData;

/**
 * Base type for channel_order_item: one row of the channel order list.
 */
public abstract class ChannelOrderItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final ConstraintLayout channelOrderItemRootLayout;

  @NonNull
  public final TextView channelSorter;

  @NonNull
  public final ImageView dragHandle;

  @Bindable
  protected ChannelData mChannel;

  /**
   * Each view reference is final and set only here, once per inflated row.
   */
  protected ChannelOrderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView channelLogo,
      TextView channelName,
      ConstraintLayout channelOrderItemRootLayout,
      TextView channelSorter,
      ImageView dragHandle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.channelOrderItemRootLayout = channelOrderItemRootLayout;
    this.channelSorter = channelSorter;
    this.dragHandle = dragHandle;
  }

  public abstract void setChannel(@Nullable ChannelData channel);

  @Nullable
  public ChannelData getChannel() {
    // Returns null until a channel has been stored, since mChannel has no initial value.
    return mChannel;
  }
}
