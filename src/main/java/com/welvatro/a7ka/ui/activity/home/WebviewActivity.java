/*
 * Posts a prepared form body to a payment gateway in a WebView and polls the order's payment
 * status until it reads as paid. initRefresh schedules a Timer task that asks onRefreshCMP about
 * order_sn. Status "2" shows a toast, cancels the Timer, sets RESULT_OK and then asks
 * getShareBonusInfo whether to show a ShareBonusDialog before the screen closes. startLoop holds a
 * similar RxJava interval check that treats "1" as paid and finishes at once. The intent extras
 * read in afterOnCreate are in place before initRefresh starts polling.
 */
package com.welvatro.a7ka.ui.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.base.BaseBarActivity;
import com.welvatro.a7ka.entity.remote.PayStatusCheckEntity;
import com.welvatro.a7ka.entity.remote.ShareBonusInfoEntity;
import com.welvatro.a7ka.net.HttpConsumer;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.ShareBonusDialog;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 打开支付页面
 */
public class WebviewActivity extends BaseBarActivity {
    /**
     * Drives payment-status polling from initRefresh; cancelled on the back button, on the Back
     * key, once payment is confirmed and when the screen is destroyed.
     */
    private Timer timer;
    private LinearLayout view_head_back;
    /**
     * Order number sent with every status check and bonus lookup; it is null if the intent lacked
     * intent_order_sn.
     */
    private String order_sn;
    private Button btPay;
    private String amount;
    private String payurl;

    private String title;
    private String postData;
    /**
     * Receives the subscription returned by startLoop's interval.
     */
    private Disposable mDisposable;
    /**
     * Order id paired with order_sn for the bonus lookup and the ShareBonusDialog.
     */
    private String mId;
    private String mType;
    private String payCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_order_webview;
    }


    @Override
    protected void afterOnCreate(@Nullable Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        // The header back button cancels the Timer first, so no further status checks are
        // scheduled once the screen closes.
        findViewById(R.id.view_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                WebviewActivity.this.finish();
            }
        });
        setTitle("确认支付");
        // PayUtils sends the gateway URL, the finished POST body, and the order sn and id that
        // the polling and the share bonus lookup use.
        payurl = getIntent().getStringExtra("intent_url");
        postData = getIntent().getStringExtra("intent_data");
        order_sn = getIntent().getStringExtra("intent_order_sn");
        mId = getIntent().getStringExtra("intent_order_id");

        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                view.getTitle();
                super.onProgressChanged(view, newProgress);
            }
        });
        // Returning true after loading the URL here keeps every redirect and link of the gateway
        // flow inside this WebView instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Dropping the cache and using LOAD_NO_CACHE makes each visit fetch the gateway pages
        // fresh rather than reuse a stale payment form.
        webview.clearCache(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Transparent, letting the layout background show through.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        // A wide viewport plus overview mode scales a page laid out for a wider screen down to the
        // WebView's width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);


        Log.d("aaa", "payurl---" + payurl);
        // postData is sent as the raw POST body. The intent_data extra must be present, since a
        // null postData throws here, and getBytes uses the platform default charset.
        webview.postUrl(payurl, postData.getBytes());
        // Polling begins as soon as the POST is issued, not when the page finishes loading.
        initRefresh();
    }

    private void startLoop() {
        // The first tick comes after 2 seconds, then every 5; each tick fires its own status
        // request without waiting for earlier ones to answer.
        mDisposable = Observable.interval(2, 5, TimeUnit.SECONDS)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long dontCare) throws Exception {
                        HttpManager.getInstance().getApiService().onRefreshCMP(UI.getToken(), order_sn)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HttpConsumer<PayStatusCheckEntity>() {
                                    @Override
                                    protected void onSuccess(PayStatusCheckEntity payStatusCheckEntity) {
                                        // Here status "1" counts as paid, while initRefresh waits
                                        // for "2".
                                        if ("1".equals(payStatusCheckEntity.getData().getPay_status())) {
                                            AToast.show("支付成功");
                                            HttpManager.getInstance().getApiService().getShareBonusInfo(UI.getToken(), order_sn, mId)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new HttpObserver<ShareBonusInfoEntity>() {
                                                        @Override
                                                        protected void onSuccess(ShareBonusInfoEntity response) {
                                                            if (response.getData().getIs_send() == 1) {
                                                                ShareBonusDialog.getInstance(mContext, order_sn, mId).safeShow();
                                                            }
                                                        }
                                                    });
                                            // Stopping the Timer too keeps the other polling path
                                            // from reporting the same payment. finish then runs
                                            // without waiting for the bonus lookup, so that
                                            // request may answer after the screen has closed.
                                            timer.cancel();
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                                });
                    }
                }).subscribe();

    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the Timer thread from polling after the screen is gone; a check
        // already in flight can still deliver its result.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initRefresh() {
        // Each call makes a fresh Timer, and run() executes on the Timer's background thread. That
        // is why the request is subscribed on io and observed on the main thread, where the toast,
        // dialog and finish calls belong.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                HttpManager.getInstance().getApiService().onRefreshCMP(UI.getToken(), order_sn)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpConsumer<PayStatusCheckEntity>() {
                            @Override
                            protected void onSuccess(PayStatusCheckEntity payStatusCheckEntity) {
                                // Only "2" is taken as paid on this path; any other status leaves
                                // the Timer running for the next check.
                                if ("2".equals(payStatusCheckEntity.getData().getPay_status())) {
                                    AToast.show("支付成功");
                                    // The screen stays for the bonus lookup; its dialog shows only
                                    // when is_send is 1, and the screen closes with the dialog.
                                    HttpManager.getInstance().getApiService().getShareBonusInfo(UI.getToken(), order_sn, mId)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new HttpObserver<ShareBonusInfoEntity>() {
                                                @Override
                                                protected void onSuccess(ShareBonusInfoEntity response) {
                                                    if (response.getData().getIs_send() == 1) {
                                                        ShareBonusDialog dialog = ShareBonusDialog.getInstance(mContext, order_sn, mId);
                                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface d) {
                                                                finish();
                                                            }
                                                        });
                                                        dialog.safeShow();
                                                    } else {
                                                        finish();
                                                    }
                                                }

                                                // A failed lookup still closes the screen, so the
                                                // user is not left on the finished payment page.
                                                @Override
                                                protected void onFail(String code) {
                                                    finish();
                                                }
                                            });
                                    // Cancelling stops later ticks but not a request already sent.
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    // RESULT_OK is set now, while finish comes later from the
                                    // lookup callbacks or the dialog's dismissal, so the caller
                                    // sees success whichever callback closes the screen.
                                    setResult(RESULT_OK);
                                }
                            }
                        });
            }
        };
        // The first check runs 5000 ms after start, then every 6000 ms. Timer.schedule with a
        // period uses fixed delay, so a late run shifts the later ones.
        timer.schedule(task, 5000, 6000);

    }

    /**
     * The Back key stops polling. A cancelled Timer takes no new tasks, so polling stays off even
     * if the screen remains open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && timer != null) {
            timer.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

}
