/*
 * Configures the Tencent smtt WebView held by WebViewUtils. init enables file access, database,
 * app-cache, JavaScript and DOM storage with the default cache mode, then installs the library's
 * client classes, and loadUrl passes a URL to the view unchanged.
 */
package com.welvatro.a7ka.utils;

import android.app.Activity;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.welvatro.devlibrary.widget.webview.IWebChromeClient;
import com.welvatro.devlibrary.widget.webview.IWebViewClient;
import com.welvatro.devlibrary.widget.webview.WebViewUtils;

public class WebUtils extends WebViewUtils {

    public WebUtils(Activity activity, WebView mWebView) {
        super(activity, mWebView);
    }

    @Override
    public void init() {
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setDatabaseEnabled(true); // 开启数据库 缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 网页缓存模式 有网络时 以联网方式加载，无网络时以缓存方式加载
        settings.setAppCacheEnabled(true); //开启H5(APPCache)缓存
        settings.setJavaScriptEnabled(true);//开启JavaScript支持
        settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        mWebView.loadUrl("");//设置访问的url
        mWebView.setWebViewClient(new IWebViewClient());
        mWebView.setWebChromeClient(new IWebChromeClient());
    }

    @Override
    public void loadUrl(String url) {
        // No host prefix is added here, unlike UI.getUrl, so callers must pass an absolute URL.
        mWebView.loadUrl(url);
    }
}
