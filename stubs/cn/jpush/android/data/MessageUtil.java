// Stand-in for the JPush SDK's cn.jpush.android.data.MessageUtil (push client, not on Maven Central).
package cn.jpush.android.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class MessageUtil {

    /** True when the message's target app is installed at its version or newer: nothing needs installing. */
    public static boolean isTargetReady(String targetName, int targetVersion, Context context) {
        if (TextUtils.isEmpty(targetName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(targetName, 0).versionCode >= targetVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
