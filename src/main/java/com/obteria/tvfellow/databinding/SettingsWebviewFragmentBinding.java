/*
 * Holds the toolbar and webView of settings_webview_fragment as public final fields, assigned once
 * by the subclass constructor.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for settings_webview_fragment: a toolbar over a web page.
 */
public abstract class SettingsWebviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  /**
   * The order here is toolbar first, then webView, unlike the other settings bindings.
   */
  protected SettingsWebviewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webView = webView;
  }
}
