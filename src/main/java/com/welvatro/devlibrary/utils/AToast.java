/*
 * Shows a short toast with the context that Dev.init stored, so Dev.init must have run first.
 */
package com.welvatro.devlibrary.utils;

import android.widget.Toast;

import com.welvatro.devlibrary.Dev;

public class AToast {

    public static void show(String msg) {
        Toast.makeText(Dev.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
