/* Stand-in for AgentWeb 4.x (com.just.agentweb, not served by the registry): a layout that brings its
 * own WebView. */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {

    V getLayout();

    T getWebView();
}
