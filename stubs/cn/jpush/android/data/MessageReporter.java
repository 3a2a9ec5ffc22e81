// Stand-in for the JPush SDK's cn.jpush.android.data.MessageReporter (push client, not on Maven Central).
package cn.jpush.android.data;

import android.content.Context;

public class MessageReporter {

    /** Would tell the push server which app a message's download installs; there is none, so nothing is sent. */
    public static void report(Context context, PushMessage message, String packageName, String source) {
    }
}
