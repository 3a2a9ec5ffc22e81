package com.cyroria.batterysaver.service;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.grantWriteSettings;
import static com.cyroria.batterysaver.TestDevice.sendBatteryAndIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.LowPowSaveActivity;
import com.cyroria.batterysaver.activity.SettingActivity;
import com.yaohao.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LowPowerNotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private NotificationManager nm;
    private ShadowNotificationManager notifications;

    @Before
    public void startService() {
        // Fetched per test, since each test gets a fresh application and notification manager.
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(nm);
    }

    private void battery(int level, boolean plugged) {
        // The scale is 100, so level is the percentage the notifications show.
        sendBatteryAndIdle(batteryReading(level, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    }

    private String shown(int id) {
        Notification n = notifications.getNotification(id);
        // Null when nothing is posted under that id.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void lowPowerReminderComesOnceAtTheChosenLevel() {
        // The user picks 20 % in Settings' level popup.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_power_is).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.r3).performClick();
        // Created after the level is chosen, so it starts with 20 %.
        Robolectric.buildService(LowPowerNotificationService.class).create();

        // 21 is above the level: no reminder yet.
        battery(21, false);
        assertNull(shown(LowPowerNotificationService.ID_LOW));
        // Reaching the level exactly, not only going below it, posts the reminder.
        battery(20, false);
        assertEquals("Battery low", shown(LowPowerNotificationService.ID_LOW));
        Notification low = notifications.getNotification(LowPowerNotificationService.ID_LOW);
        assertEquals("Battery at 20%", low.extras.getString(Notification.EXTRA_TEXT));
        // Tapping it sends "com.aio.save", which opens the app on the Save tab.
        assertEquals("com.aio.save", shadowOf(low.contentIntent).getSavedIntent().getAction());

        // Once per fall below the level.
        nm.cancelAll();
        // Still below the level: a further fall does not post again.
        battery(18, false);
        assertNull(shown(LowPowerNotificationService.ID_LOW));
        // Rising to 25 rearms the reminder, so falling to 19 posts it again.
        battery(25, false);
        battery(19, false);
        assertEquals("Battery low", shown(LowPowerNotificationService.ID_LOW));

        // With the reminder switched off, none.
        nm.cancelAll();
        // Toggles the reminder off; 25 then 15 is the rise and fall that posted it before.
        settings.findViewById(R.id.rl_low_power_noti).performClick();
        battery(25, false);
        battery(15, false);
        assertNull(shown(LowPowerNotificationService.ID_LOW));
    }

    @Test
    public void chargingAndFastDrainNotifications() {
        Robolectric.buildService(LowPowerNotificationService.class).create();
        // A 5-point fall from 80 is not reported; the fall to 70 (10 points) is.
        battery(80, false);
        battery(75, false);
        assertNull(shown(LowPowerNotificationService.ID_DRAIN));
        battery(70, false);
        assertEquals("Battery draining fast", shown(LowPowerNotificationService.ID_DRAIN));

        // Plugging in at the same level posts the charging notification.
        battery(70, true);
        assertEquals("Charging", shown(LowPowerNotificationService.ID_CHARGING));
        Notification charging = notifications.getNotification(LowPowerNotificationService.ID_CHARGING);
        // Tapping it sends "com.aio.charge", which opens the Charge tab.
        assertEquals("com.aio.charge", shadowOf(charging.contentIntent).getSavedIntent().getAction());

        // Both switched off in Settings: no more of either.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both toggles switch the notification off.
        settings.findViewById(R.id.rl_charging_notifi).performClick();
        settings.findViewById(R.id.rl_power_draining).performClick();
        nm.cancelAll();
        // The same kinds of readings that posted both notifications earlier.
        battery(70, false);
        battery(70, true);
        battery(60, false);
        battery(50, false);
        // No notification under any id, not just the two switched off.
        assertEquals(0, notifications.size());
    }

    @Test
    public void lowPowerSwitchAppliesItsModeAtTheLevelAndTheOtherWhenCharging() throws Exception {
        // The grant comes first, or the mode could not write brightness.
        grantWriteSettings(true);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The user turns the switch on at 15 % with Sleep as the low-power mode.
        LowPowSaveActivity screen = Robolectric.buildActivity(LowPowSaveActivity.class).setup().get();
        // Turns the low-power switch on.
        screen.findViewById(R.id.rl_batterysave).performClick();
        ((SeekBar) screen.findViewById(R.id.sb_low_save)).setProgress(5);
        screen.findViewById(R.id.rl_is_low).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_low)).setCurrentItem(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        // Created after the settings are saved, so it starts with them.
        Robolectric.buildService(LowPowerNotificationService.class).create();

        // 16 is above 15 %: brightness is untouched.
        battery(16, false);
        assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        battery(15, false);
        // Sleep's values, the same as in the schedule alarm test: 26 and vibrate.
        assertEquals(26, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Applied once: a change the user makes afterwards stays.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 150);
        // A further fall while already low does not apply the mode again.
        battery(14, false);
        assertEquals(150, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));

        // Plugging in applies the other mode: 102 and the normal ringer.
        battery(14, true);
        assertEquals(102, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Switched off, a low battery changes nothing.
        screen.findViewById(R.id.rl_batterysave).performClick();
        // The switch is off, so brightness stays at 102.
        battery(10, false);
        assertEquals(102, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        // The low reminder is separate from the switch and is still posted.
        assertNotNull(shown(LowPowerNotificationService.ID_LOW));
    }
}
