package com.welvatro.devlibrary;

import android.content.Context;

/**
 * Holds the application context for the library's helpers.
 */
public class Dev {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
