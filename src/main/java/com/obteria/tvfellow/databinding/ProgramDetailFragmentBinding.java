/*
 * Declares the binding type for a screen built from an app bar with a collapsing toolbar, an image
 * switcher, several text views, two guidelines and three plain Views, plus two nested bindings for
 * a channel logo and the action buttons. The constructor takes every view already cast and assigns
 * it to a final public field. The three bindable variables are protected and their setters
 * abstract, so the concrete binding decides how a progress flag, a resource and a view model reach
 * the views. Only the view model can be read back.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obteria.com.vanek_core.model.Resource;
import com.obteria.com.vanek_core.viewmodel.mobile.ProgramDetailViewModel;

/**
 * Base type for program_detail_fragment: the program detail screen with the channel logo
 * and the action buttons included.
 */
public abstract class ProgramDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView channelNoPermissionsText;

  /**
   * An included layout exposed as its own binding rather than as a View; its views are reached
   * through this object.
   */
  @NonNull
  public final ChannelLogoOrTextBinding channelTextOrLogo;

  /**
   * Also a nested binding; it has its own channelNoPermissionsText field, separate from the one
   * declared in this type.
   */
  @NonNull
  public final ProgramContextViewBinding contextActionView;

  @NonNull
  public final CoordinatorLayout coordinatorRootLayout;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final TextView fskInfo;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsingToolbar;

  @NonNull
  public final TextView programDescriptionHeader;

  @NonNull
  public final ImageSwitcher programImageView;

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

  /**
   * Typed only as View, so callers get no widget-specific methods without casting.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  /**
   * Holds the ObservableBoolean object itself; there is no getter here, so callers keep their own
   * reference to flip it.
   */
  @Bindable
  protected ObservableBoolean mShowProgressOverlay;

  @Bindable
  protected Resource mResource;

  @Bindable
  protected ProgramDetailViewModel mViewmodel;

  /**
   * Parameters follow the field order; several share the type TextView or Guideline, so a swap
   * compiles but binds the wrong view.
   */
  protected ProgramDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout,
      TextView channelNoPermissionsText,
      ChannelLogoOrTextBinding channelTextOrLogo,
      ProgramContextViewBinding contextActionView,
      CoordinatorLayout coordinatorRootLayout,
      LinearLayout detailContainer,
      TextView fskInfo,
      Guideline guideline,
      Guideline guideline2,
      CollapsingToolbarLayout mainCollapsingToolbar,
      TextView programDescriptionHeader,
      ImageSwitcher programImageView,
      TextView programInfoShort,
      TextView programName,
      TextView programShortDescription,
      TextView programSubname,
      TextView textViewStartTime,
      Toolbar toolbar,
      View view,
      View view3,
      View view4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.channelNoPermissionsText = channelNoPermissionsText;
    this.channelTextOrLogo = channelTextOrLogo;
    this.contextActionView = contextActionView;
    this.coordinatorRootLayout = coordinatorRootLayout;
    this.detailContainer = detailContainer;
    this.fskInfo = fskInfo;
    this.guideline = guideline;
    this.guideline2 = guideline2;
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

  public abstract void setShowProgressOverlay(@Nullable ObservableBoolean showProgressOverlay);

  public abstract void setResource(@Nullable Resource resource);

  public abstract void setViewmodel(@Nullable ProgramDetailViewModel viewmodel);

  /**
   * The only getter for the three variables; the progress flag and the resource cannot be read
   * back from this type.
   */
  @Nullable
  public ProgramDetailViewModel getViewmodel() {
    return mViewmodel;
  }
}
