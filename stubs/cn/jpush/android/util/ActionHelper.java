// Stand-in for the JPush SDK's cn.jpush.android.util.ActionHelper (push client, not on Maven Central): device
// ids, permission checks, and the intents that hand a push message to the app's receiver.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.PushMessage;

import java.io.File;

public class ActionHelper {

    /** Names the app in the report request's header. */
    public static String headerValue(Context context) {
        return context.getPackageName();
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The broadcast a tap on the message's notification sends to the app's receiver. */
    public static Intent buildIntent(Context context, PushMessage message, boolean unused) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, message.msgId);
        // the stand-in's messages carry no custom fields
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        return intent;
    }

    /** A silently downloaded message goes to the app as a custom message. */
    public static void handleDownloadedMessage(Context context, PushMessage message) {
        Intent intent = buildIntent(context, message, false).setAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message.title);
        context.sendBroadcast(intent);
    }

    /** Opens the downloaded file in the app that views its type (the package installer for an APK). */
    public static void openFile(Context context, String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no viewer for the type, or (targetSdk 24+) the system refuses a file:// uri outside the app
            Logger.warn();
        }
    }
}
