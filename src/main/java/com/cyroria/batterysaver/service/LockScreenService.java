package com.cyroria.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;

/**
 * The charging lock screen: while the lock-screen switch in Settings is on and the phone charges,
 * turning the screen on shows the app's charging screen (the Charge tab).
 */
public class LockScreenService extends Service {

    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With a null receiver, the sticky battery intent comes back at once and nothing is
            // registered. This gives the current plug state.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // EXTRA_PLUGGED is 0 on battery and nonzero on AC, USB or wireless power.
            boolean charging = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            if (charging && DisplaySettings.isLockScreenShown(context)) {
                DisplaySettings.setChargeRequested(context, true);
                Intent main = new Intent(context, MainActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(main);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // SCREEN_ON reaches only receivers registered in code, so this works only while the
        // service is running.
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. It must run before the service goes away.
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
