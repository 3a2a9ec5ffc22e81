package com.cyroria.batterysaver.receiver;

import static com.cyroria.batterysaver.TestDevice.grantWriteSettings;
import static com.cyroria.batterysaver.TestDevice.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.ListView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.ScheduleActivity;
import com.cyroria.batterysaver.entity.Schedule;
import com.dbhelper.core.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Every schedule runs from startH:30 to 06:00; only the start hour tells them apart in ring().
     */
    private static Schedule schedule(String startH, String during, String after) {
        Schedule s = new Schedule();
        s.setStart_h(startH);
        s.setStart_m("30");
        s.setEnd_h("06");
        s.setEnd_m("00");
        s.setDurMode(during);
        s.setAfterMode(after);
        return s;
    }

    /** Rings the alarm that carries this action for the schedule starting at startH. */
    private void ring(String action, String startH) {
        // Both schedules have alarms pending at once, so the match is on action plus the start
        // hour of the extra "schedule".
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Android 8+ gives a manifest receiver no implicit broadcast: the alarm names the app.
            assertEquals(app.getPackageName(), intent.getPackage());
            if (action.equals(intent.getAction())
                    && startH.equals(((Schedule) intent.getSerializableExtra("schedule")).getStart_h())) {
                alarms.fireAlarm(alarm);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + action + " alarm for " + startH);
    }

    private int brightness() throws Exception {
        return Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
    }

    @Test
    public void aRingingAlarmAppliesItsScheduleMode() throws Exception {
        // Saved before the screen opens, so the list shows both rows.
        DbManager db = DbManager.create(app);
        db.save(schedule("22", "Sleep", "mode_name_short"));
        db.save(schedule("12", "mode_name_long", "mode_name_short"));
        // The user turns both schedules on in the list.
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        // The list gets a real size so its rows exist as children; getChildAt would return null
        // before layout.
        ListView list = layOut((ListView) screen.findViewById(R.id.schedule_list), 1080, 1920);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Each enabled schedule sets two alarms, "Alarm" at its start and "AlarmEnd" at its end: 2
        // × 2 = 4.
        assertEquals(4, alarms.getScheduledAlarms().size());
        grantWriteSettings(true);
        // Brightness starts at 200, a value no mode sets, so each change is visible.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        ring("Alarm", "22");
        // Sleep sets brightness 26 and the vibrate ringer.
        assertEquals(26, brightness());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        ring("AlarmEnd", "22");
        // The after-mode mode_name_short gives 102 and the normal ringer.
        assertEquals(102, brightness());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // mode_name_long gives 26 as well, plus a 15,000 ms screen timeout, and leaves the ringer
        // normal.
        ring("Alarm", "12");
        assertEquals(26, brightness());
        assertEquals(15000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Without the write-settings grant an alarm changes nothing.
        grantWriteSettings(false);
        // With the grant revoked, brightness stays at the 26 left by the previous alarm.
        ring("AlarmEnd", "12");
        assertEquals(26, brightness());
    }
}
