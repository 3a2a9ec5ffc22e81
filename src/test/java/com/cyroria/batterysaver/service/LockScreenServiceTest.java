package com.cyroria.batterysaver.service;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent screenOn(boolean plugged) {
        // A 55 % reading, either charging on USB or discharging with nothing plugged.
        sendBattery(batteryReading(55, 100, plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                : BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_USB : 0));
        // Cleared, so only an activity started by this screen-on is returned.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // Null when the screen-on started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOnWhileChargingOpensTheChargeTab() {
        // The service must exist for the screen-on broadcast to reach anything.
        Robolectric.buildService(LockScreenService.class).create();
        // Switch off (the default): nothing opens.
        assertNull(screenOn(true));

        DisplaySettings.setLockScreenShown(app, true);
        // Switch on but unplugged: still nothing opens, so opening needs both.
        assertNull(screenOn(false));
        Intent opened = screenOn(true);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Tab 1 is the Charge tab, the same one the "com.aio.charge" action opens.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager1)).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.radio1)).isChecked());
    }
}
