package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static com.cyroria.batterysaver.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.common.prefs.DisplaySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShengDianActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts from this reading: 76 of 100, discharging, 3900 mV, good health.
        sendBattery(batteryReading(76, 100, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
    }

    @Test
    public void showsTheGainBatteryInfoShareAndTheChargeTipOnce() {
        // The hours and minutes arrive as string extras "h" and "m" and are shown as given.
        ShengDianActivity screen = open("0", "45");
        assertEquals("0", text(screen, R.id.yanchang_h1));
        assertEquals("45", text(screen, R.id.yanchang_m11));
        assertEquals("3900mV", text(screen, R.id.tv_voltage_1));
        assertEquals("Good", text(screen, R.id.tv_health_1));

        screen.findViewById(R.id.ll_batteryinfo).performClick();
        assertEquals(BatteryInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        tapRipple(screen.findViewById(R.id.shareto), 60);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("for 0 hours 45 minutes"));

        View tip = screen.findViewById(R.id.ll_charge_tips);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tapRipple(screen.findViewById(R.id.lb_enable_charge), 60);
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(DisplaySettings.isChargeProtectionEnabled(app));

        // Shown once only, even with protection turned off again.
        DisplaySettings.setChargeProtectionEnabled(app, false);
        // The tip stays hidden on a later visit even though protection was turned off. Being shown
        // once is tracked apart from the setting.
        assertEquals(View.GONE, open("1", "03").findViewById(R.id.ll_charge_tips).getVisibility());

        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void asksForARatingOnOddVisitsOnly() throws Exception {
        // "key_record" in "countName" counts visits. 3 is odd and prompts; 4 is even and does not.
        app.getSharedPreferences("countName", 0).edit().putInt("key_record", 3).commit();
        ShengDianActivity odd = open("0", "18");
        waitForPanel(odd);
        app.getSharedPreferences("countName", 0).edit().putInt("key_record", 4).commit();
        ShengDianActivity even = open("0", "18");
        waitForPanel(even);

        // The prompt comes 5 s after the result panel.
        Intent rating = null;
        // Up to 70 rounds of 100 ms of real time, about 7 s, covering the 5 s delay. Each round
        // runs tasks posted to the main looper.
        for (int i = 0; i < 70 && rating == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            rating = shadowOf(odd).getNextStartedActivity();
        }
        assertEquals(PingFenActivity.class.getName(), rating.getComponent().getClassName());
        // Checked only after the odd screen's wait, so the even screen's prompt would have had
        // time too.
        assertNull(shadowOf(even).getNextStartedActivity());
    }

    private static ShengDianActivity open(String h, String m) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShengDianActivity.class)
                .putExtra("h", h).putExtra("m", m);
        return Robolectric.buildActivity(ShengDianActivity.class, intent).setup().get();
    }

    /** The result panel slides in about 2 s after the screen opens. */
    private static void waitForPanel(ShengDianActivity screen) throws InterruptedException {
        View panel = screen.findViewById(R.id.rub_bottom);
        // Each round moves the looper clock and real time 50 ms. A delay timed by either clock
        // passes within at most 5 s.
        for (int i = 0; i < 100 && panel.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
