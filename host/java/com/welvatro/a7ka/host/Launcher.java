/*
 * Starts a local shop server, boots MainActivity under Robolectric and prints what its home screen
 * shows. ShopServer.start runs first so the home request has something to answer it, and setup()
 * takes the activity through create, start and resume. The loop then keeps idling the main looper
 * until the hot title has text or thirty seconds pass. After that, the tab labels, currency, hot
 * title and one line per list item go into one string, which is printed.
 */
package com.welvatro.a7ka.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * Starts the app in its host: the stand-in shop server comes up, Robolectric creates App and
 * launches MainActivity, and once the home page has loaded what the screen shows is printed.
 * Run with {@code mvn -q test -Dtest=Launcher} (README); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        ShopServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView hotTitle = activity.findViewById(R.id.home_text_hottitle);
        // The deadline is 30 000 ms; if the title never fills, the loop still ends and the
        // printout shows an empty hot title.
        long end = System.currentTimeMillis() + 30000;
        while (TextUtils.isEmpty(hotTitle.getText()) && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, where the title gets set; the 50 ms sleep
            // gives background work time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        TabLayout tabs = activity.findViewById(R.id.main_view_tabs);
        StringBuilder screen = new StringBuilder("\n==== MainActivity ====\nTabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        TextView currency = activity.findViewById(R.id.home_text_currency);
        screen.append("\nCurrency: ").append(currency.getText());
        screen.append("\nHot title: ").append(hotTitle.getText()).append('\n');
        RecyclerView list = activity.findViewById(R.id.home_view_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are made and bound through the adapter itself rather than read from the
            // RecyclerView, so every item is printed, even one that would never be laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // The casts expect every row layout to contain both the name and the price text views;
            // a view type without them would throw here.
            screen.append("  ").append(((TextView) row.findViewById(R.id.item_home_list_text_name)).getText())
                    .append("  ").append(((TextView) row.findViewById(R.id.item_home_list_text_price)).getText())
                    .append('\n');
        }
        System.out.println(screen);
    }
}
