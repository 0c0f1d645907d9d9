/*
 * Reports the display width in pixels, read from the context's resources.
 */
package com.welvatro.a7ka.widget;

import android.content.Context;

public class CustomViewUtil {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
