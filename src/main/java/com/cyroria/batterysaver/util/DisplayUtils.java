/*
 * Builds notifications whose body is a caller-supplied RemoteViews layout, taking the context from
 * the OBS singleton.
 */
package com.cyroria.batterysaver.util;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cyroria.batterysaver.application.OBS;

/**
 * 工具类，创建Notification
 */

public class DisplayUtils {

    public static void createDialog() {

    }

    /**
     * 创建Notification
     */
    public static Notification createNotification(RemoteViews remoteViews, int smallIcon) {
        // setContent replaces the standard notification layout with the given views, and smallIcon
        // is a drawable resource id.
        return new NotificationCompat.Builder(OBS.getInstance().getApplicationContext())
                .setSmallIcon(smallIcon)
                .setContent(remoteViews)
                .getNotification();
    }

    public static void createToast() {

    }

}
