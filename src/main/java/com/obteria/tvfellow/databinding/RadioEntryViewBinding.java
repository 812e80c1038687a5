/*
 * Holds the three program text views of a radio row and the binding of its included channel logo.
 * Each is a final field, assigned once in the constructor, and the subclass passes them in
 * parameter order from the mapped view array.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for radio_entry_view: one radio channel of the radio overview, with the channel
 * logo included.
 */
public abstract class RadioEntryViewBinding extends ViewDataBinding {
  /**
   * A nested binding rather than a view; its own root sits inside this row.
   */
  @NonNull
  public final ChannelLogoOrTextBinding channelTextOrLogo;

  @NonNull
  public final TextView programNowName;

  @NonNull
  public final TextView programNowTime;

  @NonNull
  public final TextView programNextName;

  protected RadioEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChannelLogoOrTextBinding channelTextOrLogo,
      TextView programNowName,
      TextView programNowTime,
      TextView programNextName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelTextOrLogo = channelTextOrLogo;
    this.programNowName = programNowName;
    this.programNowTime = programNowTime;
    this.programNextName = programNextName;
  }
}
