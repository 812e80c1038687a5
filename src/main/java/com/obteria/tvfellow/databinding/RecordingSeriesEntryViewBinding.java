/*
 * Holds the views of a recorded-series tile, texts for the name, last-episode date, episode and
 * new counts over a background image and a gradient layout, each set once by the constructor. The
 * series is kept in a @Bindable field, which gives the subclass the series variable id; getSeries
 * returns what setSeries last stored, or null.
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

import com.obteria.com.vanek_core.model.recording.RecordingSeries;

/**
 * Base type for recording_series_entry_view: one recorded series with its counts.
 */
public abstract class RecordingSeriesEntryViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView episodeCountText;

  @NonNull
  public final ConstraintLayout gradientConstraintLayout;

  @NonNull
  public final TextView lastEpisodeDateText;

  @NonNull
  public final TextView newCountText;

  @NonNull
  public final ImageView programOverviewImageBackground;

  @NonNull
  public final TextView programOverviewTextName;

  /**
   * Null until setSeries is called; the subclass stores it without scheduling a rebind.
   */
  @Bindable
  protected RecordingSeries mSeries;

  /**
   * Arguments come in alphabetical field order, not in the order of the mapped array.
   */
  protected RecordingSeriesEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView episodeCountText,
      ConstraintLayout gradientConstraintLayout,
      TextView lastEpisodeDateText,
      TextView newCountText,
      ImageView programOverviewImageBackground,
      TextView programOverviewTextName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.episodeCountText = episodeCountText;
    this.gradientConstraintLayout = gradientConstraintLayout;
    this.lastEpisodeDateText = lastEpisodeDateText;
    this.newCountText = newCountText;
    this.programOverviewImageBackground = programOverviewImageBackground;
    this.programOverviewTextName = programOverviewTextName;
  }

  public abstract void setSeries(@Nullable RecordingSeries series);

  @Nullable
  public RecordingSeries getSeries() {
    return mSeries;
  }
}
