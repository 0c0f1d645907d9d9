/*
 * Wraps the PayPal SDK behind one lazily created shared instance. startPayPalService launches the
 * SDK's background service with this configuration, doPayPalPay builds a one-item sale and opens
 * the SDK's payment screen for a result, and stopPayPalService ends the service. The same
 * configuration object goes into the service intent and the payment intent, so both work against
 * the same environment and client id.
 */
package com.welvatro.a7ka.utils.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

/**
 * Pays with PayPal's own SDK. The result comes back to the activity with request code 1, which
 * {@link PayUtils#onPayResult} reads.
 */
public class PayPalHelper {
    /**
     * The shop's PayPal client id: a placeholder, to be replaced with the shop's own.
     */
    private static final String CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static PayPalHelper sInstance;

    /**
     * Built once per instance; it selects the SDK's sandbox environment together with the client
     * id above.
     */
    private final PayPalConfiguration mConfig = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId(CLIENT_ID);

    public static PayPalHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayPalHelper();
        }
        return sInstance;
    }

    public void startPayPalService(Context context) {
        Intent intent = new Intent(context, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        context.startService(intent);
    }

    public void stopPayPalService(Context context) {
        context.stopService(new Intent(context, PayPalService.class));
    }

    public void doPayPalPay(Activity activity, PayPalItem item) {
        PayPalItem[] items = {item};
        // The amount is the SDK's total over the one-item array, and the currency and description
        // are taken from that item, so the item must carry both.
        PayPalPayment payment = new PayPalPayment(PayPalItem.getItemTotal(items), item.getCurrency(),
                item.getName(), PayPalPayment.PAYMENT_INTENT_SALE).items(items);
        Intent intent = new Intent(activity, PaymentActivity.class);
        // The payment screen gets the configuration as well as the payment, the same extra the
        // service was started with.
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
