package com.cyroria.batterysaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyroria.batterysaver.entity.Schedule;

import vn.brilazo.obs.android.utils.DeviceSettings;

/**
 * The alarms that ScheduleActivity sets: "Alarm" at a schedule's start applies its mode for the
 * window, "AlarmEnd" at its end applies the mode to restore.
 */
public class ScheduleAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Schedule schedule = (Schedule) intent.getSerializableExtra("schedule");
        // An alarm without the schedule extra does nothing.
        if (schedule == null) {
            return;
        }
        // Any action other than "Alarm", "AlarmEnd" included, applies the after mode.
        String mode = "Alarm".equals(intent.getAction()) ? schedule.getDurMode() : schedule.getAfterMode();
        DeviceSettings.applyProfile(context, mode);
    }
}
