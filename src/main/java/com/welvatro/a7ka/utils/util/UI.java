/*
 * Static helpers that read session values from the default SPUtils file with fallbacks, turn
 * relative paths into shop URLs, start activities with optional extras, and show a ShareSDK
 * one-key share panel whose success callback can notify a listener.
 */
package com.welvatro.a7ka.utils.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.app.constrants.Cons;
import com.welvatro.a7ka.impl.OnCompleteListener;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.devlibrary.utils.ALog;
import com.welvatro.devlibrary.utils.AToast;

import java.util.HashMap;

public class UI {


    public static String getToken() {
        String token = SPUtils.getInstance().getString("user_token");
        // A missing key comes back as "", which is mapped to null so callers can test for a token
        // with a null check.
        if (TextUtils.isEmpty(token)) {
            token = null;
        }
        return token;
    }

    public static String getBaseUrl() {
        // 动态Url
        String baseUrl = SPUtils.getInstance().getString("base_url");
        // Falls back to the fixed shop host when no base URL has been stored.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://shop.example";
        }
        return baseUrl;
    }

    public static String getCurrency() {
        // Defaults to USD; PayUtils reads this for the PayPal item, the post body and the
        // signature.
        return SPUtils.getInstance().getString("user_currency", "USD");
    }

    public static String getCurrencyValue() {
        return SPUtils.getInstance().getString("user_currency_value", "美元");
    }

    public static String getUserId() {
        return SPUtils.getInstance().getString("user_id");
    }

    /**
     * 加载网页，动态拼接Url
     *
     * @param url
     * @return
     */
    public static String getUrl(String url) {
        String requestUrl;
        // Uses only a literal prefix test against the fixed host, not getBaseUrl. "/cart" becomes
        // the host followed by "/cart", any absolute URL on another host also gets the host
        // prepended, and a null url throws.
        if (!url.startsWith("https://shop.example")) {
            requestUrl = "https://shop.example" + url;
        } else {
            requestUrl = url;
        }
        return requestUrl;
    }

    /**
     * 页面跳转
     *
     * @param context
     * @param clz
     */
    public static void startAct(Context context, Class<?> clz) {
        startAct(context, clz, null);
    }

    public static void startAct(Context context, Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(context, clz);
        if (bundle != null) intent.putExtras(bundle);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // not added here, so pass an Activity.
        context.startActivity(intent);
    }

    public static void startActForResult(Activity activity, Class<?> clz, int requestCode) {
        startActForResult(activity, clz, null, requestCode);
    }

    public static void startActForResult(Activity activity, Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, clz);
        if (bundle != null) intent.putExtras(bundle);
        // The result is delivered to the activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showShare(Context context) {
        showShare(context, null);
    }

    public static void showShare(Context context, OnCompleteListener listener) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        //分享标题
        oks.setTitle(context.getString(R.string.share_title));
        oks.setTitleUrl(Cons.SHARE_URL); //分享中标题分享地址
        oks.setText(context.getString(R.string.share_msg)); //分享中的内容
        oks.setUrl(Cons.SHARE_URL);
        // The launcher icon is decoded into a new bitmap on every call.
        oks.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // 成功
                AToast.show("分享成功");
                ALog.e("分享成功");
                // Only success notifies the listener; errors and cancellations just show a toast.
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                AToast.show("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                AToast.show("取消分享");
            }
        });
        // Called after all the setters so the panel opens with the configured title, text, URL,
        // image and callback.
        oks.show(context);
    }

}
