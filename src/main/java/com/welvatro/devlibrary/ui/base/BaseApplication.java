/*
 * Stores the running application in a static field during onCreate, before the subclass's init
 * runs. getInstance and getContext therefore return it from then on, and they return null before
 * onCreate.
 */
package com.welvatro.devlibrary.ui.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the running application and hands start-up work to {@link #init()}.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        init();
    }

    protected abstract void init();

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }
}
