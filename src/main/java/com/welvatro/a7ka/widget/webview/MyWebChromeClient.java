/*
 * An empty subclass that keeps every default behaviour of Android's WebChromeClient.
 */
package com.welvatro.a7ka.widget.webview;

import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {

}
