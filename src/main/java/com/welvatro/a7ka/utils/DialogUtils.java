package com.welvatro.a7ka.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * Asks to confirm the message; the ok button runs the listener, cancel only closes.
     */
    public static void show(Context context, String message, String okText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, listener)
                .setNegativeButton("取消", null)
                .show();
    }
}
