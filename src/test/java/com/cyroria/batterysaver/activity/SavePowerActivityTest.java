package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.installPackageWithIcon;
import static com.cyroria.batterysaver.TestDevice.runProcess;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static com.cyroria.batterysaver.TestDevice.text;
import static com.cyroria.batterysaver.TestDevice.waitForStart;
import static com.cyroria.batterysaver.TestDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.cyroria.batterysaver.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import vn.brilazo.obs.android.dialog.AccessibilityDialog;
import vn.brilazo.obs.android.dialog.ResultDialog;

/**
 * Scans running apps and lists those that can be stopped. Optimize either kills them in the
 * background or, with super optimize on, opens each one's details page under a progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SavePowerActivityTest {

    private Application app;
    /**
     * The running processes seen by the screen. install() and runProcess add to this list.
     */
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test runs at 76 % and discharging. The extra-time figures below depend on this
        // level.
        sendBattery(batteryReading(76, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @After
    public void tearDown() {
        // A static flag that a super optimize run sets. It is reset so it cannot carry into later
        // tests.
        MyAccessibilityService.INVOKE_TYPE = 0;
    }

    @Test
    public void scansRunningAppsAndOptimizeKillsThemThenShowsTheGain() {
        install("com.example.chat", "Chat", 0, true);
        install("com.example.maps", "Maps", 0, true);

        ActivityController<SavePowerActivity> controller = scan();
        SavePowerActivity screen = controller.get();
        assertEquals("2", text(screen, R.id.shuliang));
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridView1)).getAdapter().getCount());

        long before = System.currentTimeMillis();
        screen.findViewById(R.id.bt_youhua).performClick();
        // The result screen opens after a delay, so wait for it for up to 5 s.
        Intent result = waitForStart(screen, 5000);

        assertEquals(ShengDianActivity.class.getName(), result.getComponent().getClassName());
        // Two apps at 76 % gain 0 h 18 min, passed as strings.
        assertEquals("0", result.getStringExtra("h"));
        assertEquals("18", result.getStringExtra("m"));
        assertTrue(screen.isFinishing());
        // The shadow keeps only the last package killed, so it may be either app.
        String killed = shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
        assertTrue(killed, Arrays.asList("com.example.chat", "com.example.maps").contains(killed));
        // The stored save time lies at least two minutes after the tap.
        assertTrue(DisplaySettings.getSavePowerTime(app) >= before + 120 * 1000);
    }

    @Test
    public void scanSkipsSystemStoppedIgnoredAndOwnAppsAndAnEmptyListOnlySaysSo() {
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.example.clock", "Clock", 0, false);
        install("com.example.notes", "Notes", 0, true);
        new IgnoreListDBDao(app).add("com.example.notes");
        // The app's own process runs too, but it is never listed.
        runProcess(processes, app.getPackageName());

        SavePowerActivity screen = scan().get();
        assertEquals("0", text(screen, R.id.shuliang));

        screen.findViewById(R.id.bt_youhua).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing to stop, only a toast shows. No screen opens and no save time is stored.
        assertEquals(app.getString(R.string.repair_wancheng2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, DisplaySettings.getSavePowerTime(app));
    }

    @Test
    public void extraTimeStepsUpAtFiveApps() {
        for (String name : Arrays.asList("a", "b", "c", "d")) {
            install("com.example." + name, name, 0, true);
        }
        // Four apps give 18 min and five give 21 min, so the gain steps at five apps rather than
        // growing with each app.
        assertEquals("0:18", extraTime(scan().get()));
        install("com.example.e", "e", 0, true);
        assertEquals("0:21", extraTime(scan().get()));
    }

    @Test
    public void superOptimizeOpensEachAppsDetailsUnderTheResultDialog() {
        DisplaySettings.setAccessibilityEnabled(app, true);
        DisplaySettings.setSuperOptimizeEnabled(app, true);
        install("com.example.chat", "Chat", 0, true);
        install("com.example.maps", "Maps", 0, true);
        SavePowerActivity screen = scan().get();

        screen.findViewById(R.id.bt_youhua).performClick();
        // The dialog is showing right away, before the first details page opens.
        ResultDialog dialog = (ResultDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Intent first = waitForStart(screen, 5000);
        // 1 marks a run driven by the accessibility service.
        assertEquals(1, MyAccessibilityService.INVOKE_TYPE);
        // Progress reads "1" of "2" after the first page.
        assertEquals("1", text(dialog, R.id.deppclean_jindu1));
        assertEquals("2", text(dialog, R.id.deppclean_jindu));
        Intent second = waitForStart(screen, 5000);
        assertEquals("2", text(dialog, R.id.deppclean_jindu1));
        for (Intent details : Arrays.asList(first, second)) {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        }
        // The order of the pages is not fixed, so they are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("package:com.example.chat", "package:com.example.maps")),
                new HashSet<>(Arrays.asList(first.getDataString(), second.getDataString())));

        // The finish button shows only after every page has been visited. Wait up to 8 s.
        waitUntil(() -> dialog.findViewById(R.id.bt_super_finish).getVisibility() == View.VISIBLE, 8000);
        assertEquals("0", text(dialog, R.id.tv_super_h));
        assertEquals("18", text(dialog, R.id.tv_super_m));
        // The run clears flag1 when it ends.
        assertFalse(SavePowerActivity.flag1);
    }

    @Test
    public void homeKeyStopsASuperOptimizeRun() throws Exception {
        DisplaySettings.setAccessibilityEnabled(app, true);
        DisplaySettings.setSuperOptimizeEnabled(app, true);
        install("com.example.chat", "Chat", 0, true);
        install("com.example.maps", "Maps", 0, true);
        SavePowerActivity screen = scan().get();
        screen.findViewById(R.id.bt_youhua).performClick();
        waitForStart(screen, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The Home key arrives as the close-system-dialogs broadcast with reason "homekey".
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());

        // The run's next page would open 3 s after the first.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(100);
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void superSwitchAsksForOverlayThenAccessibilityAndTurnsOnOnceItIsGranted() {
        ActivityController<SavePowerActivity> controller = scan();
        SavePowerActivity screen = controller.get();
        View superSwitch = screen.findViewById(R.id.im_super);

        superSwitch.performClick();
        // Overlay permission is asked first. Accessibility is asked only once drawing over other
        // apps is allowed.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        superSwitch.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AccessibilityDialog);
        ask.findViewById(R.id.accessibilityno).performClick();
        assertFalse(ask.isShowing());
        // Declining leaves super optimize off and the switch image off.
        assertFalse(DisplaySettings.isSuperOptimizeEnabled(app));
        assertEquals(R.drawable.switch_off, shadowOf(superSwitch.getBackground()).getCreatedFromResId());

        superSwitch.performClick();
        ask.findViewById(R.id.accessibilitygot).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // The user turns the service on in Settings and comes back.
        DisplaySettings.setAccessibilityEnabled(app, true);
        // A full pause, stop and restart, as when coming back from Settings, so the screen reads
        // the accessibility state again.
        controller.pause().stop().restart().start().resume();
        superSwitch.performClick();
        assertTrue(DisplaySettings.isSuperOptimizeEnabled(app));
        assertEquals(R.drawable.switch_on, shadowOf(superSwitch.getBackground()).getCreatedFromResId());
        superSwitch.performClick();
        assertFalse(DisplaySettings.isSuperOptimizeEnabled(app));
    }

    @Test
    public void ignoreMenuOpensTheIgnoreList() {
        SavePowerActivity screen = scan().get();
        // The menu opens only after its ripple has been drawn.
        tapRipple(screen.findViewById(R.id.lb_ignore), 60);

        View entry = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_ignore);
        entry.performClick();
        assertEquals(IgnoreListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Choosing the entry also dismisses the popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    private void install(String packageName, String label, int flags, boolean running) {
        installPackageWithIcon(packageName, label, flags);
        if (running) {
            runProcess(processes, packageName);
        }
    }

    /** Opens the screen and waits for its scan to show (1.2 s after the list is built). */
    private static ActivityController<SavePowerActivity> scan() {
        ActivityController<SavePowerActivity> controller = Robolectric.buildActivity(SavePowerActivity.class).setup();
        View scanning = controller.get().findViewById(R.id.im_scan);
        // The scan is shown once the scanning image is gone. Wait up to 5 s for that.
        waitUntil(() -> scanning.getVisibility() == View.GONE, 5000);
        return controller;
    }

    private static String extraTime(SavePowerActivity screen) {
        return text(screen, R.id.yanchang_h) + ":" + text(screen, R.id.yanchang_m);
    }
}
