/*
 * Static helpers for permission flows. One opens the system overlay-permission screen when the app
 * cannot draw over other apps. The other shows a tip dialog whose OK button requests storage
 * permission and then moves on to MainActivity.
 */
package com.cyroria.batterysaver.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.util.DensityUtil;
import com.cyroria.batterysaver.util.PermissionUtil;
import com.yanzhenjie.permission.Action;

import java.util.List;

public class DialogUtil {
    /**
     * 判断是否开启悬浮框
     */
    public static boolean openDialogPermissionDialog(Activity activity) {
        // The check runs only on API 23 and later; on older versions, or when the permission is
        // already granted, the method returns false and starts nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, 10021);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even when starting the settings screen threw and was caught, so
                // true means the permission was missing, not that the screen opened; 10021 is the
                // request code the calling activity receives in onActivityResult.
                return true;
            }
        }
        return false;
    }

    /**
     * 显示通讯录权限说明
     */
    public static void showPermissionTipDialog(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tip, null);
        TextView okButton = (TextView) view.findViewById(R.id.bt_ok);
        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            // Sets a fixed width of 328 dp, converted to pixels for this screen, and a height that
            // wraps the content.
            alertDialog.getWindow().setLayout(DensityUtil.dip2px(context, 328), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // When PermissionUtil invokes the callback, MainActivity is started with a slide
                // transition and the calling activity finishes; overridePendingTransition must
                // follow startActivity to apply to it.
                PermissionUtil.requestStoragePermission(context, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        Intent it = new Intent();
                        it.setClass(context, MainActivity.class);
                        context.startActivity(it);
                        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        context.finish();
                    }
                });
            }
        });

    }

}
