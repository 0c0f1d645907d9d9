/*
 * Drives the goods list of category "1" in HotActivity: it waits for a first page of 10 rows,
 * scrolls to load an 11th, checks that a further scroll adds none, then taps the sort controls and
 * checks which name lands at a fixed row. The helpers share the activity and its RecyclerView
 * through two fields, so openCategory must run before sortBy or name. A row tap is checked through
 * the product id carried in the started detail intent.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.a7ka.ui.activity.home.HotActivity;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;

import org.junit.Test;

/** A category's goods, paged in while scrolling and sorted; a row opens its product detail. */
public class GoodsListTest extends AppTest {

    private HotActivity mHot;
    private RecyclerView mList;

    /**
     * Every test begins here. Waiting for exactly 10 rows means the first page has bound before
     * any row is read.
     */
    private void openCategory() {
        mHot = open(HotActivity.class, new Intent().putExtra("intent_clazz_id", "1"));
        mList = mHot.findViewById(R.id.hot_view_recycler);
        waitFor(() -> mList.getAdapter().getItemCount() == 10);
    }

    /** Taps a sort and waits for its first page. */
    private void sortBy(int id) {
        mHot.findViewById(id).performClick();
        // Each sort starts again from a first page, so the count falls back to 10 even after
        // paging had reached 11.
        waitFor(() -> mList.getAdapter().getItemCount() == 10);
    }

    private String name(int position) {
        return ((TextView) rowAt(mList, position).findViewById(R.id.item_hot_text_name)).getText().toString();
    }

    @Test
    public void categoryGoodsPageInSortAndOpenTheirDetail() {
        openCategory();
        assertEquals("手游点券 60面值", name(0));
        scrollToEnd(mList);
        // 11 rows means the second page held a single item.
        waitFor(() -> mList.getAdapter().getItemCount() == 11);
        assertEquals("端游点卡 300元", name(10));
        scrollToEnd(mList);
        // With every item loaded, another scroll to the end must add nothing.
        assertEquals(11, mList.getAdapter().getItemCount());

        sortBy(R.id.hot_text_sort_hot);
        assertEquals("手游点券 30面值", name(2));
        sortBy(R.id.hot_text_sort_defualt);
        assertEquals("手游钻石 1000颗", name(2));

        // a sort tapped before the last one answered drops that one's reply
        requestsInline(() -> {
            mHot.findViewById(R.id.hot_text_sort_hot).performClick();
            mHot.findViewById(R.id.hot_text_sort_defualt).performClick();
        });
        // idle lets both replies arrive. The count back at 10 and the default-sort name at row 2
        // show that only the later sort's page is shown.
        idle();
        assertEquals(10, mList.getAdapter().getItemCount());
        assertEquals("手游钻石 1000颗", name(2));

        rowAt(mList, 1).performClick();
        Intent next = started(mHot, ProductDetailActivity.class);
        assertEquals("2", next.getStringExtra("intent_product_id"));
    }

    @Test
    public void priceSortFlipsItsOrderAndArrowAndKeepsItWhilePaging() {
        openCategory();
        ImageView arrow = mHot.findViewById(R.id.hot_img_sort_price);
        // The price sort is tapped here through its outer view and later through its text, so both
        // must toggle the same sort.
        sortBy(R.id.hot_view_sort_price);
        assertEquals("端游点卡 30元", name(0));
        assertEquals(R.drawable.res_sort_down_blue, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        scrollToEnd(mList);
        waitFor(() -> mList.getAdapter().getItemCount() == 11);
        assertEquals("手游钻石 5000颗", name(10));

        // A second tap on the active price sort reverses it: the last row of the ascending order
        // moves to the top and the arrow turns upward.
        sortBy(R.id.hot_text_sort_price);
        assertEquals("手游钻石 5000颗", name(0));
        assertEquals(R.drawable.res_sort_up_blue, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        sortBy(R.id.hot_text_sort_price);
        assertEquals("端游点卡 30元", name(0));

        // another sort drops the direction: hot is not ascending, and price starts again ascending
        sortBy(R.id.hot_text_sort_hot);
        assertEquals("手游点券 60面值", name(0));
        // Leaving the price sort resets its arrow to the black downward icon.
        assertEquals(R.drawable.res_sort_down_black, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        sortBy(R.id.hot_view_sort_price);
        assertEquals("端游点卡 30元", name(0));
        assertEquals(R.drawable.res_sort_down_blue, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }
}
