/*
 * Hosts a web-based customer service page in a WebView that is found in afterCreated and loaded in
 * loadView.
 */
package com.welvatro.a7ka.ui.fragment;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BaseLazyFragment;
import com.welvatro.a7ka.widget.webview.MyWebChromeClient;
import com.welvatro.a7ka.widget.webview.MyWebViewClient;

public class ServiceFragment extends BaseLazyFragment {

    private WebView mViewWeb;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_service;
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        super.afterCreated(savedInstanceState);
        mViewWeb = mView.findViewById(R.id.service_view_web);
    }

    @Override
    protected void loadView() {
        // The page is requested before configWeb runs, so this first load starts with the
        // WebView's default settings; configWeb then requests the same address again.
        mViewWeb.loadUrl(" https://shop.qiyukf.com/client?k=YOUR_QIYU_APP_KEY&wp=1&templateId=2500488&gid=1327747&robotShuntSwitch=0");
        configWeb();
    }

    private void configWeb() {
        WebSettings setting = mViewWeb.getSettings();
        setting.setAllowFileAccess(false);
        setting.setDatabaseEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAppCacheEnabled(true);
        // JavaScript, DOM storage, database storage and the app cache are enabled, while file
        // access is turned off.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        mViewWeb.loadUrl(" https://shop.qiyukf.com/client?k=YOUR_QIYU_APP_KEY&wp=1&templateId=2500488&gid=1327747&robotShuntSwitch=0");
        mViewWeb.setWebViewClient(new MyWebViewClient());
        mViewWeb.setWebChromeClient(new MyWebChromeClient());
    }
}
