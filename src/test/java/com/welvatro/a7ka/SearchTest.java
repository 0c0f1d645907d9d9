/*
 * Exercises the search screen's three panels (start, result and empty), whose visibility flips as
 * searches run and back is pressed. typeAndSearch sets the text and fires the IME search action on
 * the edit box, the same path the keyboard's search key takes. visibility and found read the
 * current state. Each test assigns mSearch before using the helpers, since all of them read from
 * it.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.a7ka.ui.activity.search.SearchActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;

/** Search by start key, hot keyword or keyboard; results page in; back leaves the results, then closes. */
public class SearchTest extends AppTest {

    private SearchActivity mSearch;

    private void typeAndSearch(String key) {
        EditText edit = mSearch.findViewById(R.id.search_edit_msg);
        shadowOf(mSearch).setCurrentFocus(edit);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private int visibility(int id) {
        return mSearch.findViewById(id).getVisibility();
    }

    private String found() {
        return ((TextView) mSearch.findViewById(R.id.search_text_num)).getText().toString();
    }

    @Test
    public void searchByStartKeyTagAndKeyboardThenBackOut() {
        // A start key in the intent searches at once, so the result panel appears without any
        // typing.
        mSearch = open(SearchActivity.class, new Intent().putExtra("intent_search_key", "会员"));
        waitFor(() -> visibility(R.id.search_view_result) == View.VISIBLE);
        assertEquals("找到4个相关", found());
        assertEquals(View.GONE, visibility(R.id.search_view_start));

        // The head back button returns to the start panel instead of closing the screen.
        mSearch.findViewById(R.id.view_head_back).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.search_view_start));
        assertEquals(View.GONE, visibility(R.id.search_view_result));
        TagFlowLayout tags = mSearch.findViewById(R.id.search_view_flow);
        // The hot keywords arrive asynchronously, so the test waits for all six tags. The fifth
        // (index 4) holds the same key that is typed later on.
        waitFor(() -> tags.getChildCount() == 6);
        TextView tag = (TextView) tags.getChildAt(4);
        assertEquals("钻石", tag.getText().toString());
        tag.performClick();
        waitFor(() -> visibility(R.id.search_view_result) == View.VISIBLE);
        assertEquals("找到3个相关", found());
        // The count line and the adapter size agree at 3 because this result fits in a single
        // page.
        assertEquals(3, ((RecyclerView) mSearch.findViewById(R.id.search_view_recycler)).getAdapter().getItemCount());

        typeAndSearch("没有这种商品");
        waitFor(() -> visibility(R.id.search_view_empty) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.search_view_result));

        // Back steps down one level at a time: from the empty or result panel to start, and only
        // from start does the screen finish.
        mSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, visibility(R.id.search_view_start));
        assertEquals(View.GONE, visibility(R.id.search_view_empty));
        assertFalse(mSearch.isFinishing());
        mSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mSearch.isFinishing());
    }

    @Test
    public void tagResultsPageInUntilTheServerHasNoMore() {
        mSearch = open(SearchActivity.class);
        TagFlowLayout tags = mSearch.findViewById(R.id.search_view_flow);
        waitFor(() -> tags.getChildCount() == 6);
        tags.getChildAt(5).performClick();
        RecyclerView list = mSearch.findViewById(R.id.search_view_recycler);
        // The first reply holds 10 rows out of 12 found, so a page is 10 rows and one more page of
        // 2 remains.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("找到12个相关", found());
        // Reaching the end of the list asks for the next page, which appends the remaining 2 rows,
        // giving 12.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, list.getAdapter().getItemCount());

        // "more" was 0: the end asks for nothing (a request would run and answer at once here)
        requestsInline(() -> scrollToEnd(list));
        // The list stays at 12 rows and the result panel stays shown, so the extra scroll neither
        // added rows nor swapped panels.
        assertEquals(View.VISIBLE, visibility(R.id.search_view_result));
        assertEquals(12, list.getAdapter().getItemCount());

        // a new search empties the shown list at once, so scrolling before its reply binds no old row
        typeAndSearch("钻石");
        // A large upward scroll makes the list rebind its rows while the new reply is still
        // pending.
        list.scrollBy(0, -5000);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // a search made before the last one answered drops that one's reply
        requestsInline(() -> {
            // Tag 5 is searched first and tag 4 second, both inside one inline block. idle then
            // delivers anything still queued.
            tags.getChildAt(5).performClick();
            tags.getChildAt(4).performClick();
        });
        idle();
        // Only the later search's 3 results show; the 12-result reply from tag 5 was dropped.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("找到3个相关", found());
    }
}
