/*
 * Holds typed references to the four views of a recording row. The subclass passes them in from
 * mapped slots, and the constructor stores them.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for player_recording_entry_view: one recording row of the player's drawer.
 */
public abstract class PlayerRecordingEntryViewBinding extends ViewDataBinding {
  /**
   * Indicator image in the recording row; the code that fills the row decides its state.
   */
  @NonNull
  public final ImageView currentPlayingChannelIndicator;

  @NonNull
  public final TextView programOverviewTextName;

  @NonNull
  public final TextView programOverviewTextStartTime;

  /**
   * A plain View, used through generic view properties only.
   */
  @NonNull
  public final View selectedView;

  /**
   * The parameter order fixes which mapped slot the subclass passes in each position.
   */
  protected PlayerRecordingEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView currentPlayingChannelIndicator,
      TextView programOverviewTextName,
      TextView programOverviewTextStartTime,
      View selectedView) {
    // The superclass runs first, with the subclass's count of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.currentPlayingChannelIndicator = currentPlayingChannelIndicator;
    this.programOverviewTextName = programOverviewTextName;
    this.programOverviewTextStartTime = programOverviewTextStartTime;
    this.selectedView = selectedView;
  }
}
