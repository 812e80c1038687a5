/*
 * Declares the movie detail layout's binding: the detail LinearLayout and the image carousel as
 * fixed view fields, plus a @Bindable view model reference. Subclasses implement setViewmodel to
 * store the model and schedule a rebind. getViewmodel returns whatever was stored last, or null
 * before any set.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obteria.com.vanek_core.viewmodel.MovieDetailViewModel;

/**
 * Base type for movie_detail_fragment: a movie's image, title, genres, main information and
 * description, bound from the view model.
 */
public abstract class MovieDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final ImageSwitcher imageCarousel;

  @Bindable
  protected MovieDetailViewModel mViewmodel;

  protected MovieDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout detailContainer,
      ImageSwitcher imageCarousel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailContainer = detailContainer;
    this.imageCarousel = imageCarousel;
  }

  public abstract void setViewmodel(@Nullable MovieDetailViewModel viewmodel);

  @Nullable
  public MovieDetailViewModel getViewmodel() {
    return mViewmodel;
  }
}
