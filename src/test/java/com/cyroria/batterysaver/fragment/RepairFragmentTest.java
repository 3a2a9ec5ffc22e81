package com.cyroria.batterysaver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.BatteryInfoActivity;
import com.cyroria.batterysaver.activity.RepairActivity;
import com.cyroria.batterysaver.activity.RepariWanCheng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The Repair tab (page 2 of MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class RepairFragmentTest {

    private static final long MINUTE = 60 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private View tab;

    @Test
    public void liveBatteryInfoAndHealthLabel() {
        openTab();
        assertEquals("3900mV", text(R.id.tv_dianya));
        assertEquals("28.5℃", text(R.id.tv_wendu));
        assertEquals("Li-ion", text(R.id.tv_gongyi));
        assertHealth("Good");

        app.sendStickyBroadcast(reading(41, 4120, 316, "Li-poly"));
        ShadowLooper.idleMainLooper();
        assertEquals("4120mV", text(R.id.tv_dianya));
        assertEquals("31.6℃", text(R.id.tv_wendu));
        assertEquals("Li-poly", text(R.id.tv_gongyi));

        // Within the best window after a repair: Best; a bad battery is Bad even then;
        // once the window has passed: Good. The label follows when the user comes back.
        DisplaySettings.setBestUntil(app, System.currentTimeMillis() + 60 * MINUTE);
        comeBack();
        assertHealth("Best");
        DisplaySettings.setBatteryBad(app, true);
        comeBack();
        assertHealth("Bad");
        DisplaySettings.setBatteryBad(app, false);
        DisplaySettings.setBestUntil(app, System.currentTimeMillis() - 1);
        comeBack();
        assertHealth("Good");
    }

    @Test
    public void batteryInfoOpensWithTheHealthLabel() {
        DisplaySettings.setBestUntil(app, System.currentTimeMillis() + 60 * MINUTE);
        openTab();
        tab.findViewById(R.id.battery_info).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BatteryInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Best", started.getStringExtra("health"));

        BatteryInfoActivity info = Robolectric.buildActivity(BatteryInfoActivity.class, started).setup().get();
        assertEquals("Best", text(info, R.id.tv_health));
        assertEquals("76%", text(info, R.id.tv_current_power));
        assertEquals("3900mV", text(info, R.id.tv_voltage));
        assertEquals("28.5℃", text(info, R.id.tv_wendu));
        assertEquals("Li-ion", text(info, R.id.tv_type));
        tap(info.findViewById(R.id.iv_info_back));
        assertTrue(info.isFinishing());
    }

    @Test
    public void repairButtonHonoursTheFiveMinuteCooldown() {
        openTab();
        long before = System.currentTimeMillis();
        assertEquals(RepairActivity.class.getName(), repair().getComponent().getClassName());
        long cooldown = DisplaySettings.getRepairCooldownEnd(app);
        assertTrue(cooldown >= before + 5 * MINUTE && cooldown <= System.currentTimeMillis() + 5 * MINUTE);

        // Again within five minutes: the "already repaired" screen, and the cooldown stays.
        Intent again = repair();
        assertEquals(RepariWanCheng.class.getName(), again.getComponent().getClassName());
        assertEquals(cooldown, DisplaySettings.getRepairCooldownEnd(app));
        RepariWanCheng done = Robolectric.buildActivity(RepariWanCheng.class, again).setup().get();
        tap(done.findViewById(R.id.iv_back11));
        assertTrue(done.isFinishing());

        // Once the cooldown has passed the repair runs again.
        DisplaySettings.setRepairCooldownEnd(app, System.currentTimeMillis() - 1);
        assertEquals(RepairActivity.class.getName(), repair().getComponent().getClassName());
    }

    private void openTab() {
        app.sendStickyBroadcast(reading(76, 3900, 285, "Li-ion"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.radio2).performClick();
        ShadowLooper.idleMainLooper();
        tab = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager1 + ":2").getView();
    }

    private static Intent reading(int level, int voltage, int temperature, String technology) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    /** The user leaves the app and returns to it. */
    private void comeBack() {
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    private Intent repair() {
        tab.findViewById(R.id.bt_repair).performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private void assertHealth(String label) {
        assertEquals(label, text(R.id.tv_jiankang));
        assertEquals(label, text(R.id.tv_top_health));
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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
