// Stand-in for the JPush SDK's cn.jpush.android.service.PushReceiver (push client, not on Maven Central): it
// receives the tap on a rich-push notification. The SDK's rich-push page is not part of this stand-in, so the
// tap is dropped.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
