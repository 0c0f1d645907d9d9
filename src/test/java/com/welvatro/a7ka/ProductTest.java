/*
 * Tests the product detail screen for goods served by the test server: its header, price ranks,
 * banner and tabs, the currency dialog that reloads prices and saves the choice, collecting with
 * and without a login, sharing, and the service and home buttons. Opening waits for the product
 * name, so each check starts on a loaded screen. Cons.SHARE_URL is shared static state: it holds
 * the good's link after a detail opens and the member's link once the mine page loads.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welvatro.a7ka.app.constrants.Cons;
import com.welvatro.a7ka.ui.activity.MainActivity;
import com.welvatro.a7ka.ui.activity.home.HotActivity;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.ui.activity.home.ServiceActivity;
import com.welvatro.a7ka.ui.activity.login.LoginActivity;
import com.welvatro.a7ka.utils.SPUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product detail and its tabs, its currency, collect, share and shortcuts. */
public class ProductTest extends AppTest {

    private ProductDetailActivity openDetail(String id) {
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("intent_product_id", id));
        // Returns only once the name has text, that is, once the product reply has been applied.
        waitFor(() -> text(detail, R.id.product_text_name).length() > 0);
        return detail;
    }

    /**
     * Resource id the ImageView's drawable was created from, so icons can be compared with
     * R.drawable ids.
     */
    private static int drawable(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Checks that {@code from} started a product detail for that good. */
    private static void assertOpensDetail(Activity from, String id) {
        Intent next = started(from, ProductDetailActivity.class);
        assertEquals(id, next.getStringExtra("intent_product_id"));
    }

    @Test
    public void detailShowsTheGoodAndItsTabsOpenOtherGoods() {
        ProductDetailActivity detail = openDetail("1");
        assertEquals("手游点券 60面值", text(detail, R.id.product_text_name));
        assertEquals("美元", text(detail, R.id.product_text_currency));
        // The price carries the currency symbol in front and its code behind.
        assertEquals("$9.50USD", text(detail, R.id.product_text_price));
        assertEquals("手游点券", text(detail, R.id.product_text_type));
        ConvenientBanner banner = detail.findViewById(R.id.product_view_banner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        TagFlowLayout ranks = detail.findViewById(R.id.product_view_flow);
        assertEquals(3, ranks.getChildCount());
        // The third of the three rank prices.
        assertEquals("$8.07USD", ((TextView) ranks.getChildAt(2).findViewById(R.id.flow_vip_text_price)).getText().toString());
        assertEquals(R.drawable.res_product_collect, drawable(detail, R.id.product_img_collect));

        TabLayout tabs = detail.findViewById(R.id.product_view_tabs);
        assertEquals("详情", tabs.getTabAt(0).getText());
        assertEquals("买过的人还买过", tabs.getTabAt(1).getText());
        WebView web = detail.findViewById(R.id.product_detail_wv);
        // The description is loaded as HTML with a base URL after the product arrives; the test
        // waits for that call before checking the heading.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>手游点券 60面值</h3>"));
        RecyclerView same = detail.findViewById(R.id.product_detail_view_recycler);
        RecyclerView linked = detail.findViewById(R.id.product_other_view_recycler);
        RecyclerView linkedSame = detail.findViewById(R.id.product_other_view_same_recycler);
        // The recommendation lists fill separately, so both counts are waited for together.
        waitFor(() -> same.getAdapter().getItemCount() == 6 && linked.getAdapter().getItemCount() == 2);
        assertEquals(6, linkedSame.getAdapter().getItemCount());
        rowAt(same, 0).performClick();
        assertOpensDetail(detail, "2");
        // The second tab's list is clicked only after selecting that tab.
        tabs.getTabAt(1).select();
        rowAt(linked, 1).performClick();
        assertOpensDetail(detail, "3");
        rowAt(linkedSame, 5).performClick();
        assertOpensDetail(detail, "17");
    }

    @Test
    public void currencyDialogReloadsPricesInTheChosenCurrency() {
        ProductDetailActivity detail = openDetail("1");
        detail.findViewById(R.id.product_view_currency).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView names = dialog.findViewById(R.id.select_dialog_list);
        // Four currencies; row 1 is euro.
        assertEquals(4, names.getAdapter().getCount());
        assertEquals("欧元", names.getAdapter().getItem(1));
        shadowOf(names).performItemClick(1);
        // Choosing one reloads the product; the price shows EUR once the new reply is in.
        waitFor(() -> text(detail, R.id.product_text_price).endsWith("EUR"));
        assertEquals("€8.74EUR", text(detail, R.id.product_text_price));
        assertEquals("欧元", text(detail, R.id.product_text_currency));
        // The choice is saved under two keys, code and display name.
        assertEquals("EUR", SPUtils.getInstance().getString("user_currency"));
        assertEquals("欧元", SPUtils.getInstance().getString("user_currency_value"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void collectAsksForLoginThenCollectsOnce() {
        ProductDetailActivity detail = openDetail("5");
        detail.findViewById(R.id.product_view_collect).performClick();
        // Without a login the button opens the login screen instead of collecting.
        started(detail, LoginActivity.class);

        signUp();
        detail.findViewById(R.id.product_view_collect).performClick();
        waitForToast("商品收藏成功!");
        assertEquals(R.drawable.res_product_collected, drawable(detail, R.id.product_img_collect));
        detail.findViewById(R.id.product_view_collect).performClick();
        // refused at once, without asking the server
        assertEquals("商品已收藏,请勿重复收藏!", ShadowToast.getTextOfLatestToast());

        // A fresh detail of the same good loads the collected state from the server.
        assertEquals(R.drawable.res_product_collected, drawable(openDetail("5"), R.id.product_img_collect));
    }

    @Test
    public void shareFromDetailAndMineHandsOnTheirLinks() {
        ProductDetailActivity detail = openDetail("1");
        // Opening a product sets the shared link to that good's link.
        assertEquals("https://shop.example/goods.php?u=1", Cons.SHARE_URL);
        detail.findViewById(R.id.product_view_share).performClick();
        waitForToast("分享成功");

        signUp();
        MainActivity main = open(MainActivity.class);
        main.setVpItem(3);
        // The mine page sets the shared link to one carrying the member's user id.
        String mine = "https://shop.example/share.php?u=" + SPUtils.getInstance().getString("user_id");
        waitFor(() -> mine.equals(Cons.SHARE_URL));
        // Clears the earlier share toast so the wait below can only pass on a new one.
        ShadowToast.reset();
        main.findViewById(R.id.mine_view_share).performClick();
        waitForToast("分享成功");
    }

    @Test
    public void homeClosesEveryOtherScreenAndServiceOpens() throws Exception {
        MainActivity main = open(MainActivity.class);
        // the home button relies on the started home screen being the one already open
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        // A second screen stacked between the main screen and the detail.
        HotActivity hot = open(HotActivity.class, new Intent().putExtra("intent_clazz_id", "11"));
        ProductDetailActivity detail = openDetail("1");
        detail.findViewById(R.id.product_view_service).performClick();
        started(detail, ServiceActivity.class);
        // Home starts the main screen and finishes the screens above it, the detail and the hot
        // list, but not the main screen.
        detail.findViewById(R.id.product_view_home).performClick();
        started(detail, MainActivity.class);
        assertTrue(detail.isFinishing());
        assertTrue(hot.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void unknownGoodShowsTheServersErrorAndEndsTheProgress() {
        open(ProductDetailActivity.class, new Intent().putExtra("intent_product_id", "999"));
        // The server's own message is shown, and the progress dialog opened for the request is
        // dismissed.
        waitForToast("商品不存在");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
