// Stand-in for the JPush SDK's cn.jpush.android.api.ConfigHelper (push client, not on Maven Central): looks up
// the app's resources by name and builds the notifications DownloadService shows.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushMessage;

import java.util.HashMap;

public class ConfigHelper {

    /** Maps each name found among the app's resources of this type to its id; names not found are left out. */
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        Context context = JPushInterface.appContext;
        for (String name : names) {
            int id = context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
            if (id != 0) {
                ids.put(name, id);
            }
        }
        return ids;
    }

    /** One id per message, offset by kind (0: the message's own notification, 1: its download progress). */
    public static int getNotificationId(PushMessage message, int kind) {
        return String.valueOf(message.msgId).hashCode() + kind;
    }

    /** The tap sends the given intent as a broadcast: both PushReceiver's and ActionHelper's intents are broadcasts. */
    public static Notification buildNotification(Context context, int id, Intent intent, PushMessage message,
            boolean isNotification, boolean isMessage) {
        PendingIntent tap = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.title)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
    }
}
