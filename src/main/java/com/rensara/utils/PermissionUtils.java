/*
 * Wraps the runtime permission calls of the support library. It checks whether permissions are
 * granted, requests them from an Activity or a Fragment, and sends the user to the app's system
 * settings page after a refusal. Request results arrive in the caller's onRequestPermissionsResult
 * under the request code passed in, such as PERMISSION_MULTIPLE. showMessageDilog puts both paths
 * in one dialog: request again, or open settings. requestPermissionActivity does not request
 * anything itself; it only opens the settings page.
 */
package com.rensara.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * android6.0权限适配工具类
 *
 */
public class PermissionUtils {

    private static String TAG = "PermissionUtils";
    public static final int PERMISSION_READ_PHONE_STATE = 1;
    /**
     * The two permissions requested together for phone state; hasSelfPermissions on this array is
     * true only when both are granted.
     */
    public static String[] permissionReadPhoneState = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final int PERMISSION_SYSTEM_ALERT_WINDOW = 24;
    // 设置6.0权限的REQUEST_CODE
    public static final int PERMISSION_MULTIPLE = 200;

    /**
     * Public, static and mutable, so entries added to it persist across calls and screens until a
     * caller clears it.
     */
    public static List<String> permissionsNeeded = new ArrayList<>();


    /**
     * Adds permission to permissionsList only when it is not granted. It then returns false only
     * when no rationale should be shown, as on a first request or after "don't ask again". A
     * granted permission returns true without adding anything.
     */
    public static boolean addPermission(Activity activity, List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {// 如果应用没有获得对应权限,则添加到列表中,准备请求
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return false;
        }
        return true;
    }

    public static boolean hasSelfPermissions(Context con, String[] permissions) {
        // 检测是否有相应权限
        for (String p : permissions) {
            // Stops at the first permission that is not granted; an empty array returns true.
            if (ContextCompat.checkSelfPermission(con, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 缺少权限且没有悬浮窗权限时，跳转到应用设置页
     */
    public static void requestPermissionActivity(Activity act, String[] permissions,
                                                 int requestPermissionRequestCode) {
        // 还是需要申请权限
        if (!hasSelfPermissions(act, permissions)) {

            // Settings.canDrawOverlays exists only from API 23. The settings page opens only when
            // some permission is missing and drawing over other apps is not allowed.
            if (!Settings.canDrawOverlays(act)) {
                // android 6.0 特殊处理跳转设置页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + act.getPackageName()));
                // Opens this app's details page in system settings, where the user can grant
                // permissions by hand; no result comes back to the caller.
                act.startActivity(intent);
            }

        }
    }

    public static void requestPermissionFragment(Fragment fmg, String[] permissions,
                                                 int requestPermissionRequestCode) {
        // The outcome is delivered to the Fragment's onRequestPermissionsResult with this request
        // code.
        fmg.requestPermissions(permissions, requestPermissionRequestCode);
    }

    /**
     * 请求权限提示弹框的适配方法
     */
    public static void requestPermissionFragment2(Activity act, String[] permissions,
                                                  int requestPermissionRequestCode) {
        // Shows the system permission dialog; the outcome arrives in the Activity's
        // onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(act, permissions, requestPermissionRequestCode);
    }

    /**
     * 判断用户是否勾选了不再提示且拒绝权限，返回true表示没有勾选
     * <p>例如返回true则弹窗请求权限，false则不再弹窗，因为用户已拒绝</p>
     */
    public static boolean shouldShowRequestPermissionRationale(Activity act, String[] permissions) {
        // Should we show an explanation?
        for (String per : permissions) {
            // Returns true as soon as any one permission should show a rationale. It returns false
            // when none should, which covers both never asked and "don't ask again".
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, per)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 当拒绝了权限时弹框，可重新请求权限或跳转到应用设置页
     */
    public static void showMessageDilog(final Activity act, String title, String message, final String[] permission, final int permissionCode) {
        // The dialog theme and both button labels are resolved by name in the host package, so
        // those resources must be reachable there.
        new AlertDialog.Builder(act, act.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", act.getPackageName()))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(act.getResources().
                                getString(act.getResources().getIdentifier("eg_string_user_permission_dilog_pro", "string", act.getPackageName())),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(TAG, "activity===>" + act);
                                // Requests again with the same code, so the answer reaches the
                                // same result handler as the first request.
                                ActivityCompat.requestPermissions(act, permission, permissionCode);
                            }
                        })
                .setNegativeButton(act.getResources().
                                getString(act.getResources().getIdentifier("eg_string_user_permission_dilog_nag", "string", act.getPackageName())),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the app's settings page, which is the remaining path once
                                // the system no longer shows its permission dialog.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + act.getPackageName());
                                intent.setData(uri);
                                act.startActivity(intent);
                            }
                        })
                .create()
                .show();
    }

}
