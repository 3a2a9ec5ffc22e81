package com.cyroria.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screen after a finished repair run. */
@RunWith(RobolectricTestRunner.class)
public class RepairedActivityTest {

    private RepairedActivity screen;

    @Test
    public void showsHealthBatteryInfoAndEstimates() {
        open(76, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals("Good", text(R.id.tv_health_1));
        assertEquals("3900mV", text(R.id.tv_voltage_1));
        assertEquals("28.5℃", text(R.id.tv_wendu_1));
        assertEquals("Li-ion", text(R.id.tv_type_1));
        assertEstimates("07:31", "07:41", "06:30");

        // The table's ends: 98 % and up reads the top row, 97 % the one below, 2 % the last.
        battery(98, BatteryManager.BATTERY_HEALTH_OVERHEAT);
        assertEquals("Over Heat", text(R.id.tv_health_1));
        assertEstimates("08:32", "09:55", "07:34");
        battery(97, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEstimates("08:29", "09:41", "07:30");
        battery(2, BatteryManager.BATTERY_HEALTH_COLD);
        assertEquals("Unknown", text(R.id.tv_health_1));
        assertEstimates("00:12", "00:10", "00:05");
    }

    @Test
    public void shareBatteryInfoAndBack() throws InterruptedException {
        open(76, BatteryManager.BATTERY_HEALTH_GOOD);
        // The share button slides in about two seconds after the screen opens.
        View share = screen.findViewById(R.id.repair_share);
        long deadline = System.currentTimeMillis() + 10000;
        while (share.getVisibility() != View.VISIBLE) {
            assertTrue("share button never shown", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rub_bottom).getVisibility());

        tap(share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.cyroria.batterysaver"));

        screen.findViewById(R.id.ll_batteryinfo).performClick();
        assertEquals(BatteryInfoActivity.class.getName(), startedClass(screen));

        tap(screen.findViewById(R.id.iv_back));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The system Back key goes to the main screen too.
        RepairedActivity other = Robolectric.buildActivity(RepairedActivity.class).setup().get();
        other.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedClass(other));
        assertTrue(other.isFinishing());
    }

    private void open(int level, int health) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(reading(level, health));
        screen = Robolectric.buildActivity(RepairedActivity.class).setup().get();
    }

    private static void battery(int level, int health) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(reading(level, health));
        ShadowLooper.idleMainLooper();
    }

    private static Intent reading(int level, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 285)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_HEALTH, health);
    }

    /** Talk time, Wi-Fi time and video time left. */
    private void assertEstimates(String call, String wifi, String movies) {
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

    /** An L* button fires its click when its ripple has played out, frame by frame as it is drawn. */
    private static void tap(View button) {
        button.performClick();
        Canvas canvas = new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100; frame++) {
            button.draw(canvas);
        }
        ShadowLooper.idleMainLooper();
    }
}
