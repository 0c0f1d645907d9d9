/*
 * Starts an order payment according to its pay code. "paypal" wraps the title and price in one
 * PayPalItem for PayPalHelper, "cosmopay" builds a signed form body from the order number, amount,
 * user id and currency and opens WebviewActivity for a result, and "post" only shows a toast
 * asking for an offline payment. getPostData calls getSign, which hashes the same order number,
 * amount, currency and return page. The instance method onPayResult decodes PayPal SDK activity
 * results by request code and calls the listener only for a confirmed payment whose details log
 * without error.
 */
package com.welvatro.a7ka.utils.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.welvatro.a7ka.app.App;
import com.welvatro.a7ka.impl.OnCompleteListener;
import com.welvatro.a7ka.ui.activity.home.WebviewActivity;
import com.welvatro.a7ka.utils.EncryptUtils;
import com.welvatro.devlibrary.utils.AToast;

import java.math.BigDecimal;

import org.json.JSONException;

public class PayUtils {
    public static final int PAY_TYPE_PAYPAL = 1;
    public static final int PAY_TYPE_CMP = 2;
    private static final String TAG = "PayPal";
    /**
     * These codes are matched in onPayResult; the cosmopay flow starts its page with request code
     * 100, which none of these branches handle.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;

    public static void onPay(Activity activity, String itemTitle, String itemPrice, String orderSn, String orderId, String payCode) {
        onPay(activity, itemTitle, itemPrice, orderSn, orderId, payCode, null);
    }

    public static void onPay(Activity activity, String itemTitle, String itemPrice, String orderSn, String orderId, String payCode, OnCompleteListener listener) {
        // A null payCode throws NullPointerException in this String switch; an unknown code
        // matches no case and nothing happens.
        switch (payCode) {
            case "paypal":
                onPay(activity, itemTitle, itemPrice, orderSn, orderId, listener, PAY_TYPE_PAYPAL);
                break;
            case "cosmopay":
                onPay(activity, itemTitle, itemPrice, orderSn, orderId, listener, PAY_TYPE_CMP);
                break;
            case "post":
                // The post code only shows a toast, and the listener is not called.
                AToast.show("请您前往线下交易");
                break;
        }
    }

    public static void onPay(Activity activity, String itemTitle, String itemPrice, String orderSn, String orderId, OnCompleteListener listener, int type) {
        switch (type) {
            case PAY_TYPE_PAYPAL:
                // The listener is not passed on here, so PayPal completion can only be reported
                // through onPayResult.
                PayPalItem item = getPayPalItem(itemTitle, itemPrice);
                PayPalHelper.getInstance().doPayPalPay(activity, item);
                break;
            case PAY_TYPE_CMP:
                Bundle bundle = new Bundle();
                bundle.putString("intent_url", "https://www.cmpdata.com/ccpg/Interface");
                // getUserId returns "" when no user id is stored, and the body is still built with
                // it.
                bundle.putString("intent_data", getPostData(orderSn, itemPrice, UI.getUserId()));
                bundle.putString("intent_order_sn", orderSn);
                bundle.putString("intent_order_id", orderId);
                // The result comes back to the activity's onActivityResult with request code 100.
                UI.startActForResult(activity, WebviewActivity.class, bundle, 100);
                // The listener fires right after the page is launched, before any payment outcome
                // is known.
                if (listener != null) {
                    listener.onComplete();
                }
                break;

        }

    }

    public static PayPalItem getPayPalItem(String name, String price) {
        // Quantity is fixed at 1 with a constant SKU. Price text "19.99" becomes BigDecimal 19.99
        // in the current user currency, while text such as "12,00" throws NumberFormatException.
        return new PayPalItem(name, 1, new BigDecimal(price), UI.getCurrency(), "sku-00000001");
    }


    /**
     * 获取postData
     *
     * @param orderSn
     * @param orderAmount
     * @param userId
     * @return
     */
    public static String getPostData(String orderSn, String orderAmount, String userId) {
        // 通讯标识
        String merNo = "merNo=" + "MER_NO_PLACEHOLDER";
        // 网关号
        String gatewayNo = "gatewayNo=" + "GATEWAY_NO_PLACEHOLDER";
        // 交易流水号
        String orderNo = "orderNo=" + orderSn;
        // 订单金额
        String orderAmountS = "orderAmount=" + orderAmount;
        // 交易币种
        String orderCurrencyS = "orderCurrency=" + UI.getCurrency();
        // 用户支付成功，页面跳转地址
        String returnUrlConstants = "https://www.shop.example/uapp/payment/cosmopay/callback_url.php";
        // This exact string, including the order_sn query, is also hashed in getSign, so the two
        // must be changed together.
        String returnUrl = "returnUrl=" + returnUrlConstants + "?order_sn=" + orderSn;
        // 用户支付成功后，服务器通知（后台通信）
        String notifyUrlConstants = "https://www.shop.example/uapp/payment/cosmopay/notify_url.php";
        // Unlike returnUrl, the notify address carries no order query.
        String notifyUrl = "notifyUrl=" + notifyUrlConstants;
        // 是否开启3DS
        String isOpen3d = "isOpen3D=no3DS";
        // 是否保存信用卡
        String token = "token=YES";
        // 备注
        String remarkS = "remark=" + "订单号：" + orderSn;
        // 是否验证账单地址
        String verifyBillingAddress = "verifyBillingAddress=NO";
        // 签名
        String signInfo = "signInfo=" + getSign(orderSn, orderAmount);
        // 用户取消支付，页面跳转地址
        String cancelUrlConstants = "http://www.shop.example/uapp/payment/cosmopay/callback_url.php";
        // cancelUrl is sent in the body but is not included in the signature.
        String cancelUrl = "cancelUrl=" + cancelUrlConstants + "?order_sn=" + orderSn;
        // Pairs are joined without URL-encoding, so orderSn and amount must not contain & or =.
        // For example, orderSn "A1" and amount "9.90" give
        // ...&orderNo=A1&orderAmount=9.90&orderCurrency=USD&returnUrl=...?order_sn=A1&...
        return merNo + "&" + gatewayNo + "&" + orderNo + "&" + orderAmountS + "&" + orderCurrencyS + "&" + returnUrl +
                "&" + notifyUrl + "&" + isOpen3d + "&" + token + "&" + remarkS + "&" + verifyBillingAddress + "&" + signInfo + "&" + cancelUrl;
    }

    /**
     * 获取Sign，SHA256后转大写
     *
     * @param orderSn
     * @param orderAmount
     * @return
     */
    public static String getSign(String orderSn, String orderAmount) {
        String merNo = "MER_NO_PLACEHOLDER";// 通讯标识
        String gatewayNo = "GATEWAY_NO_PLACEHOLDER";// 网关号
        String returnUrl = "https://www.shop.example/uapp/payment/cosmopay/callback_url.php" + "?order_sn=" + orderSn;// 服务器跳转地址
        String signkey = "SIGN_KEY_PLACEHOLDER";
        // Fields are concatenated with no separator in a fixed order. The amount is hashed as
        // text, so "9.9" and "9.90" give different signatures, and the currency is read again
        // here, so it must not change during one getPostData call.
        String signInfo = merNo + gatewayNo + orderSn + UI.getCurrency() + orderAmount + returnUrl + signkey;// 签名
        // The digest string is uppercased before it goes into signInfo.
        return EncryptUtils.encryptSHA256ToString(signInfo).toUpperCase();
    }

    /**
     * Takes the arguments of an Activity's onActivityResult; data is dereferenced on RESULT_OK, so
     * a null Intent there throws NullPointerException.
     */
    public void onPayResult(Context ctx, int requestCode, int resultCode, Intent data, OnCompleteListener listener) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                // With no confirmation extra, nothing happens and the listener is not called.
                if (confirm != null) {
                    try {
                        // toString(4) pretty-prints with four-space indents; if it throws
                        // JSONException, the listener call below is skipped.
                        Log.i(TAG, confirm.toJSONObject().toString(4));
                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));
                        if (listener != null) {
                            listener.onComplete();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(
                        TAG,
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        } else if (requestCode == REQUEST_CODE_FUTURE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data
                        .getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION);
                if (auth != null) {
                    // 授权码不写入日志
                    sendAuthorizationToServer(auth);
                    displayResultText("Future Payment code received from PayPal");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("FuturePaymentExample", "The user canceled.");
            } else if (resultCode == PayPalFuturePaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i("FuturePaymentExample",
                        "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }
        } else if (requestCode == REQUEST_CODE_PROFILE_SHARING) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data
                        .getParcelableExtra(PayPalProfileSharingActivity.EXTRA_RESULT_AUTHORIZATION);
                if (auth != null) {
                    // 授权码不写入日志
                    sendAuthorizationToServer(auth);
                    displayResultText("Profile Sharing code received from PayPal");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("ProfileSharingExample", "The user canceled.");
            } else if (resultCode == PayPalProfileSharingActivity.RESULT_EXTRAS_INVALID) {
                Log.i("ProfileSharingExample",
                        "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }
        }
    }

    /**
     * Shows a long toast through the application context, so no Activity is needed.
     */
    protected void displayResultText(String result) {
        Toast.makeText(App.getContext(), result, Toast.LENGTH_LONG).show();
    }

    private void sendAuthorizationToServer(PayPalAuthorization authorization) {

    }
}
