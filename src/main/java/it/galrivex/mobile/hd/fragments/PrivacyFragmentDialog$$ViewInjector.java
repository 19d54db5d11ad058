/*
 * Binds the WebView with id privacy_webview to mWebView of PrivacyFragmentDialog through
 * ButterKnife, failing if the view is absent.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class PrivacyFragmentDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.PrivacyFragmentDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.privacy_webview, "field 'mWebView'");
    target.mWebView = (android.webkit.WebView) view;
  }

  /**
   * Clears the binding so the fragment drops its view reference.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.PrivacyFragmentDialog target) {
    target.mWebView = null;
  }
}
