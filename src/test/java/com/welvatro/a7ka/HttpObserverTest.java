/*
 * Runs real ApiService calls through a recording HttpObserver subclass to check which callbacks
 * fire, in what order, and what toast is shown. A successful call logs success then finish. A
 * refused login logs change, then fail with code 400, unless onChange returns true to take over.
 * An unreachable host logs fail with an empty code. run subscribes on the io scheduler, observes
 * on the main thread and waits until finish is logged, since finish comes last in every case
 * checked.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.a7ka.net.ApiService;
import com.welvatro.a7ka.net.HttpManager;
import com.welvatro.a7ka.net.HttpObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** HttpObserver's branches, through real calls to the stand-in server. */
public class HttpObserverTest extends AppTest {

    /** Writes down what the observer calls, in order. */
    private static class Probe<T extends BaseEntity> extends HttpObserver<T> {
        private final boolean mTakeOver;
        /**
         * Appended to by the observer callbacks; run polls it until finish appears.
         */
        private String mLog = "";

        Probe(boolean takeOver) {
            mTakeOver = takeOver;
        }

        @Override
        protected void onSuccess(T t) {
            mLog += "success;";
        }

        @Override
        protected boolean onChange() {
            mLog += "change;";
            // Returning true stops the default failure handling, so neither onFail nor a toast
            // follows.
            return mTakeOver;
        }

        @Override
        protected void onFail(String code) {
            mLog += "fail" + code + ";";
        }

        @Override
        protected void onFinish() {
            mLog += "finish;";
        }
    }

    private static <T extends BaseEntity> String run(Observable<T> call, boolean takeOver) {
        Probe<T> probe = new Probe<>(takeOver);
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(probe);
        waitFor(() -> probe.mLog.contains("finish"));
        return probe.mLog;
    }

    @Test
    public void successRefusalTakeOverAndNetworkError() {
        ApiService api = HttpManager.getInstance().getApiService();
        assertEquals("success;finish;", run(api.getHomeInfo(null, "USD"), false));
        assertNull(ShadowToast.getTextOfLatestToast());

        assertEquals("change;fail400;finish;", run(api.onLogin("demo", "wrong"), false));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The toast shadow is cleared so the next null check sees only what the take-over call
        // shows.
        ShadowToast.reset();
        assertEquals("change;finish;", run(api.onLogin("demo", "wrong"), true));
        assertNull(ShadowToast.getTextOfLatestToast());

        ApiService nowhere = HttpManager.getInstance().getApiService("https://nowhere.example");
        // A host that cannot be reached fails with no code, so the log reads fail with nothing
        // after it.
        assertEquals("fail;finish;", run(nowhere.getHomeInfo(null, "USD"), false));
        assertEquals("网络异常,请稍后再试!", ShadowToast.getTextOfLatestToast());
    }
}
