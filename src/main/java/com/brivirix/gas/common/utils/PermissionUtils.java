/*
 * Requests any runtime permissions that are not yet granted and checks the answers.
 * requestPermission returns true when nothing needs requesting, which includes every device below
 * Android 6.0, where permissions are granted at install time. Otherwise it starts the system
 * request and returns false. The activity later passes the results to allGranted.
 */
package com.brivirix.gas.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求工具类
 */

public class PermissionUtils {

    /**
     * 进行权限请求
     *
     * @param activity
     * @param permissions
     * @return 是否有权限
     */
    public static boolean requestPermission(Activity activity, List<String> permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();


            //逐个判断你要的权限是否已经通过
            for (String permission : permissions) {
                // Only permissions that are still missing go into the request, so permissions
                // already granted are not asked for again.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);//添加还未授予的权限到mPermissionList中
                }
            }
            if (!mPermissionList.isEmpty()) {//申请权限
                String[] permissionsArray = new String[mPermissionList.size()];
                mPermissionList.toArray(permissionsArray);
                // Answered in onRequestPermissionsResult with request code 1013.
                activity.requestPermissions(permissionsArray, 1013);
                // Here false means the request is pending, not denied; the answer arrives later
                // through the activity callback.
                return false;
            } else {//说明权限都已经通过，可以做你想做的事情去
                return true;
            }
        }
        return true;
    }

    /**
     * requestPermission 请求的结果是否全部通过
     *
     * @param grantResults onRequestPermissionsResult 收到的结果
     * @return 有结果且每一项都已授予
     */
    public static boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result array, which the system can deliver when the request is interrupted,
        // counts as not granted.
        return grantResults.length > 0;
    }
}
