package com.cyroria.batterysaver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import com.cyroria.batterysaver.R;

import vn.brilazo.obs.android.utils.DeviceSettings;

/**
 * Acts on battery changes with the settings that SettingActivity and LowPowSaveActivity write:
 * the low-battery, charging and fast-drain reminders ("isnoti", "currentpower"), and the
 * low-power mode switch ("Switch"), which applies currentMode once the level falls to
 * lowpowervalue and recoversMode once the phone charges again.
 */
public class LowPowerNotificationService extends Service {

    private static final String CHANNEL_ID = "battery_reminders";
    static final int ID_LOW = 21;
    static final int ID_CHARGING = 22;
    static final int ID_DRAIN = 23;
    /** A fall of this many points within DRAIN_WINDOW counts as draining fast. */
    private static final int DRAIN_POINTS = 10;
    private static final long DRAIN_WINDOW = 60 * 60 * 1000;

    /**
     * The last plug state seen, used to spot the moment charging begins.
     */
    private boolean charging;
    /**
     * True once the low reminder has shown during the current fall.
     */
    private boolean lowReminded;
    private int drainStartLevel = -1;
    private long drainStartTime;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_LEVEL counts out of EXTRA_SCALE, e.g. 150 of 200 gives 75. Integer division
            // truncates any fraction.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            onBattery(level, intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.n_dianliang), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The battery broadcast is sticky, so registering delivers the current state and onBattery
        // runs right away.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    void onBattery(int level, boolean plugged) {
        SharedPreferences reminders = getSharedPreferences("isnoti", MODE_PRIVATE);
        SharedPreferences lowPower = getSharedPreferences("Switch", MODE_PRIVATE);
        // Fires only on the change from unplugged to plugged. charging starts false, so a service
        // created while plugged in notifies once at start.
        if (plugged && !charging && reminders.getBoolean("isCharging", true)) {
            notify(ID_CHARGING, "Charging", "Battery at " + level + "%", "com.aio.charge");
        }
        charging = plugged;
        if (plugged) {
            lowReminded = false;
            drainStartLevel = -1;
            // isRecovers is set only after the low-power mode was applied. Applying recoversMode
            // re-arms isLow for the next fall.
            if (lowPower.getBoolean("isRecovers", false)) {
                DeviceSettings.applyProfile(this, lowPower.getString("recoversMode", "mode_name_short"));
                lowPower.edit().putBoolean("isRecovers", false).putBoolean("isLow", true).commit();
            }
            // While plugged in, no low, drain or low-power checks run.
            return;
        }
        int remindAt = getSharedPreferences("currentpower", MODE_PRIVATE).getInt("current", 30);
        // The reminder is re-armed only above the threshold, so it shows once per fall. E.g. with
        // a threshold of 30, it shows at 30 but not again at 29.
        if (level > remindAt) {
            lowReminded = false;
        } else if (!lowReminded && reminders.getBoolean("isNoti", true)) {
            lowReminded = true;
            notify(ID_LOW, "Battery low", "Battery at " + level + "%", "com.aio.save");
        }
        long now = System.currentTimeMillis();
        // drainStartLevel starts at -1, so the first sample sets the baseline. A rise in level, or
        // more than an hour since the baseline, also resets it.
        if (drainStartLevel < level || now - drainStartTime > DRAIN_WINDOW) {
            drainStartLevel = level;
            drainStartTime = now;
        } else if (drainStartLevel - level >= DRAIN_POINTS) {
            if (reminders.getBoolean("isdrain", true)) {
                notify(ID_DRAIN, "Battery draining fast", "Down " + (drainStartLevel - level)
                        + "% in the last hour", "com.aio.save");
            }
            drainStartLevel = level;
            drainStartTime = now;
        }
        // Acts only while isLow is armed and clears it at once, so the mode is applied once per
        // discharge. The recovery on charging arms it again.
        if (lowPower.getBoolean("isLow", false) && level <= lowPower.getInt("lowpowervalue", 10)) {
            DeviceSettings.applyProfile(this, lowPower.getString("currentMode", "mode_name_long"));
            lowPower.edit().putBoolean("isLow", false).putBoolean("isRecovers", true).commit();
        }
    }

    private void notify(int id, String title, String text, String tapAction) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        // The request code is the notification id, so each notification keeps its own
        // PendingIntent. setPackage sends the tap only to this app's receivers.
        builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, id, new Intent(tapAction).setPackage(getPackageName()), 0));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
