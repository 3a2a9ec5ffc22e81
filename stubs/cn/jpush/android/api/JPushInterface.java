// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push client, not on Maven Central): the
// broadcast actions and extras the push service delivers to the app's receiver, and the calls the activities
// make. There is no push server here, so the session statistics and the "opened" report send nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** An int extra (MyReceiver reads it with getInt). */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    /** The message's custom fields, as a JSON object string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Kept so the SDK's helpers can look up the app's resources by name (ConfigHelper). */
    static Context appContext;

    public static void onResume(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void onPause(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Would tell the push server the user opened the message; there is none, so nothing is sent. */
    public static void reportNotificationOpened(Context context, String msgId) {
    }
}
