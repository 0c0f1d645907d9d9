/*
 * Checks MyOrdersActivity and OrderDetailActivity with orders created through placeOrder and
 * marked paid through Billing.markPaid. Each order row shows its status and one action button
 * whose label follows that status: an unpaid order offers cancel, a shipped one offers confirm
 * receipt, and cancelled or completed ones offer viewing. A row opens the detail for a result with
 * request code 100, and a RESULT_OK result reloads the list. The detail shows sums and account
 * fields, lets an unpaid order pick a payment type in a dialog and hides payment once the order is
 * paid.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.welvatro.a7ka.entity.remote.OrderResultEntity;
import com.welvatro.a7ka.ui.activity.mine.MyOrdersActivity;
import com.welvatro.a7ka.ui.activity.mine.OrderDetailActivity;
import com.welvatro.a7ka.widget.SelectPayTypeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Billing;

/** My orders and the order detail. */
public class MyOrdersTest extends AppTest {

    /**
     * Checks one row's status text and the label of its action button, the same view that is
     * clicked to cancel or confirm.
     */
    private static void assertRow(RecyclerView list, int position, String status, String button) {
        assertEquals(status, text(rowAt(list, position), R.id.item_order_text_status));
        assertEquals(button, text(rowAt(list, position), R.id.item_order_bt_cancel));
    }

    @Test
    public void ordersActByStateAndReloadAfterDetail() {
        signUp();
        RecyclerView none = open(MyOrdersActivity.class).findViewById(R.id.myorder_view_recycler);
        waitFor(() -> none.getVisibility() == View.GONE);

        // The paid order is placed first and the unpaid one second, yet the unpaid one is row 0,
        // so the list shows the newest order first.
        Billing.markPaid(placeOrder(1, "1").getOrder_sn());
        String unpaidId = String.valueOf(placeOrder(1, "1").getOrder_id());
        MyOrdersActivity orders = open(MyOrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.myorder_view_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertRow(list, 0, "待付款", "取消订单");
        assertRow(list, 1, "已发货", "确认收货");

        rowAt(list, 0).findViewById(R.id.item_order_bt_cancel).performClick();
        confirm("确认取消订单?");
        waitForToast("订单取消成功");
        rowAt(list, 1).findViewById(R.id.item_order_bt_cancel).performClick();
        confirm("确认商品已收到?");
        waitForToast("已确认收货");

        rowAt(list, 0).performClick();
        // Tapping the row itself, not its button, starts the detail for a result.
        ShadowActivity.IntentForResult detail = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(100, detail.requestCode);
        assertEquals(unpaidId, detail.intent.getStringExtra("intent_order_id"));
        shadowOf(orders).receiveResult(detail.intent, Activity.RESULT_OK, null);
        // The wait also checks row 0's status, so it passes only once the reloaded data has bound
        // and not on the old two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2
                && "已取消".equals(text(rowAt(list, 0), R.id.item_order_text_status)));
        assertRow(list, 0, "已取消", "查看订单");
        assertRow(list, 1, "已完成", "查看订单");
    }

    @Test
    public void unpaidOrderDetailPaysByChosenMethod() {
        signUp();
        OrderResultEntity.DataBean order = placeOrder(2, "1");
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent().putExtra("intent_order_id", String.valueOf(order.getOrder_id())));
        // Waiting on the payment label shows that the detail reply has bound, so the other fields
        // can then be read directly.
        waitFor(() -> "PayPal".equals(text(detail, R.id.order_detail_text_pay)));
        assertEquals("订单编号: " + order.getOrder_sn(), text(detail, R.id.order_detail_text_sn));
        assertEquals("待付款", text(detail, R.id.order_detail_text_status));
        assertEquals("手游点券 300面值", text(detail, R.id.order_detail_text_name));
        assertEquals("$90.00USD", text(detail, R.id.order_detail_text_sum));
        assertEquals("$0.50USD", text(detail, R.id.order_detail_text_charge));
        // The total is the sum plus the charge: 90.00 + 0.50 = 90.50.
        assertEquals("$90.50USD", text(detail, R.id.order_detail_text_total));
        LinearLayout accounts = detail.findViewById(R.id.order_detail_view_accounts);
        // Each account field is its own child row, with separate key and value views.
        assertEquals(2, accounts.getChildCount());
        assertEquals("游戏账号:", text(accounts.getChildAt(0), R.id.item_order_create_text_key));
        assertEquals("player1", text(accounts.getChildAt(0), R.id.item_order_create_text_val));
        View pay = detail.findViewById(R.id.order_detail_bt_topay);
        assertEquals(View.VISIBLE, pay.getVisibility());

        detail.findViewById(R.id.order_detail_view_paytype).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.dialog_paytype_view_recycler);
        // idle lets the dialog load its payment types before they are counted.
        idle();
        assertEquals(3, types.getAdapter().getItemCount());
        rowAt(types, 2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("线下转账", text(detail, R.id.order_detail_text_pay));
        pay.performClick();
        assertEquals("请您前往线下交易", ShadowToast.getTextOfLatestToast());
        // Paying sets RESULT_OK, which is the result the orders list reloads on.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void paidOrderOffersNoPayment() {
        signUp();
        OrderResultEntity.DataBean order = placeOrder(1, "1");
        Billing.markPaid(order.getOrder_sn());
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent().putExtra("intent_order_id", String.valueOf(order.getOrder_id())));
        waitFor(() -> "已发货".equals(text(detail, R.id.order_detail_text_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_bt_topay).getVisibility());
        detail.findViewById(R.id.order_detail_view_paytype).performClick();
        // For a paid order, the payment row opens no payment-type dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SelectPayTypeDialog);
    }
}
