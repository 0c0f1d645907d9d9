package com.welvatro.devlibrary.utils;

import android.os.Build;

/**
 * Android SDK版本工具类
 */
public class AndroidVersionUtils {

    // Exposes the SDK version code constants
    class Version extends Build.VERSION_CODES {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 检查sdk版本
     */
    public static boolean checkSdkVersion(int version) {
        // The check is inclusive: a device on SDK 23 passes checkSdkVersion(21) and
        // checkSdkVersion(23) but fails checkSdkVersion(24).
        return getSdkVersion() >= version;
    }

}
