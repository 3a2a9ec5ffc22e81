package com.cyroria.batterysaver.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /** True when a process named after the package is running. */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list is taken to mean that no matching process is running.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only an exact name match counts, so a separately named process such as
            // "package:suffix" is not matched.
            if (process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
