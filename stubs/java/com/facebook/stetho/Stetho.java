// Stand-in for Stetho: the debug bridge is not rebuilt, so initialization does nothing.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
