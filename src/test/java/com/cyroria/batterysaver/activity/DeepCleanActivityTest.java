package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.installPackageWithIcon;
import static com.cyroria.batterysaver.TestDevice.runProcess;
import static com.cyroria.batterysaver.TestDevice.waitForStart;
import static com.cyroria.batterysaver.TestDevice.waitUntil;
import static com.cyroria.batterysaver.TestDevice.setAppOp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.brilazo.obs.android.dialog.AccessibilityDialog;
import vn.brilazo.obs.android.dialog.ResultDialog;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {

    private Application app;
    /**
     * JUnit makes a fresh instance for each test, so this list starts empty in every test.
     */
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // INVOKE_TYPE is static and outlives a test in the same JVM. Resetting it keeps one run's
        // value out of the next test.
        MyAccessibilityService.INVOKE_TYPE = 0;
    }

    @Test
    public void withAccessibilityStopsEachRunningAppThroughItsDetailsPage() {
        DisplaySettings.setAccessibilityEnabled(app, true);
        running("com.example.chat");
        running("com.example.maps");

        DeepCleanActivity screen = open();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each waitForStart takes one intent off the queue; two running apps give exactly two
            // details pages.
            Intent details = waitForStart(screen, 5000);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
            assertEquals(1, MyAccessibilityService.INVOKE_TYPE);
            // The progress text equals the number of pages opened so far.
            assertEquals(String.valueOf(i + 1), ((TextView) dialog.findViewById(R.id.deppclean_jindu1)).getText());
            pages.add(details.getDataString());
        }
        // The order of the two pages is not asserted.
        assertTrue(pages.contains("package:com.example.chat"));
        assertTrue(pages.contains("package:com.example.maps"));

        waitUntil(screen::isFinishing, 8000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_super_finish_shortcut).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_total).getVisibility());
    }

    @Test
    public void withoutAccessibilityAsksForIt() {
        running("com.example.chat");

        DeepCleanActivity screen = open();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccessibilityDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The screen stays behind the dialog until the user answers it.
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.accessibilityno).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void comingBackDuringTheRunStartsNoSecondRun() {
        // No processes are registered in this test, so the two apps reach the run through these
        // usage stats alone.
        ShadowBuild.setVersionRelease("6.0.1");
        setAppOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        DisplaySettings.setAccessibilityEnabled(app, true);
        for (String used : new String[]{"com.example.chat", "com.example.maps"}) {
            installPackageWithIcon(used, used, 0);
            // Both stamps are now, so a query over any recent window finds the entries.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName(used).setFirstTimeStamp(System.currentTimeMillis())
                            .setLastTimeStamp(System.currentTimeMillis()).build());
        }
        ActivityController<DeepCleanActivity> controller = Robolectric.buildActivity(DeepCleanActivity.class,
                new Intent(app, DeepCleanActivity.class)).setup();
        List<String> pages = new ArrayList<>();
        pages.add(waitForStart(controller.get(), 5000).getDataString());
        // The user comes back from the first details page while the run goes on.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null) {
                pages.add(next.getDataString());
            }
            return controller.get().isFinishing();
        }, 10000);
        // The run order is not asserted. Exactly two entries means no page was opened twice, so no
        // second run started.
        pages.sort(null);
        assertEquals(Arrays.asList("package:com.example.chat", "package:com.example.maps"), pages);
    }

    @Test
    public void nothingToCleanSaysTheDeviceIsOptimal() {
        DisplaySettings.setAccessibilityEnabled(app, true);
        // Only apps the clean leaves alone are running: a system app and an ignored one.
        installPackageWithIcon("com.example.phone", "com.example.phone", ApplicationInfo.FLAG_SYSTEM);
        running("com.example.phone");
        running("com.example.notes");
        // The app is ignored before the screen opens, so the clean sees it as ignored from the
        // start.
        new IgnoreListDBDao(app).add("com.example.notes");

        DeepCleanActivity screen = open();
        waitUntil(screen::isFinishing, 5000);
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("Your device is in optimal state.", ((TextView) toast.getChildAt(1)).getText().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** As the home-screen shortcut starts it: an explicit intent, no extras. */
    private DeepCleanActivity open() {
        return Robolectric.buildActivity(DeepCleanActivity.class, new Intent(app, DeepCleanActivity.class))
                .setup().get();
    }

    /** A user app (installed unless it is already) with a running process. */
    private void running(String packageName) {
        try {
            // getApplicationInfo throws for a package that is not installed. Installing only then
            // keeps a flag set earlier, such as FLAG_SYSTEM, from being reset to 0.
            app.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            installPackageWithIcon(packageName, packageName, 0);
        }
        runProcess(processes, packageName);
    }
}
