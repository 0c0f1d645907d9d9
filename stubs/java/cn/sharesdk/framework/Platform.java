// Stand-in for ShareSDK's Platform: authorizes a user made once per platform on this device and kept in preferences,
// reporting on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class Platform {

    private final SharedPreferences mPrefs;
    private final String mName;
    private PlatformActionListener mListener;

    Platform(Context context, String name) {
        mPrefs = context.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
        mName = name;
    }

    public PlatformDb getDb() {
        return new PlatformDb(mPrefs, mName);
    }

    public boolean isAuthValid() {
        return mPrefs.getBoolean(mName + "_auth", false);
    }

    /** Ends the authorization; the device's user for this platform stays the same. */
    public void removeAccount(boolean removeCookie) {
        mPrefs.edit().putBoolean(mName + "_auth", false).apply();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void authorize() {
        grant();
        report();
    }

    /** Reports the user, authorizing first when needed. */
    public void showUser(String account) {
        if (!isAuthValid()) {
            grant();
        }
        report();
    }

    private void grant() {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (getDb().getUserId() == null) {
            editor.putString(mName + "_id", UUID.randomUUID().toString())
                    .putString(mName + "_name", mName + "用户" + String.format(Locale.US, "%04d", new Random().nextInt(10000)))
                    .putString(mName + "_icon", "https://shop.example/images/avatar.png");
        }
        editor.putBoolean(mName + "_auth", true).apply();
    }

    private void report() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(Platform.this, 0, getDb().toMap());
                }
            }
        });
    }
}
