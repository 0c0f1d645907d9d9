/*
 * Robolectric tests of the product-detail buy sheet. Each test opens a detail screen for a goods
 * id, waits for its data and taps buy to get the BuyDialog. It then drives the quantity buttons
 * and account rows and checks the texts, toasts and started activities. The helpers split that
 * flow: detail loads the screen, sheet opens the dialog, row reaches one input and click taps
 * repeatedly. The expected values depend on the server's goods and prices and on the session that
 * signUp or a demo login sets.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.a7ka.entity.remote.LoginEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.ui.activity.home.OrderCreateActivity;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.ui.activity.login.LoginActivity;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.a7ka.widget.BuyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The buy sheet, with its stock bound, total and account-row rules. */
public class BuyTest extends AppTest {

    /**
     * The detail reply arrives on another thread, so the test polls until the screen holds product
     * data.
     */
    private ProductDetailActivity detail(String id) {
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("intent_product_id", id));
        waitFor(() -> detail.getData() != null);
        return detail;
    }

    /**
     * Needs a signed-in session: when signed out, the same tap starts the login screen, as the
     * first test shows, and no sheet appears.
     */
    private static BuyDialog sheet(ProductDetailActivity detail) {
        detail.findViewById(R.id.product_bt_buy).performClick();
        idle();
        return (BuyDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Each child of the list is one account row whose child 0 is the label and child 1 is the
     * input; i counts rows from the top.
     */
    private static EditText row(Dialog d, int i) {
        LinearLayout rows = d.findViewById(R.id.dialog_buy_view_list);
        return (EditText) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
    }

    /**
     * performClick runs the click handler at once, so each tap is handled before the next one.
     */
    private static void click(Dialog d, int id, int times) {
        for (int i = 0; i < times; i++) {
            d.findViewById(id).performClick();
        }
    }

    @Test
    public void sheetPutsGoodsIntoCheckout() {
        // Goods 6 shows two rows, an email and its confirmation, and a price of $10.50.
        ProductDetailActivity detail = detail("6");
        detail.findViewById(R.id.product_bt_buy).performClick();
        // While signed out, buy starts login for a result instead of showing the sheet.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        signUp();
        BuyDialog sheet = sheet(detail);
        assertTrue(sheet.isShowing());
        assertEquals("$10.50USD", text(sheet, R.id.dialog_buy_text_price));
        assertEquals("商品编号: CD0001", text(sheet, R.id.dialog_buy_text_sn));
        assertEquals(View.GONE, sheet.findViewById(R.id.dialog_buy_view_logined).getVisibility());
        assertEquals(2, ((ViewGroup) sheet.findViewById(R.id.dialog_buy_view_list)).getChildCount());
        assertEquals("确认邮箱:", ((TextView) ((ViewGroup) row(sheet, 1).getParent()).getChildAt(0)).getText().toString());
        // The total is not padded to two decimals as the price is: 1 x 10.50 reads 10.5 and 2 x
        // 10.50 reads 21.0.
        assertEquals("$10.5USD", text(sheet, R.id.dialog_buy_text_total));
        click(sheet, R.id.dialog_buy_img_add, 1);
        assertEquals("2", text(sheet, R.id.dialog_buy_text_num));
        assertEquals("$21.0USD", text(sheet, R.id.dialog_buy_text_total));

        row(sheet, 0).setText("me@mail.example");
        // The confirmation carries a trailing space and the purchase still goes ahead, so the two
        // values are compared after trimming.
        row(sheet, 1).setText("me@mail.example ");
        click(sheet, R.id.dialog_buy_bt_done, 1);
        // Checkout is started only after a reply on another thread, so the test polls before
        // reading request code 100.
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        assertFalse(sheet.isShowing());
        ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(100, next.requestCode);
        OrderCreateActivity create = open(OrderCreateActivity.class, next.intent);
        TextView num = create.findViewById(R.id.order_create_text_num);
        waitFor(() -> "x2".equals(num.getText().toString()));
        LinearLayout accounts = create.findViewById(R.id.order_create_view_accounts);
        // Only one account row reaches checkout, because the confirmation is not kept as an
        // account of its own.
        assertEquals(1, accounts.getChildCount());
        TextView value = accounts.getChildAt(0).findViewById(R.id.item_order_create_text_val);
        assertEquals("me@mail.example", value.getText().toString());
    }

    @Test
    public void quantityStaysWithinStockAndTotalIsExactRankPrice() {
        // The demo member's rank gives a price below list, which is what the totals check.
        LoginEntity demo = HttpManager.getInstance().getApiService().onLogin("demo", "demo123").blockingFirst();
        SPUtils.getInstance().put("user_token", demo.getData().getSession().getTokenInfo().getToken());
        SPUtils.getInstance().put("user_currency", "CNY");
        ProductDetailActivity detail = detail("9");
        int stock = Integer.parseInt(detail.getData().getGoods_number());
        BuyDialog sheet = sheet(detail);
        // The price line shows the list price, while the total uses the rank price: 657.72 for one
        // unit and 3 x 657.72 = 1973.16 after two taps.
        assertEquals("¥730.80CNY", text(sheet, R.id.dialog_buy_text_price));
        assertEquals("$657.72CNY", text(sheet, R.id.dialog_buy_text_total));
        click(sheet, R.id.dialog_buy_img_add, 2);
        assertEquals("$1973.16CNY", text(sheet, R.id.dialog_buy_text_total));

        // From 3, another stock - 2 taps aim at stock + 1, so only the last tap is refused. With
        // stock 5, the count goes 3, 4, 5 and then the sixth unit is refused with a toast.
        click(sheet, R.id.dialog_buy_img_add, stock - 2);
        assertEquals("超出库存!库存仅剩" + stock, ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(stock), text(sheet, R.id.dialog_buy_text_num));
        // These reductions go past what reaching 1 needs, which shows the count stops at 1 and the
        // total falls back to one rank price.
        click(sheet, R.id.dialog_buy_img_reduce, stock + 1);
        assertEquals("1", text(sheet, R.id.dialog_buy_text_num));
        assertEquals("$657.72CNY", text(sheet, R.id.dialog_buy_text_total));
    }

    @Test
    public void rowsMustBeFilledAndConfirmedOrComeFromLastPurchase() {
        signUp();
        // An earlier order of goods 2 with account player1 and value s1 gives the sheet a last
        // purchase to offer.
        placeOrder(1, "3");
        ProductDetailActivity detail = detail("2");
        BuyDialog sheet = sheet(detail);
        assertEquals("最近购买的账户信息: 游戏账号: player1", text(sheet, R.id.dialog_buy_text_logined));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.dialog_buy_view_logined).getVisibility());

        row(sheet, 0).setText("player2");
        row(sheet, 2).setText("s2");
        // Row 1, the account confirmation, is still empty, which gives the incomplete-information
        // toast.
        click(sheet, R.id.dialog_buy_bt_done, 1);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        // Row 1 now differs from row 0 (player3 against player2), so done gives the mismatch toast
        // instead.
        row(sheet, 1).setText("player3");
        click(sheet, R.id.dialog_buy_bt_done, 1);
        assertEquals("您的信息有误,请核对后重试", ShadowToast.getTextOfLatestToast());
        // Idle lets any pending work run before the test checks that no checkout was started.
        idle();
        assertNull(shadowOf(detail).peekNextStartedActivityForResult());

        // The complete button copies the last purchase into the rows, confirmation included, so
        // rows 0 and 1 both read player1.
        click(sheet, R.id.dialog_buy_bt_complete, 1);
        assertEquals("player1", row(sheet, 0).getText().toString());
        assertEquals("player1", row(sheet, 1).getText().toString());
        assertEquals("s1", row(sheet, 2).getText().toString());
    }
}
