/*
 * Holds the two text views of a recording row, set once in the constructor; recordingInfo comes
 * first because arguments follow alphabetical field order.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for recording_entry_view: one recording of the recordings overview.
 */
public abstract class RecordingEntryViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView recordingInfo;

  @NonNull
  public final TextView recordingName;

  protected RecordingEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView recordingInfo,
      TextView recordingName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recordingInfo = recordingInfo;
    this.recordingName = recordingName;
  }
}
