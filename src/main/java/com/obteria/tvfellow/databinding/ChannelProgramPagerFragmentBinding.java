package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type for channel_program_pager_fragment. No code binds this layout, so it exposes no views.
 */
public abstract class ChannelProgramPagerFragmentBinding extends ViewDataBinding {
  protected ChannelProgramPagerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
