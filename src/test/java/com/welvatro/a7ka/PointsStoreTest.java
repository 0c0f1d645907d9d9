/*
 * Tests the points store list and the exchange flow against the test server. The store shows a hot
 * list and a paged list inside a NestedScrollView; tapping the points sort toggles its arrow
 * between blue down and blue up, and the time sort turns it black. An exchange fills the account
 * rows of a goods detail, confirms, and yields a points order seen in My Orders and its detail,
 * while missing, mismatched or unaffordable input is refused.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvatro.a7ka.ui.activity.mine.MyOrdersActivity;
import com.welvatro.a7ka.ui.activity.mine.OrderDetailActivity;
import com.welvatro.a7ka.ui.activity.mine.StoreActivity;
import com.welvatro.a7ka.ui.activity.mine.StoreDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.Billing;

/** The points store and the points exchange. */
public class PointsStoreTest extends AppTest {

    /**
     * Name and price of a list row joined by a space, as the assertions write them.
     */
    private static String goods(RecyclerView list, int position) {
        return text(rowAt(list, position), R.id.store_list_text_name) + " " + text(rowAt(list, position), R.id.store_list_text_price);
    }

    /**
     * Waits until the list is back to 10 goods, the size of the first page.
     */
    private static void sortBy(StoreActivity store, int id) {
        store.findViewById(id).performClick();
        RecyclerView list = store.findViewById(R.id.store_view_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    /**
     * Resource id the points sort arrow was created from, so direction and colour can be compared.
     */
    private static int arrow(StoreActivity store) {
        return shadowOf(((ImageView) store.findViewById(R.id.store_img_sort_coin)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void storePagesSortsAndOpensGoods() {
        StoreActivity store = open(StoreActivity.class);
        RecyclerView hot = store.findViewById(R.id.store_view_recycler);
        RecyclerView list = store.findViewById(R.id.store_view_list);
        // The first page is 10 goods, while the hot list has 3.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(3, hot.getAdapter().getItemCount());
        assertEquals("视频会员 7天", text(rowAt(hot, 1), R.id.store_rc_text_name));
        assertEquals("300分", text(rowAt(hot, 1), R.id.store_rc_text_price));
        assertEquals("视频会员 7天 300分", goods(list, 1));
        NestedScrollView scroll = store.findViewById(R.id.store_view_scroll);
        // reaching the end again before the next page answers asks for it only once
        int end = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        // end is the largest scroll offset, content height minus viewport height.
        requestsInline(() -> {
            scroll.scrollTo(0, end);
            scroll.scrollTo(0, end - 10);
            scroll.scrollTo(0, end);
        });
        idle();
        // 10 plus a second page of 2 makes 12, so the next page was added exactly once.
        assertEquals(12, list.getAdapter().getItemCount());

        // The first tap on the points sort shows the blue down arrow.
        sortBy(store, R.id.store_text_sort_coin);
        assertEquals("音乐会员 7天 250分", goods(list, 1));
        assertEquals(R.drawable.res_sort_down_blue, arrow(store));
        // Tapping the points sort again flips to the blue up arrow and reverses the order.
        sortBy(store, R.id.store_view_sort_coin);
        assertEquals("手游点券 60面值 1800分", goods(list, 0));
        assertEquals(R.drawable.res_sort_up_blue, arrow(store));
        // Sorting by time turns the points arrow black.
        sortBy(store, R.id.store_text_sort_time);
        assertEquals("应用商店礼品卡 10美元 1600分", goods(list, 0));
        assertEquals(R.drawable.res_sort_down_black, arrow(store));
        sortBy(store, R.id.store_text_sort_def);
        assertEquals("视频会员 7天 300分", goods(list, 1));

        // a sort tapped before the last one answered drops that one's reply
        requestsInline(() -> {
            store.findViewById(R.id.store_text_sort_time).performClick();
            store.findViewById(R.id.store_text_sort_def).performClick();
        });
        idle();
        // Only the default sort's reply is used, so the list shows its order.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("视频会员 7天 300分", goods(list, 1));

        rowAt(list, 1).performClick();
        Intent next = started(store, StoreDetailActivity.class);
        // The goods id travels as a string extra.
        assertEquals("102", next.getStringExtra("intent_product_id"));
    }

    /**
     * Waits until the detail has built the number of account rows the test expects for that good.
     */
    private StoreDetailActivity detail(String id, int specs) {
        StoreDetailActivity detail = open(StoreDetailActivity.class, new Intent().putExtra("intent_product_id", id));
        LinearLayout rows = detail.findViewById(R.id.store_detail_view_accounts);
        waitFor(() -> rows.getChildCount() == specs);
        return detail;
    }

    /**
     * Each row's second child is its input; values fill rows from the top, and rows past the last
     * value are left as they are.
     */
    private static void commit(StoreDetailActivity detail, String... values) {
        LinearLayout rows = detail.findViewById(R.id.store_detail_view_accounts);
        for (int i = 0; i < values.length; i++) {
            ((EditText) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).setText(values[i]);
        }
        detail.findViewById(R.id.store_detail_bt_commit).performClick();
    }

    @Test
    public void exchangeMakesPointsOrder() {
        signUp();
        // Paying an order first gives the member points; without it the exchange is refused at 0
        // points, as the next test shows.
        Billing.markPaid(placeOrder(5, "1").getOrder_sn());
        StoreDetailActivity detail = detail("101", 3);
        assertEquals("手游点券 10面值", text(detail, R.id.store_detail_text_name));
        assertEquals("200积分", text(detail, R.id.store_detail_text_price));
        assertTrue(text(detail, R.id.store_detail_text_num).matches("还剩: \\d+件"));
        assertEquals(1, ((ViewPager) ((ViewGroup) detail.findViewById(R.id.store_detail_img_heads)).getChildAt(0))
                .getAdapter().getCount());
        LinearLayout rows = detail.findViewById(R.id.store_detail_view_accounts);
        // Row 1 asks for the account again, which commit fills with the same value.
        assertEquals("确认账号:", text(rows.getChildAt(1), R.id.item_product_text_key));

        commit(detail, "player9", "player9", "s2");
        confirm("确认兑换该商品？");
        waitForToast("兑换成功!");
        assertTrue(detail.isFinishing());
        MyOrdersActivity orders = follow(detail, MyOrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.myorder_view_recycler);
        // Two orders: the paid one and the new points order, listed first.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("200积分", text(rowAt(list, 0), R.id.item_order_text_price));
        rowAt(list, 0).performClick();
        // The order row starts its detail for a result; that intent is opened directly.
        OrderDetailActivity order = open(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivityForResult().intent);
        waitFor(() -> "积分兑换".equals(text(order, R.id.order_detail_text_pay)));
        assertEquals("$0.00USD + 兑换积分： 200", text(order, R.id.order_detail_text_total));
        LinearLayout accounts = order.findViewById(R.id.order_detail_view_accounts);
        assertEquals(2, accounts.getChildCount());
        assertEquals("player9", text(accounts.getChildAt(0), R.id.item_order_create_text_val));
    }

    @Test
    public void exchangeChecksInputAndPoints() {
        signUp();
        StoreDetailActivity detail = detail("103", 2);
        commit(detail, "a@mail.example", "");
        // Read at once without waiting: empty and mismatched inputs are refused on the device
        // before any request.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        commit(detail, "a@mail.example", "b@mail.example");
        assertEquals("您的信息有误,请核对后重试", ShadowToast.getTextOfLatestToast());
        commit(detail, "a@mail.example", "a@mail.example");
        confirm("确认兑换该商品？");
        // With both inputs matching, only the server's points check remains; 800 points are needed
        // and the new member has 0, so the screen stays open.
        waitForToast("积分不足,需要800积分,当前0积分");
        assertFalse(detail.isFinishing());
    }
}
