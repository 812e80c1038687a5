package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for player_recording_entry_view. No code binds this layout, so it exposes no views.
 */
public abstract class PlayerRecordingEntryViewBinding extends ViewDataBinding {
  protected PlayerRecordingEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
