package com.cyroria.batterysaver.fragment;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.installPackageWithIcon;
import static com.cyroria.batterysaver.TestDevice.runProcess;
import static com.cyroria.batterysaver.TestDevice.sendBatteryAndIdle;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static com.cyroria.batterysaver.TestDevice.text;
import static com.cyroria.batterysaver.TestDevice.waitForStart;
import static com.cyroria.batterysaver.TestDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.IgnoreListActivity;
import com.cyroria.batterysaver.activity.RanklistActivity1;
import com.cyroria.batterysaver.activity.ShengDianActivity;
import com.cyroria.batterysaver.dao.IgnoreListDBDao;
import com.cyroria.batterysaver.service.MyAccessibilityService;
import com.common.prefs.DisplaySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.brilazo.obs.android.dialog.AccessibilityDialog;
import vn.brilazo.obs.android.dialog.ResultDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionFragmentTest {

    private Application app;
    /**
     * One list for the whole test, so each runProcess call adds to the processes already running.
     */
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts at 76 of 100 and discharging, which the screen shows as 07:49.
        battery(76, 100);
    }

    @After
    public void tearDown() {
        // Super optimize sets this static to 1, and it would carry into later tests.
        MyAccessibilityService.INVOKE_TYPE = 0;
    }

    @Test
    public void showsTimeLeftAndBackgroundAppsAndOptimizesToTheResult() {
        running("com.example.chat");
        running("com.example.maps");
        running("com.example.notes");
        // The ignored package is running but not counted, so the count and the grid both show 2 of
        // the 3.
        new IgnoreListDBDao(app).add("com.example.notes");

        Activity screen = open();
        assertEquals("07", text(screen, R.id.tv_timeleft_h));
        assertEquals("49", text(screen, R.id.tv_timeleft_m));
        assertEquals("2", text(screen, R.id.shuliang));
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridView1)).getAdapter().getCount());

        // Taken before the click, so the saved time can be checked against a lower bound.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.bt_youhua).performClick();
        Intent result = waitForStart(screen, 5000);
        assertEquals(ShengDianActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives the gain as the "h" and "m" extras, here 0 and 18.
        assertEquals("0", result.getStringExtra("h"));
        assertEquals("18", result.getStringExtra("m"));
        assertTrue(screen.isFinishing());
        String killed = shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
        // The shadow keeps a single package, so either non-ignored app may be the one; the ignored
        // one never is.
        assertTrue(killed, Arrays.asList("com.example.chat", "com.example.maps").contains(killed));
        // 120 * 1000 ms: the saved time lies at least two minutes past the click.
        assertTrue(DisplaySettings.getSavePowerTime(app) >= before + 120 * 1000);
    }

    @Test
    public void timeLeftMovesInTwoPercentStepsOfTheScaledLevel() {
        Activity screen = open();
        battery(75, 100);
        assertEquals("07:45", text(screen, R.id.tv_timeleft_h) + ":" + text(screen, R.id.tv_timeleft_m));
        // 153 of 200 scales to 76.5 %, which falls in the 76 row, the same 07:49 as 76 of 100.
        battery(153, 200);
        assertEquals("07:49", text(screen, R.id.tv_timeleft_h) + ":" + text(screen, R.id.tv_timeleft_m));
        // Under 2% no step matches and the last estimate stays.
        battery(1, 100);
        assertEquals("07:49", text(screen, R.id.tv_timeleft_h) + ":" + text(screen, R.id.tv_timeleft_m));
    }

    @Test
    public void superSwitchAsksForAccessibilityOnTheScreenThenToggles() {
        Activity screen = open();
        View superSwitch = screen.findViewById(R.id.im_super);

        superSwitch.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AccessibilityDialog);
        // Shown in the screen's own window: a dialog needs the activity's token on a device.
        assertNotNull(ask.getWindow().getAttributes().token);
        ask.findViewById(R.id.accessibilityno).performClick();
        assertFalse(ask.isShowing());
        assertFalse(DisplaySettings.isSuperModeOn(app));
        // Declining leaves super mode off, with the switch still drawn off.
        assertEquals(R.drawable.switch_off, shadowOf(superSwitch.getBackground()).getCreatedFromResId());

        superSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accessibilitygot).performClick();
        // Accepting opens the accessibility settings and turns super mode on at once.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(DisplaySettings.isSuperModeOn(app));
        assertEquals(R.drawable.switch_on, shadowOf(superSwitch.getBackground()).getCreatedFromResId());
        // The toast comes later, posted rather than shown during the click.
        waitUntil(() -> ShadowToast.getLatestToast() != null, 3000);

        // Once asked, the switch toggles directly on each tap.
        superSwitch.performClick();
        assertFalse(DisplaySettings.isSuperModeOn(app));
        superSwitch.performClick();
        assertTrue(DisplaySettings.isSuperModeOn(app));
    }

    @Test
    public void superOptimizeShowsItsProgressWithoutOverlayPermission() {
        // Both flags set so the button takes the super path instead of the plain kill.
        DisplaySettings.setSuperModeOn(app, true);
        DisplaySettings.setAccessibilityGranted(app, true);
        running("com.example.chat");
        Activity screen = open();

        screen.findViewById(R.id.bt_youhua).performClick();
        Intent details = waitForStart(screen, 5000);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // One app details screen is opened for each running package; here only chat is running.
        assertEquals("package:com.example.chat", details.getDataString());
        // The accessibility service is told which action to drive; tearDown puts this back to 0.
        assertEquals(1, MyAccessibilityService.INVOKE_TYPE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResultDialog);
        assertTrue(dialog.isShowing());
        // With one app, both progress fields read 1.
        assertEquals("1", text(dialog, R.id.deppclean_jindu1));
        assertEquals("1", text(dialog, R.id.deppclean_jindu));
        waitUntil(() -> dialog.findViewById(R.id.bt_super_finish).getVisibility() == View.VISIBLE, 8000);
    }

    @Test
    public void superOptimizeWithNothingInTheBackgroundShowsTheResult() {
        DisplaySettings.setSuperModeOn(app, true);
        DisplaySettings.setAccessibilityGranted(app, true);
        // Work on other threads may throw where the test cannot see it; the handler collects those
        // throwables instead.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Activity screen = open();
            assertEquals("0", text(screen, R.id.shuliang));
            screen.findViewById(R.id.bt_youhua).performClick();
            Intent result = waitForStart(screen, 5000);
            assertEquals(ShengDianActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("18", result.getStringExtra("m"));
        } finally {
            // Restored even on failure, so later tests keep the previous handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Compared with an empty list so a failure prints the collected throwables.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void ignoreMenuOpensTheIgnoreListAndBackReturnsToMain() {
        Activity screen = open();
        tapRipple(screen.findViewById(R.id.lb_ignore), 60);
        // The menu is a popup window, reached through the application's shadow rather than through
        // the activity.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_ignore).performClick();
        assertEquals(IgnoreListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Back explicitly starts MainActivity and then finishes this screen.
        screen.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private void battery(int level, int scale) {
        sendBatteryAndIdle(batteryReading(level, scale, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /** A user app with a running process. */
    private void running(String packageName) {
        installPackageWithIcon(packageName, packageName, 0);
        runProcess(processes, packageName);
    }

    private static Activity open() {
        Activity screen = Robolectric.buildActivity(RanklistActivity1.class).setup().get();
        // Runs work posted during setup so the count, grid and time are filled before any test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
