package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.fullBatteryReading;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static com.cyroria.batterysaver.TestDevice.sendBatteryAndIdle;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The screen after a finished repair run. */
@RunWith(RobolectricTestRunner.class)
public class RepairedActivityTest {

    /**
     * Set by open() and read by text().
     */
    private RepairedActivity screen;

    @Test
    public void showsHealthBatteryInfoAndEstimates() {
        // The reading is sent before the screen is built, so the screen finds it when it starts.
        open(76, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals("Good", text(R.id.tv_health_1));
        assertEquals("3900mV", text(R.id.tv_voltage_1));
        assertEquals("28.5℃", text(R.id.tv_wendu_1));
        assertEquals("Li-ion", text(R.id.tv_type_1));
        // Estimates come from a table indexed by level: 76 % gives 7:31 talk, 7:41 Wi-Fi and 6:30
        // video.
        assertEstimates("07:31", "07:41", "06:30");

        // The table's ends: 98 % and up reads the top row, 97 % the one below, 2 % the last.
        battery(98, BatteryManager.BATTERY_HEALTH_OVERHEAT);
        assertEquals("Over Heat", text(R.id.tv_health_1));
        assertEstimates("08:32", "09:55", "07:34");
        battery(97, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEstimates("08:29", "09:41", "07:30");
        // A health the screen has no label for, such as cold, reads Unknown.
        battery(2, BatteryManager.BATTERY_HEALTH_COLD);
        assertEquals("Unknown", text(R.id.tv_health_1));
        assertEstimates("00:12", "00:10", "00:05");
    }

    @Test
    public void shareBatteryInfoAndBack() throws InterruptedException {
        open(76, BatteryManager.BATTERY_HEALTH_GOOD);
        // The share button slides in about two seconds after the screen opens.
        View share = screen.findViewById(R.id.repair_share);
        // The delay runs on wall-clock time, so sleep in short steps and drain the looper until
        // the button shows, for up to 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (share.getVisibility() != View.VISIBLE) {
            assertTrue("share button never shown", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rub_bottom).getVisibility());

        // The share action waits for its ripple, so frames must be drawn before the chooser
        // starts.
        tapRipple(share, 100);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text ends with the store details link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.cyroria.batterysaver"));

        screen.findViewById(R.id.ll_batteryinfo).performClick();
        assertEquals(BatteryInfoActivity.class.getName(), startedClass(screen));

        // Back also waits for its ripple, then starts the main screen and finishes this one.
        tapRipple(screen.findViewById(R.id.iv_back), 100);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The main screen, even a new one, opens on the Repair tab.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(2, ((ViewPager) opened.findViewById(R.id.viewpager1)).getCurrentItem());
        assertTrue(((RadioButton) opened.findViewById(R.id.radio2)).isChecked());

        // The system Back key goes to the main screen too.
        RepairedActivity other = Robolectric.buildActivity(RepairedActivity.class).setup().get();
        other.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedClass(other));
        assertTrue(other.isFinishing());
    }

    private void open(int level, int health) {
        sendBattery(fullBatteryReading(level, health));
        screen = Robolectric.buildActivity(RepairedActivity.class).setup().get();
    }

    private static void battery(int level, int health) {
        // The screen is already open, so the new reading is seen only once the looper delivers it.
        sendBatteryAndIdle(fullBatteryReading(level, health));
    }

    /** Talk time, Wi-Fi time and video time left. */
    private void assertEstimates(String call, String wifi, String movies) {
        // Each estimate is read as hours and minutes, e.g. "07" and "31" give "07:31".
        assertEquals("call", call, text(R.id.call_h_1) + ":" + text(R.id.call_m_1));
        assertEquals("wifi", wifi, text(R.id.wifi_h_1) + ":" + text(R.id.wifi_m_1));
        assertEquals("movies", movies, text(R.id.movies_h_1) + ":" + text(R.id.movies_m_1));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String startedClass(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
