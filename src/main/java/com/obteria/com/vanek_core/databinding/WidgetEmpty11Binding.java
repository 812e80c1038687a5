package com.obteria.com.vanek_core.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for widget_empty_1_1: an empty 1x1 widget, a selector frame around the widget's
 * frame.
 */
public abstract class WidgetEmpty11Binding extends ViewDataBinding {
  @NonNull
  public final FrameLayout selectorRoot;

  @NonNull
  public final FrameLayout widgetRoot;

  protected WidgetEmpty11Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout selectorRoot,
      FrameLayout widgetRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectorRoot = selectorRoot;
    this.widgetRoot = widgetRoot;
  }
}
