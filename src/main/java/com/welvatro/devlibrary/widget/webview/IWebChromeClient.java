/*
 * An empty subclass that keeps every default of the com.tencent.smtt.sdk WebChromeClient.
 */
package com.welvatro.devlibrary.widget.webview;

import com.tencent.smtt.sdk.WebChromeClient;

public class IWebChromeClient extends WebChromeClient {
}
