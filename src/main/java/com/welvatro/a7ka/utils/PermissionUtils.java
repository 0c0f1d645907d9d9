/*
 * Checks runtime permissions for an Activity and starts a system request when a permission is not
 * granted. Both overloads return true only when a request was started, and the answer then arrives
 * later in onRequestPermissionsResult under the given request code.
 */
package com.welvatro.a7ka.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.welvatro.devlibrary.utils.AndroidVersionUtils;

public class PermissionUtils {
    /**
     * 检查权限，未授权时申请
     * @param permissionRequestCode
     * @param permission
     * @return 是否发起了权限申请
     */
    public static boolean checkPermission(@NonNull Activity activity, @NonNull String permission, @NonNull int permissionRequestCode) {
        boolean requested = false;
        // When this version check fails, nothing is checked or requested and false is returned.
        if (AndroidVersionUtils.checkSdkVersion(Build.VERSION_CODES.M)) {  // 如果API大于等于23
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, permission)) {
                // 判断该权限是不是给我们授权了
                requested = false;
            }else {
                // 未获得权限，调用requestPersissions方法申请
                String[] permissions = {permission};
                // The request is asynchronous, so true means the request is pending, not that the
                // permission is granted.
                activity.requestPermissions(permissions, permissionRequestCode);
                requested = true;
            }
        }
        return requested;
    }

    /**
     * 检查多个权限，有未授权的就全部申请
     * @param activity
     * @param permissions
     * @param permissionRequestCode
     * @return 是否发起了权限申请
     */
    public static boolean checkPermission(
            @NonNull Activity activity, @NonNull String[] permissions,
            @NonNull int permissionRequestCode) {
        boolean requested = false;
        if (AndroidVersionUtils.checkSdkVersion(Build.VERSION_CODES.M)) {
            // Stops at the first permission that is not granted and requests the whole array,
            // including ones already granted; an empty or fully granted array returns false.
            for(String per : permissions){
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, per)) {
                    continue;
                }else {
                    // 没有权限，都申请下
                    activity.requestPermissions(permissions, permissionRequestCode);
                    // The break keeps it to at most one request call per invocation.
                    requested = true;
                    break;
                }
            }
        }
        return requested;
    }
}
