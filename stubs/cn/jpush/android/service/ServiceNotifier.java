// Stand-in for the JPush SDK's cn.jpush.android.service.ServiceNotifier (push client, not on Maven Central):
// tells the push service about downloads. There is no push service here, so nothing is sent.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

class ServiceNotifier {

    static void handleCompleted(Context context, PushMessage message) {
    }

    static void reportAction(String msgId, int code, Context context) {
    }
}
