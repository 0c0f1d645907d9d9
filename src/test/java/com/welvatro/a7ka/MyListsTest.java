/*
 * Checks MarkActivity for collected goods and MyPackActivity for bonuses, each against a freshly
 * signed-up member. openElevenCollected adds goods 1 to 11 through blocking ApiService calls
 * before opening the screen, so the list starts with a full first page of 10 and a second page of
 * 1. An empty list hides its RecyclerView. Deletes go through a confirm dialog and are checked
 * both in the adapter and after reopening. A bonus serial is trimmed, added once and refused a
 * second time.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welvatro.a7ka.net.ApiService;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.ui.activity.home.ProductDetailActivity;
import com.welvatro.a7ka.ui.activity.mine.MarkActivity;
import com.welvatro.a7ka.ui.activity.mine.MyPackActivity;
import com.welvatro.a7ka.utils.util.UI;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collections and bonuses. */
public class MyListsTest extends AppTest {

    /** Collects goods 1 to 11 for the signed-in member and opens the collections at their first page of 10. */
    private MarkActivity openElevenCollected() {
        ApiService api = HttpManager.getInstance().getApiService();
        for (int i = 1; i <= 11; i++) {
            // blockingFirst makes each add finish before the next one and before the screen loads,
            // so all 11 are stored when page 1 is requested.
            api.addCollect(UI.getToken(), String.valueOf(i)).blockingFirst();
        }
        MarkActivity mark = open(MarkActivity.class);
        RecyclerView list = mark.findViewById(R.id.mark_view_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return mark;
    }

    @Test
    public void collectionsPageOpenAndDelete() {
        signUp();
        RecyclerView none = open(MarkActivity.class).findViewById(R.id.mark_view_recycler);
        // With nothing collected, the list is hidden rather than shown empty.
        waitFor(() -> none.getVisibility() == View.GONE);

        MarkActivity mark = openElevenCollected();
        RecyclerView list = mark.findViewById(R.id.mark_view_recycler);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("视频会员 年卡", text(rowAt(list, 10), R.id.item_mark_text_name));
        // The price is written as symbol, two decimals, then the currency code with no space.
        assertEquals("$59.90USD", text(rowAt(list, 10), R.id.item_mark_text_price));
        rowAt(list, 10).findViewById(R.id.item_mark_view_buy).performClick();
        Intent buy = started(mark, ProductDetailActivity.class);
        assertEquals("11", buy.getStringExtra("intent_product_id"));

        View delete = rowAt(list, 0).findViewById(R.id.item_mark_img_delete);
        delete.performClick();
        // The negative button cancels, so the second click opens the dialog again and only the
        // confirmed delete counts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        delete.performClick();
        confirm("确认删除该商品");
        waitForToast("删除成功");
        // The row is dropped locally, going from 11 to 10. Reopening the screen shows that 10 are
        // also stored, with a different good now at the top.
        assertEquals(10, list.getAdapter().getItemCount());
        RecyclerView again = open(MarkActivity.class).findViewById(R.id.mark_view_recycler);
        waitFor(() -> again.getAdapter().getItemCount() == 10);
        assertEquals("手游点券 300面值", text(rowAt(again, 0), R.id.item_mark_text_name));
    }

    @Test
    public void twoDeletesBeforeTheirRepliesAndAnEmptyLastPageKeepTheRightRows() {
        signUp();
        MarkActivity mark = openElevenCollected();
        RecyclerView list = mark.findViewById(R.id.mark_view_recycler);
        // The name at row 2 is kept so the test can see that the deletes removed rows 0 and 1 and
        // not a shifted pair.
        String third = text(rowAt(list, 2), R.id.item_mark_text_name);
        rowAt(list, 0).findViewById(R.id.item_mark_img_delete).performClick();
        rowAt(list, 1).findViewById(R.id.item_mark_img_delete).performClick();
        // Both confirm dialogs are open at once, so confirming both before either reply returns
        // checks that each delete removes its own row.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(third, text(rowAt(list, 0), R.id.item_mark_text_name));

        // the server now holds 9, so page 2 comes back empty
        scrollToEnd(list);
        // The empty page must close the loading dialog yet keep the list visible with its 8 rows.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void bonusesListAndRedeemSerial() {
        signUp();
        MyPackActivity pack = open(MyPackActivity.class);
        RecyclerView list = pack.findViewById(R.id.bonus_view_recycler);
        waitFor(() -> list.getVisibility() == View.GONE);
        View add = pack.findViewById(R.id.bonus_bt_add);
        add.performClick();
        // An empty serial is refused before any request, so the toast is read without waiting.
        assertEquals("请输入红包序列号", ShadowToast.getTextOfLatestToast());

        ((EditText) pack.findViewById(R.id.bonus_edit_msg)).setText(" HB10000003 ");
        // The spaces around the serial must be trimmed for it to be accepted.
        add.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = rowAt(list, 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("新人红包", text(row, R.id.item_bonus_text_name));
        assertEquals("未使用", text(row, R.id.item_bonus_text_status));
        assertEquals("$5.00USD", text(row, R.id.item_bonus_text_money));
        assertEquals("满20.00USD可以使用", text(row, R.id.item_bonus_text_need));
        // The money and the threshold both use two decimals with the code appended, and the
        // threshold leaves out the symbol.
        assertEquals("截止日期:2030-12-31", text(row, R.id.item_bonus_text_time));

        add.performClick();
        waitForToast("该红包已被使用");
        // The refused second add must leave the one row in place.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}
