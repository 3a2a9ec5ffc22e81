package com.cyroria.batterysaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;

/**
 * Taps on the battery service's notifications: "com.aio.save" opens the app (on the Save tab),
 * "com.aio.charge" opens it on the Charge tab.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.aio.charge".equals(intent.getAction())) {
            // Set before the start so MainActivity finds the flag when it opens. Any other action
            // opens the app without the flag.
            DisplaySettings.setChargeRequested(context, true);
        }
        Intent main = new Intent(context, MainActivity.class);
        // A receiver has no task of its own, so starting an activity from it needs NEW_TASK.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
