/*
 * Robolectric tests of checkout and of the order-note screen. checkout() stages one gift card on
 * the server through the API, then opens the checkout screen and waits for its pay total. The main
 * test changes the payment method, picks a bonus earned from an earlier order that was paid and
 * shared, adds a note through the note screen's result and commits. The other tests check the
 * bonus row when no bonus exists, and check that the note screen asks before saving and returns
 * trimmed text.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welvatro.a7ka.entity.remote.OrderResultEntity;
import com.welvatro.a7ka.net.ApiService;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.ui.activity.home.OrderCreateActivity;
import com.welvatro.a7ka.ui.activity.home.OrderFinishActivity;
import com.welvatro.a7ka.ui.activity.home.OrderMsgActivity;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.a7ka.widget.SelectBonusDialog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Billing;

/** Checkout and its order note. */
public class CheckoutTest extends AppTest {

    /** Takes one gift card (goods 6, $10.50, 10 points) into checkout and opens the checkout screen. */
    static OrderCreateActivity checkout(AppTest test) {
        Map<String, String> specs = new HashMap<>();
        // Spec 3 is the receiving-email row that the checkout screen later lists as the account.
        specs.put("spec[0]", "3");
        specs.put("spec_value[0]", "me@mail.example");
        // The goods are sent to the server before the screen opens, and the screen then fills from
        // the server's reply.
        HttpManager.getInstance().getApiService().toBuy(UI.getToken(), "USD", "6", "1", null, null, specs).blockingFirst();
        OrderCreateActivity create = test.open(OrderCreateActivity.class);
        // An empty pay total means the checkout reply has not been shown yet.
        waitFor(() -> text(create, R.id.order_create_text_pay).length() > 0);
        return create;
    }

    private static boolean checked(RecyclerView list, int position) {
        // Reads the radio button of that payment row after scrolling the row into view.
        return ((RadioButton) rowAt(list, position).findViewById(R.id.order_pay_rb_check)).isChecked();
    }

    @Test
    public void checkoutChoosesPaymentAndBonusThenCommits() {
        signUp();
        ApiService api = HttpManager.getInstance().getApiService();
        // The earlier order goes through Billing.markPaid and onShareBonus, which gives the member
        // the $2.00 bonus chosen below.
        OrderResultEntity.DataBean earlier = placeOrder(1, "3");
        Billing.markPaid(earlier.getOrder_sn());
        api.onShareBonus(UI.getToken(), earlier.getOrder_sn(), "" + earlier.getOrder_id()).blockingFirst();
        OrderCreateActivity create = checkout(this);
        assertEquals("应用商店礼品卡 10美元", text(create, R.id.order_create_text_name));
        assertEquals("$10.50USD", text(create, R.id.order_create_text_price));
        assertEquals("x1", text(create, R.id.order_create_text_num));
        assertEquals("$10.50USD", text(create, R.id.order_create_text_total0));
        // The first payment method is checked by default, with a 0.50 fee, so the amount to pay is
        // 10.50 + 0.50 = 11.00.
        assertEquals("$0.50USD", text(create, R.id.order_create_text_fee));
        assertEquals("$11.00USD", text(create, R.id.order_create_text_pay));
        assertEquals("订单完成后,您将获得10积分,以及价值$2.00USD的红包", text(create, R.id.order_create_text_msg));
        View account = ((ViewGroup) create.findViewById(R.id.order_create_view_accounts)).getChildAt(0);
        assertEquals("接收邮箱:", text(account, R.id.item_order_create_text_key));
        assertEquals("me@mail.example", text(account, R.id.item_order_create_text_val));

        RecyclerView pays = create.findViewById(R.id.order_create_view_recycler);
        assertEquals(3, pays.getAdapter().getItemCount());
        assertTrue(checked(pays, 0));
        // Choosing row 1 moves the single check and changes the fee on the server, which is polled
        // through getCreateOrder until it reads 0.30.
        rowAt(pays, 1).performClick();
        idle();
        assertTrue(checked(pays, 1));
        assertFalse(checked(pays, 0));
        waitFor(() -> "$0.30USD".equals(api.getCreateOrder(UI.getToken(), "USD").blockingFirst()
                .getData().getTotal().getPay_fee_formated()));

        create.findViewById(R.id.order_create_view_bonus).performClick();
        SelectBonusDialog bonuses = (SelectBonusDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = bonuses.findViewById(R.id.dialog_bonus_view_recycler);
        idle();
        // Row 0 is the no-bonus choice, so the earned bonus is row 1.
        assertEquals("不使用红包", text(rowAt(list, 0), R.id.item_select_bonus_text_title));
        assertEquals("$2.00USD", text(rowAt(list, 1), R.id.item_select_bonus_text_price));
        // Picking a bonus closes the dialog and the pay total is recomputed by a reply, hence the
        // wait that follows.
        rowAt(list, 1).performClick();
        assertFalse(bonuses.isShowing());
        assertEquals("分享红包", text(create, R.id.order_create_text_bonus));
        // With the bonus and the new fee, the amount to pay is 10.50 + 0.30 - 2.00 = 8.80.
        waitFor(() -> "$8.80USD".equals(text(create, R.id.order_create_text_pay)));
        assertEquals("$2.00USD", text(create, R.id.order_create_text_bonusfee));
        assertEquals("$0.30USD", text(create, R.id.order_create_text_fee));

        create.findViewById(R.id.order_create_view_note).performClick();
        ShadowActivity.IntentForResult note = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(OrderMsgActivity.class.getName(), note.intent.getComponent().getClassName());
        // receiveResult hands back a note as the note screen would, and the second tap shows that
        // the kept note is passed to the next note screen.
        shadowOf(create).receiveResult(note.intent, Activity.RESULT_OK, new Intent().putExtra("intent_order_msg", "fast"));
        create.findViewById(R.id.order_create_view_note).performClick();
        assertEquals("fast", shadowOf(create).getNextStartedActivityForResult().intent.getStringExtra("intent_order_msg"));

        // Commit finishes checkout with RESULT_OK and starts the finish screen with the chosen
        // method's pay code and the discounted total; the bonus then reads as used on the server.
        create.findViewById(R.id.order_create_bt_commit).performClick();
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Intent finish = started(create, OrderFinishActivity.class);
        assertEquals("cosmopay", finish.getStringExtra("order_pay_code"));
        assertEquals("$8.80USD", finish.getStringExtra("order_total"));
        assertEquals("已使用", api.getBonusList(UI.getToken(), 1).blockingFirst().getData().get(0).getStatusX());
    }

    @Test
    public void withoutBonusesTheBonusRowSaysSo() {
        // A new member has no bonuses, so the bonus row only shows a toast and opens no dialog.
        signUp();
        OrderCreateActivity create = checkout(this);
        create.findViewById(R.id.order_create_view_bonus).performClick();
        assertEquals("无可用红包", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SelectBonusDialog);
    }

    @Test
    public void noteIsConfirmedThenReturnedTrimmed() {
        OrderMsgActivity msg = open(OrderMsgActivity.class, new Intent().putExtra("intent_order_msg", "old"));
        EditText edit = msg.findViewById(R.id.order_msg_edit_msg);
        assertEquals("old", edit.getText().toString());
        edit.setText("  by noon  ");
        msg.findViewById(R.id.order_msg_bt_save).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel only closes the dialog, so the note screen keeps running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(msg.isFinishing());

        msg.findViewById(R.id.order_msg_bt_save).performClick();
        // Only the ok button saves, finishing the screen with RESULT_OK.
        confirm("确定保存?");
        idle();
        assertTrue(msg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(msg).getResultCode());
        // The spaces typed around the note are trimmed before it is returned.
        assertEquals("by noon", shadowOf(msg).getResultIntent().getStringExtra("intent_order_msg"));
    }
}
