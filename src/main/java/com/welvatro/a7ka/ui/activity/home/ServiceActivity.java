/*
 * Shows the customer-service web page in a WebView. afterOnCreate loads a fixed address, then
 * configWeb enables JavaScript, DOM storage, databases, the app cache and file access. It loads
 * the same address again and then installs the custom view and chrome clients. No title is set
 * here.
 */
package com.welvatro.a7ka.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.widget.webview.MyWebChromeClient;
import com.welvatro.a7ka.widget.webview.MyWebViewClient;
import com.welvatro.devlibrary.ui.base.BaseActivity;

/**
 * 客服
 */
public class ServiceActivity extends BaseActivity {
    private WebView mViewWeb;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        mViewWeb = findViewById(R.id.service_view_web);
        // This first load happens before JavaScript and storage are enabled; configWeb loads the
        // same address again afterwards.
        mViewWeb.loadUrl(" https://service.example/client?k=YOUR_SERVICE_APP_KEY&wp=1&templateId=2500488&gid=1327747&robotShuntSwitch=0");
        configWeb();
    }

    private void configWeb() {
        WebSettings setting = mViewWeb.getSettings();
        setting.setAllowFileAccess(true);
        setting.setDatabaseEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAppCacheEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);//设置是否使用 LocalStorage
        mViewWeb.loadUrl(" https://service.example/client?k=YOUR_SERVICE_APP_KEY&wp=1&templateId=2500488&gid=1327747&robotShuntSwitch=0");
        // The clients are attached after the load call in the line above.
        mViewWeb.setWebViewClient(new MyWebViewClient());
        mViewWeb.setWebChromeClient(new MyWebChromeClient());
    }


}
