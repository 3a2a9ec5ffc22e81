package com.cyroria.batterysaver.receiver;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a notification's tap broadcast and opens the screen it starts; returns the tab shown. */
    private int tap(String action) {
        // Addressed to the app's own package, so its manifest receiver gets the broadcast on
        // Android 8+.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        // Runs the receiver before the started activity is read; without this the next started
        // activity is null.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a receiver rather than an activity, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        int tab = ((ViewPager) main.findViewById(R.id.viewpager1)).getCurrentItem();
        // radio1 must be checked exactly when the pager shows tab 1, so the two never disagree.
        assertEquals(tab == 1, ((RadioButton) main.findViewById(R.id.radio1)).isChecked());
        return tab;
    }

    @Test
    public void saveOpensTheAppAndChargeOpensItOnTheChargeTab() {
        // A charging AC reading is sent first, so both actions are tapped while the device is
        // plugged in.
        sendBattery(batteryReading(60, 100, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(0, tap("com.aio.save"));
        assertEquals(1, tap("com.aio.charge"));
        // The request is used once: the next plain open is on the Save tab again.
        assertEquals(0, tap("com.aio.save"));
    }
}
