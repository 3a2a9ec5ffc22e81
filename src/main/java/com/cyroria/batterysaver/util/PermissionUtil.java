/*
 * Checks and requests permissions for external storage, drawing over other apps and writing system
 * settings. The overlay and write-settings checks return true below Android M; requests go through
 * the AndPermission library or the system settings screen.
 */
package com.cyroria.batterysaver.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.cyroria.batterysaver.application.OBS;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionUtil {

    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;

    public static boolean checkSelfPermission(Context context, String permission) {
        boolean result = false;
        try {
            // Any exception from the check is printed and treated as not granted.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean checkSelfPermissionAll(Activity context) {
        // This is true only when both read and write are granted, the same pair that
        // requestStoragePermission asks for.
        return checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isAllowOnOtherAppsTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses the application singleton, so callers need no context.
            return Settings.canDrawOverlays(OBS.getInstance());
        } else {
            return true;
        }
    }

    public static boolean isOpenWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        } else {
            return true;
        }
    }

    public static void requestStoragePermission(Activity context, Action<List<String>> action) {
        // Granted permissions go to the caller's action; the denial handler is empty, so on denial
        // the caller gets no callback.
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(action)
                .onDenied(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> permissions) {

                    }
                }).start();
    }

    public static void requestWriteSettings(Context mContext) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI opens this app's own page; the outcome is seen only by calling
        // isOpenWriteSettings afterwards.
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }
}
