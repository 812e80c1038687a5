/*
 * Declares the views of the recording detail screen as final fields, each set once by the
 * constructor, plus two included bindings for the channel logo and the action area. The view model
 * sits in a protected field marked @Bindable, which gives it the viewmodel id that the subclass's
 * setVariable checks. Reads go through getViewmodel, writes through the abstract setViewmodel.
 * Constructor arguments follow the alphabetical field order, not the order the views take in the
 * mapped array.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel;

/**
 * Base type for recording_detail_fragment: the recording detail screen with the channel logo
 * and the action buttons included.
 */
public abstract class RecordingDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView channelNoPermissionsText;

  /**
   * An included binding rather than a view; its own root lies inside this screen.
   */
  @NonNull
  public final ChannelLogoOrTextBinding channelTextOrLogo;

  @NonNull
  public final ProgramContextViewBinding contextActionView;

  @NonNull
  public final CoordinatorLayout coordinatorRootLayout;

  @NonNull
  public final TextView fskInfo;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsingToolbar;

  @NonNull
  public final TextView programDescriptionHeader;

  @NonNull
  public final ImageView programImageView;

  @NonNull
  public final TextView programInfoShort;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView programShortDescription;

  @NonNull
  public final TextView programSubname;

  @NonNull
  public final TextView textViewStartTime;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View view;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  /**
   * Null until setViewmodel is called; the subclass stores it without scheduling a rebind.
   */
  @Bindable
  protected ProgramDetailViewModel mViewmodel;

  protected RecordingDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout,
      TextView channelNoPermissionsText,
      ChannelLogoOrTextBinding channelTextOrLogo,
      ProgramContextViewBinding contextActionView,
      CoordinatorLayout coordinatorRootLayout,
      TextView fskInfo,
      CollapsingToolbarLayout mainCollapsingToolbar,
      TextView programDescriptionHeader,
      ImageView programImageView,
      TextView programInfoShort,
      TextView programName,
      TextView programShortDescription,
      TextView programSubname,
      TextView textViewStartTime,
      Toolbar toolbar,
      View view,
      View view3,
      View view4) {
    // _localFieldCount is the number of observed fields the subclass tracks, two here for the two
    // included bindings.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.channelNoPermissionsText = channelNoPermissionsText;
    this.channelTextOrLogo = channelTextOrLogo;
    this.contextActionView = contextActionView;
    this.coordinatorRootLayout = coordinatorRootLayout;
    this.fskInfo = fskInfo;
    this.mainCollapsingToolbar = mainCollapsingToolbar;
    this.programDescriptionHeader = programDescriptionHeader;
    this.programImageView = programImageView;
    this.programInfoShort = programInfoShort;
    this.programName = programName;
    this.programShortDescription = programShortDescription;
    this.programSubname = programSubname;
    this.textViewStartTime = textViewStartTime;
    this.toolbar = toolbar;
    this.view = view;
    this.view3 = view3;
    this.view4 = view4;
  }

  /**
   * Implemented by the subclass; getViewmodel returns whatever it last stored, or null.
   */
  public abstract void setViewmodel(@Nullable ProgramDetailViewModel viewmodel);

  @Nullable
  public ProgramDetailViewModel getViewmodel() {
    return mViewmodel;
  }
}
