/*
 * Launches the app as the host does and checks the main screen. The application object must be
 * App, and MainActivity must show four tabs. The home tab must load its hot title and goods list.
 * Switching tabs, by TabLayout or by setVpItem, must move the shared ViewPager to that page, where
 * the category list and the mine page's name view are then found.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.welvatro.a7ka.app.App;
import com.welvatro.a7ka.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The host creates App and launches MainActivity with its four tabs. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsFourTabsAndLoadsHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity main = open(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.main_view_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("首页", tabs.getTabAt(0).getText());
        assertEquals("我的", tabs.getTabAt(3).getText());
        TextView hot = main.findViewById(R.id.home_text_hottitle);
        // The hot title fills in once the home data answers, so the goods list is checked only
        // after it appears.
        waitFor(() -> !TextUtils.isEmpty(hot.getText()));
        RecyclerView goods = main.findViewById(R.id.home_view_list);
        assertTrue(goods.getAdapter().getItemCount() > 1);

        ViewPager pager = main.findViewById(R.id.main_view_vp);
        tabs.getTabAt(1).select();
        // Selecting a tab moves the pager at once, but the category list loads later, hence the
        // wait that follows.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView categories = main.findViewById(R.id.clazz_view_recycler);
        waitFor(() -> categories.getAdapter().getItemCount() > 0);

        // setVpItem sets the pager directly, bypassing the tabs.
        main.setVpItem(3);
        assertEquals(3, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.mine_text_name));
    }
}
