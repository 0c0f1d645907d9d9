package com.welvatro.a7ka;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welvatro.a7ka.entity.remote.LoginEntity;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the stand-in shop server is up, the session is signed out with the
 * default currency, and every screen a test opens is destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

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
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            try {
                mControllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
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

    /** Opens the screen that {@code from} started last, and checks that it was {@code clz}. */
    protected <T extends Activity> T follow(Activity from, Class<T> clz) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !clz.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + clz.getSimpleName() + " to start, got " + next);
        }
        return open(clz, next);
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

    /** Waits until the given text is the latest toast. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs up a new member on the stand-in server and keeps its session, as login does. */
    protected static String signUp() {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        LoginEntity e = HttpManager.getInstence().getApiService()
                .onRegister(name, "secret1", name + "@mail.example").blockingFirst();
        SPUtils.getInstance().put("user_token", e.getData().getSession().getTokenInfo().getToken());
        SPUtils.getInstance().put("user_id", e.getData().getUser().getId());
        SPUtils.getInstance().put("user_account", name);
        return name;
    }
}
