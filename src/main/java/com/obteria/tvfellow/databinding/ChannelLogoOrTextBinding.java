/*
 * Declares an abstract binding that exposes a channel logo image, a channel name text view and the
 * layout around them as final fields. It holds the channel text, logo source, logo width and logo
 * height as bindable fields. The four abstract setters are where a concrete binding stores those
 * values.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for channel_logo_or_text: a channel logo, with the channel name shown in its
 * place when there is no logo.
 */
public abstract class ChannelLogoOrTextBinding extends ViewDataBinding {
  @NonNull
  public final ImageView programOverviewImageChannel;

  @NonNull
  public final RelativeLayout programOverviewLogoLayout;

  @NonNull
  public final TextView programOverviewTextChannel;

  @Bindable
  protected String mChanneltext;

  @Bindable
  protected String mLogosrc;

  /**
   * Width and height are boxed Integers, so a caller may pass null as well as a number.
   */
  @Bindable
  protected Integer mLogoSizeWidth;

  @Bindable
  protected Integer mLogoSizeHeight;

  /**
   * The concrete binding passes in views it has already found in the inflated tree, and
   * _localFieldCount goes straight through to ViewDataBinding.
   */
  protected ChannelLogoOrTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView programOverviewImageChannel,
      RelativeLayout programOverviewLogoLayout,
      TextView programOverviewTextChannel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programOverviewImageChannel = programOverviewImageChannel;
    this.programOverviewLogoLayout = programOverviewLogoLayout;
    this.programOverviewTextChannel = programOverviewTextChannel;
  }

  public abstract void setChanneltext(@Nullable String channeltext);

  public abstract void setLogosrc(@Nullable String logosrc);

  public abstract void setLogoSizeWidth(@Nullable Integer logoSizeWidth);

  public abstract void setLogoSizeHeight(@Nullable Integer logoSizeHeight);
}
