/*
 * Wraps Android runtime-permission checks and requests for an Activity, plus clearing the app's
 * notifications. Every permission method is gated on CheckVersion.isVersion23(). When that check
 * is false, the has* methods return true and the request methods do nothing. Both request methods
 * use request code 1, so the activity's result callback cannot tell them apart by code.
 * getInstance hands out one shared instance.
 */
package com.teldalia.kt.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissonUtils {

    /**
     * Created on the first getInstance call and then reused; the class holds no other state.
     */
    private static PermissonUtils sPermissonUtils;
    public static PermissonUtils getInstance() {
        if (sPermissonUtils == null) {
            sPermissonUtils = new PermissonUtils();
        }
        return sPermissonUtils;
    }

    /**
     * 通用请求权限方法
     * @param activity
     * @param permission
     */
    public void requestPermission(Activity activity, String permission) {
        // Asks only when the permission is not yet granted, so calls after a grant show no dialog.
        // The outcome arrives later in the activity's onRequestPermissionsResult with code 1.
        if (CheckVersion.isVersion23()) {
            int hasWriteStoragePermission = activity.checkSelfPermission(permission);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{permission}, 1);
            }
        }
    }

    /**
     * 是否获取了相机权限
     * @param activity
     * @return
     */
    public boolean hasCameraPermission(Activity activity) {
        if (CheckVersion.isVersion23()) {
            int permissionCheck = activity.checkSelfPermission(Manifest.permission.CAMERA);
            return permissionCheck == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * 音视频权限
     * @param activity
     * @return
     */
    public boolean hasStorageAndAudioPermission(Activity activity) {
        // Returns true only when both write-storage and record-audio are granted; either one
        // missing gives false.
        boolean rst = false;
        if (CheckVersion.isVersion23()) {
            boolean hasWriteStoragePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean hasAudioPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (hasWriteStoragePermission && hasAudioPermission) {
                rst = true;
            }
        } else {
            rst = true;
        }
        return rst;
    }

    /**
     * 检查悬浮框权限
     * @param activity
     */
    public void checkOverlayPermission(Activity activity) {
        if (CheckVersion.isVersion23()) {
            try {
                // Looks up Settings.canDrawOverlays by reflection and invokes it statically with
                // the activity; any failure, such as the method being absent, is swallowed.
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                boolean hasPermission = (Boolean) canDrawOverlays.invoke(null, activity);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取所有权限地位置、内存、相机等
      */
    public void requestAllPermissions(Activity activity) {
        // Fine and coarse location, read and write storage, camera and microphone.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        };

        List<String> mPermissionList = new ArrayList<>();
        // Collects only the ungranted permissions so the system prompt lists just those; when all
        // six are granted, no request is made.
        if (CheckVersion.isVersion23()) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                int permission_CHECK = activity.checkSelfPermission(permissions[i]);
                if (permission_CHECK != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.size() > 0) {
                String[] strings = mPermissionList.toArray(new String[mPermissionList.size()]);
                activity.requestPermissions(strings, 1);
            }
        }

    }

    /**
     * 清除所有通知
     * @param activity
     */
    public void clearNotifications(Activity activity) {
        // Cancels every notification this app has posted, not only those from this activity.
        NotificationManagerCompat.from(activity).cancelAll();
    }

}
