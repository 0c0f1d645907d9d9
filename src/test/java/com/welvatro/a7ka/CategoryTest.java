/*
 * Robolectric test of the category page of the main screen. It switches the pager to page 1 and
 * waits until the category list and the child grid have loaded. It then checks that the first
 * category starts selected and that tapping another moves the selection and reloads the grid.
 * Finally it checks that a banner page and a grid cell each open the hot-goods screen with their
 * own category id.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.a7ka.ui.activity.MainActivity;
import com.welvatro.a7ka.ui.activity.home.HotActivity;

import org.junit.Test;

/** Categories with the first checked, their ads banner and the checked one's children. */
public class CategoryTest extends AppTest {

    /**
     * Scrolls the cell into view first, because a cell off screen has no view holder.
     */
    private static String gridName(RecyclerView grid, int position) {
        return ((TextView) rowAt(grid, position).findViewById(R.id.item_clazz_grid_text_name)).getText().toString();
    }

    @Test
    public void categoriesBannerAndChildren() {
        MainActivity main = open(MainActivity.class);
        main.setVpItem(1);
        RecyclerView list = main.findViewById(R.id.clazz_view_recycler);
        RecyclerView grid = main.findViewById(R.id.clazz_view_grid);
        // Both adapters are filled from replies on other threads, so the counts are polled rather
        // than read once.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && grid.getAdapter().getItemCount() == 2);
        assertTrue(rowAt(list, 0).findViewById(R.id.item_category_text_name).isSelected());
        assertFalse(rowAt(list, 1).findViewById(R.id.item_category_text_name).isSelected());
        assertEquals("手游点券", gridName(grid, 0));
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.clazz_view_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());

        rowAt(list, 1).performClick();
        assertTrue(rowAt(list, 1).findViewById(R.id.item_category_text_name).isSelected());
        assertFalse(rowAt(list, 0).findViewById(R.id.item_category_text_name).isSelected());
        // The grid is reloaded for the new category by another reply, hence the wait.
        waitFor(() -> "应用商店卡".equals(gridName(grid, 0)));

        banner.getChildAt(0).performClick();
        // started takes that intent off the shadow's queue, so the grid tap's intent below is the
        // next one that follow reads.
        Intent next = started(main, HotActivity.class);
        assertEquals("11", next.getStringExtra("intent_clazz_id"));
        rowAt(grid, 1).performClick();
        assertEquals("22", follow(main, HotActivity.class).getIntent().getStringExtra("intent_clazz_id"));
    }
}
