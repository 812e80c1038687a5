/*
 * Holds four views of the carousel layout as public final fields: the CoordinatorLayout root, a
 * FrameLayout, a Toolbar and a ViewPager. The generated subclass supplies them once through the
 * protected constructor, and they are never reassigned afterwards.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Base type for image_carousel_fragment: a pager of program images under a toolbar.
 */
public abstract class ImageCarouselFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorRootLayout;

  @NonNull
  public final FrameLayout imageCarouselRoot;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewpager;

  protected ImageCarouselFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinatorRootLayout,
      FrameLayout imageCarouselRoot,
      Toolbar toolbar,
      ViewPager viewpager) {
    // The base class receives the binding component, the root and the count of observed local
    // fields, which the subclass passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorRootLayout = coordinatorRootLayout;
    this.imageCarouselRoot = imageCarouselRoot;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }
}
