/*
 * Drives the payment screens end to end against the test server: a member checks out, picks PayPal
 * or the card page, and the app treats a payment as done only once the server's billing says the
 * order is paid. PayPal's result is faked by building its confirmation objects through reflection
 * and replaying them into the activity. The card page's form post is captured by PostedWebView, a
 * shadow installed only for that test. Billing.markPaid is the switch each test flips between an
 * unpaid and a paid answer, and the paid paths here end on the share bonus dialog.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.welvatro.a7ka.entity.remote.OrderResultEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.ui.activity.home.OrderCreateActivity;
import com.welvatro.a7ka.ui.activity.home.OrderFinishActivity;
import com.welvatro.a7ka.ui.activity.home.WebviewActivity;
import com.welvatro.a7ka.ui.activity.mine.OrderDetailActivity;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.ShareBonusDialog;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import shopserver.Billing;

/** Paying, the card payment page and the share bonus. */
public class PayTest extends AppTest {

    /** Keeps what a page posted, which the framework's WebView stand-in drops. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * mUrl and mBody hold only the last post; each call overwrites both, and both stay null if
         * the page never posts.
         */
        String mUrl;
        byte[] mBody;

        /**
         * Records the arguments in place of posting, for the test to read back through
         * Shadow.extract.
         */
        @Implementation
        protected void postUrl(String url, byte[] body) {
            mUrl = url;
            mBody = body;
        }
    }

    /** A new member checks out a gift card ($10.50) with the payment in that row, up to the pay screen. */
    private OrderFinishActivity payScreen(int payRow) {
        // payRow is a row index in the create screen's payment list; the tests here use 0 for
        // PayPal and 1 for the card page.
        signUp();
        OrderCreateActivity create = CheckoutTest.checkout(this);
        RecyclerView pays = create.findViewById(R.id.order_create_view_recycler);
        rowAt(pays, payRow).performClick();
        create.findViewById(R.id.order_create_bt_commit).performClick();
        // Committing ends the create screen, so waiting for that before follow makes sure the
        // finish screen has been started.
        waitFor(create::isFinishing);
        return follow(create, OrderFinishActivity.class);
    }

    /**
     * Reads the order number by dropping the first six characters of the label's text; a text
     * shorter than six characters would throw StringIndexOutOfBoundsException.
     */
    private static String sn(OrderFinishActivity finish) {
        return ((TextView) finish.findViewById(R.id.order_finish_text_sn)).getText().toString().substring(6);
    }

    /** The result PayPal's PaymentActivity hands back for an approved payment. */
    private static Intent approved(Intent request) throws Exception {
        // Both constructors are reached through getDeclaredConstructor and setAccessible so
        // non-public ones can be called: ProofOfPayment takes five strings, PaymentConfirmation an
        // environment string, the payment and the proof.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        proof.setAccessible(true);
        confirmation.setAccessible(true);
        // Reuses the payment the app put in its request, so the confirmation carries the amount
        // the app asked for.
        PayPalPayment payment = request.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation.newInstance("sandbox",
                payment, proof.newInstance("approved", "PAY-1", "2024-01-01T00:00:00Z", "sale", "TX-1")));
    }

    /**
     * Takes the next activity the screen started for a result and fails unless it is of class clz
     * with that request code; the entry is consumed, so a second call sees the next start.
     */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> clz, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(clz.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    @Test
    public void paypalResultCountsOnlyForAPaidOrder() throws Exception {
        // Row 0 is PayPal.
        OrderFinishActivity finish = payScreen(0);
        assertEquals("PayPal", ((TextView) finish.findViewById(R.id.order_finish_text_type)).getText().toString());
        Button pay = finish.findViewById(R.id.order_finish_bt_pay);
        // Kept to prove an unpaid result leaves the button as it was.
        String label = pay.getText().toString();
        pay.performClick();
        // PayPal is started with request code 1, and the amount goes in as a two-decimal string.
        ShadowActivity.IntentForResult paypal = started(finish, PaymentActivity.class, 1);
        PayPalPayment payment = paypal.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        assertEquals("11.00", payment.toJSONObject().getString("amount"));

        // An approved PayPal result alone is not enough: the server still reports the order
        // unpaid, so the app shows the not-paid toast and keeps the pay button unchanged.
        shadowOf(finish).receiveResult(paypal.intent, Activity.RESULT_OK, approved(paypal.intent));
        waitForToast("订单未支付");
        assertEquals(label, pay.getText().toString());

        // Once billing marks the order paid, replaying the very same result brings up the share
        // bonus dialog and turns the button into a link to the order.
        Billing.markPaid(sn(finish));
        shadowOf(finish).receiveResult(paypal.intent, Activity.RESULT_OK, approved(paypal.intent));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareBonusDialog);
        assertEquals("查看订单", pay.getText().toString());
        pay.performClick();
        // With the order paid, the button opens the order detail instead of PayPal.
        started(finish, OrderDetailActivity.class);
    }

    @Test
    public void orderDetailPaysWithPaypalAndChecksTheServer() throws Exception {
        signUp();
        OrderResultEntity.DataBean order = placeOrder(1, "1");
        // The order detail takes the order id as a string extra under intent_order_id.
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent().putExtra("intent_order_id", String.valueOf(order.getOrder_id())));
        // Pay is tapped only after the detail has loaded and shows PayPal as the pay type.
        waitFor(() -> "PayPal".equals(((TextView) detail.findViewById(R.id.order_detail_text_pay)).getText().toString()));
        detail.findViewById(R.id.order_detail_bt_topay).performClick();
        ShadowActivity.IntentForResult paypal = started(detail, PaymentActivity.class, 1);
        // Here billing is marked paid before the result arrives, so the first result already
        // counts.
        Billing.markPaid(order.getOrder_sn());
        shadowOf(detail).receiveResult(paypal.intent, Activity.RESULT_OK, approved(paypal.intent));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareBonusDialog);
        // The detail reports RESULT_OK to whoever opened it for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void cardPagePostsSignedDataAndPollsUntilPaid() throws Exception {
        // Row 1 is the card page.
        OrderFinishActivity finish = payScreen(1);
        String sn = sn(finish);
        finish.findViewById(R.id.order_finish_bt_pay).performClick();
        // The card page is a WebviewActivity started with request code 100; its intent is then
        // reused to open three separate pages.
        Intent card = started(finish, WebviewActivity.class, 100).intent;
        // The first page is left with Back.
        WebviewActivity stopped = open(WebviewActivity.class, card);
        stopped.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second is built, set up and taken down through pause, stop and destroy.
        ActivityController<WebviewActivity> closed = Robolectric.buildActivity(WebviewActivity.class, card).setup();
        closed.pause().stop().destroy();
        // Start of the timing check below.
        long opened = System.currentTimeMillis();
        WebviewActivity page = open(WebviewActivity.class, card);
        // A key other than Back goes to the live page; the later success checks show it stayed
        // open and kept polling.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        // The shadow of the page's WebView holds the last form the page posted.
        PostedWebView web = Shadow.extract(page.findViewById(R.id.webview));
        assertEquals("https://www.cmpdata.com/ccpg/Interface", web.mUrl);
        String returnUrl = "https://www.shop.example/uapp/payment/cosmopay/callback_url.php?order_sn=" + sn;
        // signInfo is the SHA-256 of merchant number, gateway number, order number, currency,
        // amount and return URL run together, then the sign key, all as UTF-8.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(("MER_NO_PLACEHOLDERGATEWAY_NO_PLACEHOLDER" + sn
                + "USD10.80" + returnUrl + "SIGN_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        // Each of the 32 digest bytes becomes two uppercase hex digits, 64 characters in all; a
        // byte of -1 formats as FF and 10 as 0A.
        for (byte b : hash) {
            sign.append(String.format("%02X", b));
        }
        // The body must match field for field and in this order, with the remark holding the order
        // number.
        assertEquals("merNo=MER_NO_PLACEHOLDER&gatewayNo=GATEWAY_NO_PLACEHOLDER&orderNo=" + sn
                + "&orderAmount=10.80&orderCurrency=USD&returnUrl=" + returnUrl
                + "&notifyUrl=https://www.shop.example/uapp/payment/cosmopay/notify_url.php&isOpen3D=no3DS&token=YES"
                + "&remark=订单号：" + sn + "&verifyBillingAddress=NO&signInfo=" + sign
                + "&cancelUrl=http://www.shop.example/uapp/payment/cosmopay/callback_url.php?order_sn=" + sn,
                new String(web.mBody, StandardCharsets.UTF_8));

        // Payment on the page itself is never simulated; the page learns of it only by polling the
        // server after billing marks the order paid.
        Billing.markPaid(sn);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareBonusDialog);
        // The paid answer arrives no sooner than five seconds after the page was opened.
        assertTrue(System.currentTimeMillis() - opened >= 5000);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // the page stays under the bonus dialog and closes with it
        assertFalse(page.isFinishing());
        // Closing the dialog is what ends the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_bonus_img_close).performClick();
        idle();
        assertTrue(page.isFinishing());
        // Back, and a destroyed page, stopped their polling
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stopped).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed.get()).getResultCode());
    }

    @Test
    public void shareBonusShowsAmountsAndSharingAddsIt() {
        signUp();
        OrderResultEntity.DataBean order = placeOrder(1, "3");
        Billing.markPaid(order.getOrder_sn());
        OrderDetailActivity host = open(OrderDetailActivity.class,
                new Intent().putExtra("intent_order_id", String.valueOf(order.getOrder_id())));
        // The dialog is shown directly over the detail of an order already paid, with that order's
        // number and id.
        ShareBonusDialog.getInstance(host, order.getOrder_sn(), String.valueOf(order.getOrder_id())).safeShow();
        ShareBonusDialog dialog = (ShareBonusDialog) ShadowDialog.getLatestDialog();
        TextView price = dialog.findViewById(R.id.share_bonus_text_price);
        // The amounts come from the server after the dialog shows, so the test waits for the price
        // before reading any of them.
        waitFor(() -> price.length() > 0);
        assertEquals("$2.00", price.getText().toString());
        assertEquals("分享获取2.00美元现金奖励", ((TextView) dialog.findViewById(R.id.share_bonus_text_msg)).getText().toString());
        assertEquals("同时送好友5.00美元超级红包", ((TextView) dialog.findViewById(R.id.share_bonus_text_msg2)).getText().toString());

        // Sharing closes the dialog and credits a bonus.
        dialog.findViewById(R.id.share_bonus_bt_share).performClick();
        waitForToast("红包已发送到您的账号");
        assertFalse(dialog.isShowing());
        // Checked straight against the server: blockingFirst waits on the test thread for the
        // first page of the bonus list, whose first entry must be the share bonus.
        assertEquals("分享红包", HttpManager.getInstance().getApiService().getBonusList(UI.getToken(), 1)
                .blockingFirst().getData().get(0).getType_name());
    }
}
