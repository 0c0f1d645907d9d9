/*
 * Reports the screen height in pixels, read from the context's display metrics.
 */
package com.welvatro.devlibrary.utils;

import android.content.Context;

public class DeviceUtils {

    /**
     * Screen height in pixels.
     */
    public static int heightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
