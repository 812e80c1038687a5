/*
 * Holds typed references to the views of a program row, including a nested binding for the
 * included logo layout. The constructor stores the references it receives, and the subclass
 * supplies them from mapped slots.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for player_program_entry_view: one channel row of the player's program list,
 * with the channel logo included.
 */
public abstract class PlayerProgramEntryViewBinding extends ViewDataBinding {
  /**
   * A full binding of the included layout, not a view, so it has its own pending state and
   * lifecycle owner.
   */
  @NonNull
  public final ChannelLogoOrTextBinding channelTextOrLogo;

  /**
   * Indicator image in the row; its state is set by the code that fills the row.
   */
  @NonNull
  public final ImageView currentPlayingChannelIndicator;

  @NonNull
  public final TextView programOverviewTextChannelSorter;

  @NonNull
  public final TextView programOverviewTextName;

  @NonNull
  public final TextView programOverviewTextStartTime;

  /**
   * A plain View, so only generic view properties apply to it.
   */
  @NonNull
  public final View selectedView;

  protected PlayerProgramEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChannelLogoOrTextBinding channelTextOrLogo,
      ImageView currentPlayingChannelIndicator,
      TextView programOverviewTextChannelSorter,
      TextView programOverviewTextName,
      TextView programOverviewTextStartTime,
      View selectedView) {
    // The superclass runs first, with the number of fields the subclass observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.channelTextOrLogo = channelTextOrLogo;
    this.currentPlayingChannelIndicator = currentPlayingChannelIndicator;
    this.programOverviewTextChannelSorter = programOverviewTextChannelSorter;
    this.programOverviewTextName = programOverviewTextName;
    this.programOverviewTextStartTime = programOverviewTextStartTime;
    this.selectedView = selectedView;
  }
}
