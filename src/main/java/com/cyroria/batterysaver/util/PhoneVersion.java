package com.cyroria.batterysaver.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class PhoneVersion {

    /** The Android major version as text, e.g. "5" on 5.1.1 and "15" on 15. */
    public static String GetVersion() {
        String release = Build.VERSION.RELEASE;
        int dot = release.indexOf('.');
        // A release string with no dot is returned whole.
        return dot < 0 ? release : release.substring(0, dot);
    }

    /**
     * True while this app has no usage-stats access, so the recent-apps scans need the user to
     * grant it first. Android 5.0 and later.
     */
    @TargetApi(21)
    public static boolean needPermissionForBlocking(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Checked for this app's own uid and package. MODE_DEFAULT and MODE_IGNORED both count as
        // needing the grant.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode != AppOpsManager.MODE_ALLOWED;
    }
}
