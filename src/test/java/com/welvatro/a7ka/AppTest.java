package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvatro.a7ka.entity.local.MessageEvent;
import com.welvatro.a7ka.entity.remote.LoginEntity;
import com.welvatro.a7ka.entity.remote.OrderResultEntity;
import com.welvatro.a7ka.net.ApiService;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.utils.SPUtils;
import com.welvatro.a7ka.utils.util.UI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the stand-in shop server is up, the session is signed out with the
 * default currency, and every screen a test opens is destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUpApp() {
        ShopServer.start();
        SPUtils sp = SPUtils.getInstance();
        sp.put("user_token", "");
        sp.put("user_id", "");
        sp.put("user_account", "");
        sp.put("base_url", "");
        sp.put("user_currency", "USD");
        sp.put("user_currency_value", "美元");
    }

    @After
    public void tearDownApp() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            try {
                mControllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    /** From now on keeps each MessageEvent posted on the EventBus, as "key:value", in the list returned. */
    protected List<String> recordEvents() {
        EventBus.getDefault().register(this);
        return mEvents;
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        mEvents.add(event.getKey() + ":" + event.getValue());
    }

    /** Opens a screen as the system would, with the intent's extras. */
    protected <T extends Activity> T open(Class<T> clz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clz, intent).setup();
        mControllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> clz) {
        return open(clz, new Intent());
    }

    /** The intent that {@code from} started last, checked to be for {@code clz}. */
    protected static Intent started(Activity from, Class<?> clz) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(clz.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen that {@code from} started last, and checks that it was {@code clz}. */
    protected <T extends Activity> T follow(Activity from, Class<T> clz) {
        return open(clz, started(from, clz));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs the taps with each request sent at once on this thread; the replies wait for idle(). */
    protected static void requestsInline(Runnable taps) {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            taps.run();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    /** Waits until the given text is the latest toast. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs up a new member on the stand-in server and keeps its session, as login does. */
    protected static String signUp() {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        LoginEntity e = HttpManager.getInstance().getApiService()
                .onRegister(name, "secret1", name + "@mail.example").blockingFirst();
        SPUtils.getInstance().put("user_token", e.getData().getSession().getTokenInfo().getToken());
        SPUtils.getInstance().put("user_id", e.getData().getUser().getId());
        SPUtils.getInstance().put("user_account", name);
        return name;
    }

    /** Checks the latest confirm dialog's message and presses its ok button. */
    protected static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Places an order of goods 2 (a game account, 45 points each) for the signed-in member. */
    protected static OrderResultEntity.DataBean placeOrder(int number, String payId) {
        ApiService api = HttpManager.getInstance().getApiService();
        Map<String, String> specs = new HashMap<>();
        specs.put("spec[0]", "1");
        specs.put("spec_value[0]", "player1");
        specs.put("spec[2]", "2");
        specs.put("spec_value[2]", "s1");
        api.toBuy(UI.getToken(), "USD", "2", String.valueOf(number), null, null, specs).blockingFirst();
        return api.onCreateOrder(UI.getToken(), "USD", payId, null, null, null).blockingFirst().getData();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The row at that position of a list, scrolled into view. */
    protected static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a list to its end and lets go there, as a finger would. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
    }
}
