/*
 * Exposes the recording list as one final field, set once by the subclass; that list is the root
 * view itself.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base type for recording_overview_fragment: the list of the user's recordings.
 */
public abstract class RecordingOverviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recordingListRecyclerView;

  protected RecordingOverviewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recordingListRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recordingListRecyclerView = recordingListRecyclerView;
  }
}
