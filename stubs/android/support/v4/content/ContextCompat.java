// Stand-in for the support library's android.support.v4.content.ContextCompat, which the support-v4 r7 jar
// served here does not have yet: only checkSelfPermission, the one member the app calls.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
