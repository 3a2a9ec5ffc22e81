package com.cyroria.batterysaver.activity;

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
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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
import java.util.concurrent.Callable;

import vn.brilazo.obs.android.dialog.AccessibilityDialog;
import vn.brilazo.obs.android.dialog.ResultDialog;

@RunWith(RobolectricTestRunner.class)
public class SavePowerActivityTest {

    private Application app;
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @After
    public void tearDown() {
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
        Intent result = waitForStart(screen);

        assertEquals(ShengDianActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("0", result.getStringExtra("h"));
        assertEquals("18", result.getStringExtra("m"));
        assertTrue(screen.isFinishing());
        String killed = shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
        assertTrue(killed, Arrays.asList("com.example.chat", "com.example.maps").contains(killed));
        assertTrue(DisplaySettings.getSavePowerTime(app) >= before + 120 * 1000);
    }

    @Test
    public void scanSkipsSystemStoppedIgnoredAndOwnAppsAndAnEmptyListOnlySaysSo() {
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, true);
        install("com.example.clock", "Clock", 0, false);
        install("com.example.notes", "Notes", 0, true);
        new IgnoreListDBDao(app).add("com.example.notes");
        running(app.getPackageName());

        SavePowerActivity screen = scan().get();
        assertEquals("0", text(screen, R.id.shuliang));

        screen.findViewById(R.id.bt_youhua).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.repair_wancheng2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, DisplaySettings.getSavePowerTime(app));
    }

    @Test
    public void extraTimeStepsUpAtFiveApps() {
        for (String name : Arrays.asList("a", "b", "c", "d")) {
            install("com.example." + name, name, 0, true);
        }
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
        ResultDialog dialog = (ResultDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Intent first = waitForStart(screen);
        assertEquals(1, MyAccessibilityService.INVOKE_TYPE);
        assertEquals("1", text(dialog, R.id.deppclean_jindu1));
        assertEquals("2", text(dialog, R.id.deppclean_jindu));
        Intent second = waitForStart(screen);
        assertEquals("2", text(dialog, R.id.deppclean_jindu1));
        for (Intent details : Arrays.asList(first, second)) {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        }
        assertEquals(new HashSet<>(Arrays.asList("package:com.example.chat", "package:com.example.maps")),
                new HashSet<>(Arrays.asList(first.getDataString(), second.getDataString())));

        waitUntil(() -> dialog.findViewById(R.id.bt_super_finish).getVisibility() == View.VISIBLE, 8000);
        assertEquals("0", text(dialog, R.id.tv_super_h));
        assertEquals("18", text(dialog, R.id.tv_super_m));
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
        waitForStart(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();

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
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        superSwitch.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AccessibilityDialog);
        ask.findViewById(R.id.accessibilityno).performClick();
        assertFalse(ask.isShowing());
        assertFalse(DisplaySettings.isSuperOptimizeEnabled(app));
        assertEquals(R.drawable.switch_off, shadowOf(superSwitch.getBackground()).getCreatedFromResId());

        superSwitch.performClick();
        ask.findViewById(R.id.accessibilitygot).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // The user turns the service on in Settings and comes back.
        DisplaySettings.setAccessibilityEnabled(app, true);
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
        tap(screen.findViewById(R.id.lb_ignore));

        View entry = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_ignore);
        entry.performClick();
        assertEquals(IgnoreListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    private void install(String packageName, String label, int flags, boolean running) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.flags = flags;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        if (running) {
            running(packageName);
        }
    }

    private void running(String processName) {
        RunningAppProcessInfo process = new RunningAppProcessInfo();
        process.processName = processName;
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        processes.add(process);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    /** Opens the screen and waits for its scan to show (1.2 s after the list is built). */
    private static ActivityController<SavePowerActivity> scan() {
        ActivityController<SavePowerActivity> controller = Robolectric.buildActivity(SavePowerActivity.class).setup();
        View scanning = controller.get().findViewById(R.id.im_scan);
        waitUntil(() -> scanning.getVisibility() == View.GONE, 5000);
        return controller;
    }

    private static Intent waitForStart(SavePowerActivity screen) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null, 5000);
        return started[0];
    }

    /** Runs the main looper (its clock too) while the screen's threads work, up to a bound. */
    private static void waitUntil(Callable<Boolean> done, long millis) {
        try {
            for (long waited = 0; !done.call(); waited += 20) {
                if (waited > millis) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The L* buttons click when their ripple has run, as it does while drawn. */
    private static void tap(View button) {
        button.performClick();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, button.getWidth()),
                Math.max(1, button.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            button.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String extraTime(SavePowerActivity screen) {
        return text(screen, R.id.yanchang_h) + ":" + text(screen, R.id.yanchang_m);
    }

    private static String text(SavePowerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
