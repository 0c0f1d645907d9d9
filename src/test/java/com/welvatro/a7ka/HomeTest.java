/*
 * Checks the home tab of MainActivity: its banner, category grid and goods list after loading,
 * where each of their taps leads, the currency picker and the reload on a sign-in event. openHome
 * treats the screen as loaded once the hot title has text, so every test starts from filled views.
 * The preferences user_currency and user_currency_value are read on load and rewritten by the
 * picker. Taps are checked through the extras of the started intent: a product id for banners and
 * rows, a category id or search key for grid cells.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.a7ka.entity.local.MessageEvent;
import com.welvatro.a7ka.ui.activity.MainActivity;
import com.welvatro.a7ka.ui.activity.home.HotActivity;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.ui.activity.search.SearchActivity;
import com.welvatro.a7ka.ui.fragment.HomeFragment;
import com.welvatro.a7ka.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home tab loads, opens its links, switches currency and reloads on sign-in. */
public class HomeTest extends AppTest {

    private MainActivity openHome() {
        MainActivity main = open(MainActivity.class);
        TextView hot = main.findViewById(R.id.home_text_hottitle);
        // The tests read the banner, grid and list right after this returns, so this wait is their
        // only point of sync with the loaded data.
        waitFor(() -> !TextUtils.isEmpty(hot.getText()));
        return main;
    }

    /**
     * Finds a view by id inside the row at the given position of the home goods list.
     */
    private static TextView row(MainActivity main, int position, int id) {
        return rowAt(main.findViewById(R.id.home_view_list), position).findViewById(id);
    }

    @Test
    public void homeLoadsInSavedCurrency() {
        // Both preferences are set before the activity opens so the first load already uses them;
        // the label is what the header must show.
        SPUtils.getInstance().put("user_currency", "HKD");
        SPUtils.getInstance().put("user_currency_value", "港币");
        MainActivity main = openHome();
        assertEquals("港币", ((TextView) main.findViewById(R.id.home_text_currency)).getText().toString());
        assertEquals("热销推荐", ((TextView) main.findViewById(R.id.home_text_hottitle)).getText().toString());
        // The banner view holds its ViewPager as first child, so the pager is reached through
        // getChildAt(0).
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_view_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        GridView grid = main.findViewById(R.id.home_view_grid);
        assertEquals(5, grid.getAdapter().getCount());
        View icon = grid.getAdapter().getView(1, null, grid);
        assertEquals("礼品卡", ((TextView) icon.findViewById(R.id.item_home_grid_text_name)).getText().toString());
        RecyclerView list = main.findViewById(R.id.home_view_list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(TextUtils.isEmpty(row(main, 0, R.id.item_home_list_text_name).getText()));
        // A price such as HK$12.50HKD matches: symbol, digits, a point, two decimals, then the
        // currency code.
        assertTrue(row(main, 0, R.id.item_home_list_text_price).getText().toString().matches("HK\\$\\d+\\.\\d\\dHKD"));
    }

    @Test
    public void homeLinksOpenByType() {
        MainActivity main = openHome();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_view_banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("10", started(main, ProductDetailActivity.class).getStringExtra("intent_product_id"));
        GridView grid = main.findViewById(R.id.home_view_grid);
        // Cell 0 opens a category list and cell 4 a search, so grid cells open different kinds of
        // screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("1", started(main, HotActivity.class).getStringExtra("intent_clazz_id"));
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals("点券", started(main, SearchActivity.class).getStringExtra("intent_search_key"));

        rowAt(main.findViewById(R.id.home_view_list), 1).performClick();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The expected id is read from the data the fragment loaded rather than fixed, since the
        // goods order comes from the reply.
        assertEquals(home.mData.getData().getGoods().get(1).getId(), started(main, ProductDetailActivity.class).getStringExtra("intent_product_id"));
        main.findViewById(R.id.home_view_search).performClick();
        follow(main, SearchActivity.class);
    }

    @Test
    public void currencySwitchReloadsPrices() {
        MainActivity main = openHome();
        main.findViewById(R.id.home_view_currency).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView names = dialog.findViewById(R.id.select_dialog_list);
        // Four currencies are offered. Picking index 1 must close the dialog, update the header
        // and store both preference keys.
        assertEquals(4, names.getAdapter().getCount());
        assertEquals("欧元", names.getAdapter().getItem(1));
        names.performItemClick(names.getChildAt(1), 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("欧元", ((TextView) main.findViewById(R.id.home_text_currency)).getText().toString());
        assertEquals("EUR", SPUtils.getInstance().getString("user_currency"));
        assertEquals("欧元", SPUtils.getInstance().getString("user_currency_value"));
        // Prices come from a new request, so the test waits for the new currency code instead of
        // asserting at once.
        waitFor(() -> row(main, 0, R.id.item_home_list_text_price).getText().toString().endsWith("EUR"));
    }

    @Test
    public void signInEventReloadsHomeAndMine() {
        MainActivity main = openHome();
        String name = signUp();
        TextView hot = main.findViewById(R.id.home_text_hottitle);
        TextView mine = main.findViewById(R.id.mine_text_name);
        // Clearing the title lets the later wait prove that a reload happened.
        hot.setText("");
        // Two events, each with one field that differs, must not start a reload; the latest dialog
        // being hidden shows neither left a dialog open.
        EventBus.getDefault().post(new MessageEvent("event", "other"));
        EventBus.getDefault().post(new MessageEvent("other", "change"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the pair event and change reloads, and it refreshes both the home title and the
        // Mine tab's name.
        EventBus.getDefault().post(new MessageEvent("event", "change"));
        waitFor(() -> !TextUtils.isEmpty(hot.getText()) && name.equals(mine.getText().toString()));
    }
}
