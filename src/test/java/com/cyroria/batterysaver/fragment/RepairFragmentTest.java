package com.cyroria.batterysaver.fragment;

import static com.cyroria.batterysaver.TestDevice.fullBatteryReading;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static com.cyroria.batterysaver.TestDevice.sendBatteryAndIdle;
import static com.cyroria.batterysaver.TestDevice.startMainOnTab;
import static com.cyroria.batterysaver.TestDevice.tabView;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.TestDevice;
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
        // Values from the sticky reading sent in openTab: 3900 mV, and 285 tenths of a degree
        // shown as 28.5℃.
        assertEquals("3900mV", text(R.id.tv_dianya));
        assertEquals("28.5℃", text(R.id.tv_wendu));
        assertEquals("Li-ion", text(R.id.tv_gongyi));
        assertHealth("Good");

        // A broadcast that arrives while the tab is showing updates these fields at once, without
        // a comeBack.
        sendBatteryAndIdle(reading(41, 4120, 316, "Li-poly"));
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
        // One millisecond in the past, so the best window has just closed.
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
        // The health label reaches the info screen as the "health" extra, and that screen shows
        // the same value.
        assertEquals("Best", started.getStringExtra("health"));

        BatteryInfoActivity info = Robolectric.buildActivity(BatteryInfoActivity.class, started).setup().get();
        assertEquals("Best", TestDevice.text(info, R.id.tv_health));
        assertEquals("76%", TestDevice.text(info, R.id.tv_current_power));
        assertEquals("3900mV", TestDevice.text(info, R.id.tv_voltage));
        assertEquals("28.5℃", TestDevice.text(info, R.id.tv_wendu));
        assertEquals("Li-ion", TestDevice.text(info, R.id.tv_type));
        tapRipple(info.findViewById(R.id.iv_info_back), 100);
        assertTrue(info.isFinishing());
    }

    @Test
    public void repairButtonHonoursTheFiveMinuteCooldown() {
        openTab();
        long before = System.currentTimeMillis();
        assertEquals(RepairActivity.class.getName(), repair().getComponent().getClassName());
        long cooldown = DisplaySettings.getRepairCooldownEnd(app);
        // The click falls between before and now, so the cooldown end must lie five minutes after
        // some point in that span.
        assertTrue(cooldown >= before + 5 * MINUTE && cooldown <= System.currentTimeMillis() + 5 * MINUTE);

        // Again within five minutes: the "already repaired" screen, and the cooldown stays.
        Intent again = repair();
        assertEquals(RepariWanCheng.class.getName(), again.getComponent().getClassName());
        // Unchanged: a second click inside the cooldown does not push its end further out.
        assertEquals(cooldown, DisplaySettings.getRepairCooldownEnd(app));
        RepariWanCheng done = Robolectric.buildActivity(RepariWanCheng.class, again).setup().get();
        tapRipple(done.findViewById(R.id.iv_back11), 100);
        assertTrue(done.isFinishing());

        // Once the cooldown has passed the repair runs again.
        DisplaySettings.setRepairCooldownEnd(app, System.currentTimeMillis() - 1);
        assertEquals(RepairActivity.class.getName(), repair().getComponent().getClassName());
    }

    private void openTab() {
        sendBattery(reading(76, 3900, 285, "Li-ion"));
        // The reading goes out before MainActivity starts, so the tab's first values are these.
        controller = startMainOnTab(2);
        tab = tabView(controller.get(), 2);
    }

    /** A device's reading of a good battery, with its voltage, temperature and technology. */
    private static Intent reading(int level, int voltage, int temperature, String technology) {
        // Level and health come from fullBatteryReading. Temperature is in tenths of a degree
        // Celsius and voltage in millivolts, as BatteryManager reports them.
        return fullBatteryReading(level, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology);
    }

    /** The user leaves the app and returns to it. */
    private void comeBack() {
        // The full lifecycle from leaving to returning; the idle then runs what the return posted.
        // The health label is read again along the way.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    private Intent repair() {
        tab.findViewById(R.id.bt_repair).performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private void assertHealth(String label) {
        assertEquals(label, text(R.id.tv_jiankang));
        // The label is shown in two places, and both must agree.
        assertEquals(label, text(R.id.tv_top_health));
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }
}
