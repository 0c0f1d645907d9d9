/*
 * Keeps one wrapper per SharedPreferences file name, opened in private mode on first use, and
 * offers typed put and get overloads over it; getInstance() uses the file "spconfig". Every put is
 * applied asynchronously, and each single-argument getter supplies a fixed default for a missing
 * key.
 */
package com.welvatro.a7ka.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.welvatro.devlibrary.Dev;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {
    /**
     * Keyed by file name, so repeated getInstance calls with the same name share a single wrapper.
     */
    private static Map<String, SPUtils> spuMap = new HashMap<>();
    private SharedPreferences sp;

    private SPUtils(String spname) {
        sp = Dev.getContext().getSharedPreferences(spname, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spconfig");
    }

    public static SPUtils getInstance(String spname) {
        SPUtils spUtils = spuMap.get(spname);
        if (spUtils == null) {
            spUtils = new SPUtils(spname);
            spuMap.put(spname, spUtils);
        }
        return spUtils;
    }

    public void put(@NonNull String key, @NonNull String val) {
        sp.edit().putString(key, val).apply(); // 异步提交，apply异步，commit同步
    }

    public String getString(@NonNull String key) {
        // A missing key yields "" rather than null; UI.getToken turns that back into null.
        return sp.getString(key, "");
    }

    public String getString(@NonNull String key, String defVal) {
        return sp.getString(key, defVal);
    }

    public void put(@NonNull String key, @NonNull int val) {
        sp.edit().putInt(key, val).apply(); // 异步提交，apply异步，commit同步
    }

    /**
     * A missing key gives -1, so a stored -1 looks the same as no value; a key stored as another
     * type makes SharedPreferences throw ClassCastException.
     */
    public int getInt(@NonNull String key) {
        return sp.getInt(key, -1);
    }

    public int getInt(@NonNull String key, int defVal) {
        return sp.getInt(key, defVal);
    }

    public void put(@NonNull String key, @NonNull long val) {
        sp.edit().putLong(key, val).apply(); // 异步提交，apply异步，commit同步
    }

    /**
     * Reads a long and returns -1 when the key is missing.
     */
    public long getLongInt(@NonNull String key) {
        return sp.getLong(key, -1);
    }

    public long getLong(@NonNull String key, long defVal) {
        return sp.getLong(key, defVal);
    }

    public void put(@NonNull String key, @NonNull float val) {
        sp.edit().putFloat(key, val).apply(); // 异步提交，apply异步，commit同步
    }

    public float getFloat(@NonNull String key) {
        return sp.getFloat(key, -1);
    }

    public float getFloat(@NonNull String key, float defVal) {
        return sp.getFloat(key, defVal);
    }

    public void put(@NonNull String key, @NonNull boolean val) {
        sp.edit().putBoolean(key, val).apply(); // 异步提交，apply异步，commit同步
    }

    public boolean getBoolean(@NonNull String key) {
        // A missing key gives false.
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull String key, boolean defVal) {
        return sp.getBoolean(key, defVal);
    }
}
