/*
 * Runs a caller-supplied Dispose callback on the AsyncTask worker thread with the HttpParams
 * passed to execute, and returns nothing to the UI thread.
 */
package com.welvatro.a7ka.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.welvatro.devlibrary.net.HttpParams;

public class ImagePushTask extends AsyncTask<HttpParams, Void, Void> {
    private final Context mContext;
    private final Dispose listener;

    public ImagePushTask(Context context, Dispose listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(HttpParams... params) {
        // Only the first argument is used, so calling execute() with no arguments throws here.
        HttpParams param = params[0];
        listener.doSomething(param);
        return null;
    }

    public interface Dispose {
        // 写一个通用的方法
        void doSomething(HttpParams param);
    }
}
