/*
 * Declares the typed view references and bindable variables for the
 * channel_logo_or_text_with_indicator layout, plus static entry points that inflate or attach it.
 * The four view fields are fixed at construction. The four variables sit in protected fields that
 * subclasses write through the abstract setters, and the getters here only read them. Every
 * inflate and bind overload ends in ViewDataBinding with this layout's resource id and uses the
 * default binding component when none is given.
 */
package com.obteria.tvfellow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ChannelLogoOrTextWithIndicatorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView programOverviewImageChannel;

  @NonNull
  public final RelativeLayout programOverviewLogoLayout;

  @NonNull
  public final TextView programOverviewTextChannel;

  /**
   * A plain View with no bindable input. The implementation reaches it by id, not by binding tag.
   */
  @NonNull
  public final View selectedIndicator;

  /**
   * Subclasses store the latest value here before scheduling a rebind. Null is allowed for all
   * four variables.
   */
  @Bindable
  protected String mChanneltext;

  @Bindable
  protected String mLogosrc;

  /**
   * The sizes are boxed Integers, so an unset size can be null.
   */
  @Bindable
  protected Integer mLogoSizeWidth;

  @Bindable
  protected Integer mLogoSizeHeight;

  protected ChannelLogoOrTextWithIndicatorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView programOverviewImageChannel,
      RelativeLayout programOverviewLogoLayout, TextView programOverviewTextChannel,
      View selectedIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programOverviewImageChannel = programOverviewImageChannel;
    this.programOverviewLogoLayout = programOverviewLogoLayout;
    this.programOverviewTextChannel = programOverviewTextChannel;
    this.selectedIndicator = selectedIndicator;
  }

  public abstract void setChanneltext(@Nullable String channeltext);

  @Nullable
  public String getChanneltext() {
    return mChanneltext;
  }

  public abstract void setLogosrc(@Nullable String logosrc);

  @Nullable
  public String getLogosrc() {
    return mLogosrc;
  }

  public abstract void setLogoSizeWidth(@Nullable Integer logoSizeWidth);

  @Nullable
  public Integer getLogoSizeWidth() {
    return mLogoSizeWidth;
  }

  public abstract void setLogoSizeHeight(@Nullable Integer logoSizeHeight);

  @Nullable
  public Integer getLogoSizeHeight() {
    return mLogoSizeHeight;
  }

  @NonNull
  public static ChannelLogoOrTextWithIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component to the deprecated four-argument overload, so both take the same
    // path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChannelLogoOrTextWithIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChannelLogoOrTextWithIndicatorBinding>inflateInternal(inflater, com.obteria.tvfellow.R.layout.channel_logo_or_text_with_indicator, root, attachToRoot, component);
  }

  @NonNull
  public static ChannelLogoOrTextWithIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChannelLogoOrTextWithIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<ChannelLogoOrTextWithIndicatorBinding>inflateInternal(inflater, com.obteria.tvfellow.R.layout.channel_logo_or_text_with_indicator, null, false, component);
  }

  public static ChannelLogoOrTextWithIndicatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelLogoOrTextWithIndicatorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Attaches to a view that was already inflated. The cast assumes the view came from this
    // layout.
    return (ChannelLogoOrTextWithIndicatorBinding)bind(component, view, com.obteria.tvfellow.R.layout.channel_logo_or_text_with_indicator);
  }
}
