/*
 * Shows one fixed article page in a WebView under the title set in afterOnCreate. JavaScript, DOM
 * storage, database storage, file access and the app cache are switched on, and MyWebViewClient
 * and MyWebChromeClient handle page navigation and browser events.
 */
package com.welvatro.a7ka.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.widget.webview.MyWebChromeClient;
import com.welvatro.a7ka.widget.webview.MyWebViewClient;

public class ActionDetailActivity extends BaseBarActivity {
    private WebView mViewWeb;

    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);

        setTitle("活动介绍");
        mViewWeb = findViewById(R.id.action_detail_view_web);
        mViewWeb.loadUrl("http://www.shop.example/mobile/article.php?id=67&is_app=1");
        configWeb();
    }

    private void configWeb() {
        WebSettings settings = mViewWeb.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        // LOAD_DEFAULT serves cached content while it is still valid and goes to the network
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        mViewWeb.setWebViewClient(new MyWebViewClient());
        mViewWeb.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the WebView with id action_detail_view_web, which afterOnCreate
        // looks up.
        return R.layout.activity_home_actiondetail;
    }
}
