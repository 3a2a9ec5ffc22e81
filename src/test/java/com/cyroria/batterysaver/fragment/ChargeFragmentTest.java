package com.cyroria.batterysaver.fragment;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static com.cyroria.batterysaver.TestDevice.sendBatteryAndIdle;
import static com.cyroria.batterysaver.TestDevice.startMainOnTab;
import static com.cyroria.batterysaver.TestDevice.tabView;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.ChargeHistoryActivity;
import com.cyroria.batterysaver.activity.LeanMore;
import com.cyroria.batterysaver.application.OBS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Charge tab (page 1 of MainActivity) as the user sees it. */
@RunWith(RobolectricTestRunner.class)
public class ChargeFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View tab;

    @After
    public void stopBoost() {
        // A boost left on would keep its timer and the shared flag for the next test.
        if (tab != null && OBS.flag == 1 && text(R.id.bt_speed).equals("Stop boosting")) {
            tab.findViewById(R.id.bt_speed).performClick();
        }
        // Cleared on every path, because a test can end with the flag still 1 after its screen is
        // already gone.
        OBS.flag = 0;
    }

    @Test
    public void chargingShowsTimeToFullAndTheStage() {
        // At 76 % and charging, the unboosted table gives 00:33.
        openTab(76, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("76%", text(R.id.tv_wode_dian));
        assertEquals("Charging", text(R.id.tv_changing));
        assertEquals(View.VISIBLE, visibility(R.id.tv_changing));
        assertEquals("Time until full", text(R.id.tv_time1_tishi));
        assertEquals("00:33", time());
        assertStage(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);

        // The table steps every 2 %: 49 reads the 48 row, 50 and 51 the 50 row.
        battery(49, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("00:56", time());
        battery(51, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("00:55", time());

        // Stages: fast below 80, full from 80 to 99, trickle at 100.
        battery(79, BatteryManager.BATTERY_STATUS_CHARGING);
        assertStage(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
        battery(80, BatteryManager.BATTERY_STATUS_CHARGING);
        // Order is fast, full, trickle, then the two links: at 80 the fast spinner hides, and full
        // and the first link show.
        assertStage(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        battery(99, BatteryManager.BATTERY_STATUS_CHARGING);
        assertStage(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        // At 100 the trickle spinner and both links show.
        assertStage(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        assertEquals("100%", text(R.id.tv_wode_dian));
    }

    @Test
    public void boostStartsAndStopsWhileCharging() {
        // At 51 % the boosted and unboosted rows differ by one minute, 00:54 against 00:55, so
        // either table can be told apart.
        openTab(51, BatteryManager.BATTERY_STATUS_CHARGING);
        tab.findViewById(R.id.bt_speed).performClick();
        assertEquals("Stop boosting", text(R.id.bt_speed));
        assertEquals("Boosting the charge", text(R.id.tv_changing));
        assertEquals(View.VISIBLE, visibility(R.id.iv_circle_big));
        assertEquals(View.VISIBLE, visibility(R.id.tv_jiasuzong));
        assertEquals(1, OBS.flag);

        // The next reading uses the boosted table, a minute shorter here; the boost stays on.
        battery(51, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("00:54", time());
        assertEquals("Stop boosting", text(R.id.bt_speed));

        tab.findViewById(R.id.bt_speed).performClick();
        assertEquals("Boost now", text(R.id.bt_speed));
        assertEquals("Charging", text(R.id.tv_changing));
        assertEquals(View.GONE, visibility(R.id.iv_circle_big));
        assertEquals(View.GONE, visibility(R.id.tv_jiasuzong));
        assertEquals(0, OBS.flag);
        // The table follows the flag on each reading, so the same 51 % is back to 00:55 once the
        // boost stops.
        battery(51, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("00:55", time());

        // Leaving the screen ends a boost too.
        tab.findViewById(R.id.bt_speed).performClick();
        assertEquals(1, OBS.flag);
        // Destroying the screen must reset the static flag, or the next screen would start
        // boosted.
        controller.pause().stop().destroy();
        assertEquals(0, OBS.flag);
    }

    @Test
    public void unpluggedOrFullTheButtonOnlyExplains() {
        openTab(76, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("Time left", text(R.id.tv_time1_tishi));
        // The discharging estimate at 76 % is 07:49, the same as the Consumption screen shows.
        assertEquals("07:49", time());
        assertEquals(View.GONE, visibility(R.id.tv_changing));
        assertStage(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        tab.findViewById(R.id.bt_speed).performClick();
        assertEquals("Connect the charger first", ShadowToast.getTextOfLatestToast());

        // Plugged in and boosting, then unplugged: the boost look goes and the button explains again.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        tab.findViewById(R.id.bt_speed).performClick();
        assertEquals("Stop boosting", text(R.id.bt_speed));
        // NOT_CHARGING counts as unplugged, just like DISCHARGING.
        battery(40, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
        assertEquals("Boost now", text(R.id.bt_speed));
        assertEquals(View.GONE, visibility(R.id.iv_circle_big));
        assertEquals(View.GONE, visibility(R.id.tv_jiasuzong));
        assertEquals(0, OBS.flag);
        // The earlier toast had the same text, so reset first; the next assertion then proves this
        // click made a new one.
        ShadowToast.reset();
        tab.findViewById(R.id.bt_speed).performClick();
        assertEquals("Connect the charger first", ShadowToast.getTextOfLatestToast());
        // Plugged in again, the boost is over: the unboosted table and the idle button.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        // At 40 % the unboosted row reads 01:00.
        assertEquals("01:00", time());
        assertEquals("Boost now", text(R.id.bt_speed));

        // A boost running when the battery turns full ends there.
        tab.findViewById(R.id.bt_speed).performClick();
        assertEquals(1, OBS.flag);
        // FULL is not charging: the label turns to "Time left" (10:02), while the stage row stays
        // as at 100 % charging.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(0, OBS.flag);
        assertEquals(View.GONE, visibility(R.id.tv_jiasuzong));
        assertEquals("Time left", text(R.id.tv_time1_tishi));
        assertEquals("10:02", time());
        assertStage(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        tab.findViewById(R.id.bt_speed).performClick();
        assertEquals("The battery is already full", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void learnMoreAndChargeHistoryOpenTheirScreens() {
        openTab(60, BatteryManager.BATTERY_STATUS_CHARGING);
        tab.findViewById(R.id.tv_moreabout).performClick();
        assertEquals(LeanMore.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tapRipple(tab.findViewById(R.id.lb_chargehistory), 100);
        assertEquals(ChargeHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the app's main screen with the given battery reading and goes to the Charge tab. */
    private void openTab(int level, int status) {
        // The reading goes out before the screen starts, so its first draw already uses it.
        sendBattery(reading(level, status));
        controller = startMainOnTab(1);
        main = controller.get();
        tab = tabView(main, 1);
    }

    private static void battery(int level, int status) {
        // Idles so the views reflect this reading before anything is asserted.
        sendBatteryAndIdle(reading(level, status));
    }

    private static Intent reading(int level, int status) {
        // Every reading carries a technology extra, as the battery broadcast does.
        return batteryReading(level, 100, status).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /** Fast, full and trickle spinners, then the two progress links between the stages. */
    private void assertStage(int fast, int full, int trickle, int link1, int link2) {
        assertEquals("fast", fast, visibility(R.id.iv_kuaisu_circle));
        assertEquals("full", full, visibility(R.id.iv_full_circle));
        assertEquals("trickle", trickle, visibility(R.id.iv_tick_circle));
        assertEquals("fast-full", link1, visibility(R.id.Prb));
        assertEquals("full-trickle", link2, visibility(R.id.ProgressBar2));
    }

    private String time() {
        // Joins the hour and minute fields, e.g. "00" and "33" give "00:33".
        return text(R.id.tv_time_h_change) + ":" + text(R.id.tv_time_m_change);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return tab.findViewById(id).getVisibility();
    }
}
