package com.welvatro.a7ka.widget.webview;

import android.webkit.WebViewClient;

/**
 * Empty subclass: with a WebViewClient set, links open in the same WebView instead of a browser.
 */
public class MyWebViewClient extends WebViewClient {

}
