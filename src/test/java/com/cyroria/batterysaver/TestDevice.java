package com.cyroria.batterysaver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests set up on the Robolectric device and do on its screens, shared by the test classes. */
public final class TestDevice {

    /**
     * Indexed by tab, 0 Save to 4 Rank; an index outside 0..4 throws
     * ArrayIndexOutOfBoundsException in startMainOnTab.
     */
    private static final int[] TAB_RADIOS = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};

    private TestDevice() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An ACTION_BATTERY_CHANGED reading of {@code level} out of {@code scale}; add any other extras to it. */
    public static Intent batteryReading(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    /** A reading with a {@code BatteryManager.BATTERY_STATUS_*} status too. */
    public static Intent batteryReading(int level, int scale, int status) {
        return batteryReading(level, scale).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** A discharging reading of level % with all a device sends: 3900 mV, 28.5 °C, Li-ion and the health given. */
    public static Intent fullBatteryReading(int level, int health) {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 285 is 28.5 °C; EXTRA_VOLTAGE is in
        // millivolts.
        return batteryReading(level, 100, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 285)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_HEALTH, health);
    }

    /** Sends the reading as the device's sticky battery broadcast (as it stands when a screen starts). */
    public static void sendBattery(Intent reading) {
        // Being sticky, the reading is also handed to a receiver registered later, such as a
        // screen started after this call; each call replaces the previous reading.
        app().sendStickyBroadcast(reading);
    }

    /** Sends the reading and runs the main looper, so the screens showing get it now. */
    public static void sendBatteryAndIdle(Intent reading) {
        sendBattery(reading);
        // Without the idle, receivers on the main thread would not have run yet when the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Installs a package whose application has this label, flags ({@code ApplicationInfo.FLAG_*}) and uid. */
    public static void installPackage(String packageName, CharSequence label, int flags, int uid) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.flags = flags;
        info.uid = uid;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(app().getPackageManager()).installPackage(pkg);
    }

    /** Installs the package (uid 0) with a plain blue icon, as the app lists show it. */
    public static void installPackageWithIcon(String packageName, CharSequence label, int flags) {
        installPackage(packageName, label, flags, 0);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /** Adds a cached background process to {@code processes} and makes that the device's process list. */
    public static void runProcess(List<RunningAppProcessInfo> processes, String processName) {
        RunningAppProcessInfo process = new RunningAppProcessInfo();
        process.processName = processName;
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        processes.add(process);
        // The same caller-owned list is passed every time, so earlier processes stay in it;
        // setProcesses replaces the device's whole list with it.
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    /** Records daily usage stats: the package in the foreground for {@code foregroundMillis} between the stamps. */
    public static void addDailyUsage(String packageName, long firstTimeStamp, long lastTimeStamp,
                                     long foregroundMillis) {
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(firstTimeStamp).setLastTimeStamp(lastTimeStamp)
                        .setTotalTimeInForeground(foregroundMillis).build());
    }

    /** Sets the app's mode ({@code AppOpsManager.MODE_*}) for an app op. */
    public static void setAppOp(String op, int mode) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(op, Process.myUid(), app().getPackageName(), mode);
    }

    /** Grants the app the write-settings op, or refuses it as a device does by default. */
    public static void grantWriteSettings(boolean granted) {
        // MODE_ERRORED stands for the refusal; pass true to get MODE_ALLOWED.
        setAppOp(AppOpsManager.OPSTR_WRITE_SETTINGS, granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Starts MainActivity and runs the main looper. */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Starts MainActivity, taps the radio button of tab {@code index} (0 Save ... 4 Rank) and runs the main looper. */
    public static ActivityController<MainActivity> startMainOnTab(int index) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The tap comes before the idle, so the idle also runs the tab switch and the setup of
        // that tab's fragment.
        controller.get().findViewById(TAB_RADIOS[index]).performClick();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The view of tab {@code index}'s fragment in the main screen's pager. */
    public static View tabView(MainActivity main, int index) {
        // This is the tag FragmentPagerAdapter gives a page: "android:switcher:" + pager id + ":"
        // + position. If that tab's fragment has not been made yet, this throws
        // NullPointerException.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager1 + ":" + index).getView();
    }

    /** Measures the view at exactly width x height px and lays it out there, as a screen of that size would. */
    public static <T extends View> T layOut(T view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** Draws the view {@code frames} times, as the screen does while its animation plays. */
    public static void drawFrames(View view, int frames) {
        // createBitmap throws on a zero width or height, so a view that was never laid out still
        // gets a 1 x 1 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < frames; frame++) {
            view.draw(canvas);
        }
    }

    /** Taps an L* widget: its click fires when the ripple has played out over the frames drawn; then runs the main looper. */
    public static void tapRipple(View button, int frames) {
        button.performClick();
        // performClick alone fires nothing here; the drawn frames play the ripple out, and the
        // idle then runs the click.
        drawFrames(button, frames);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (its clock too) 20 ms at a time while the screen's threads work, until done or past millis. */
    public static void waitUntil(Callable<Boolean> done, long millis) {
        try {
            // done is checked before each step, so a condition that already holds returns without
            // idling. The timeout comes once waited passes millis: with millis 100, waits happen
            // at 0, 20, ..., 100, so there are 6 steps.
            for (long waited = 0; !done.call(); waited += 20) {
                if (waited > millis) {
                    throw new AssertionError("timed out");
                }
                // Advancing the looper clock brings delayed posts due; the real sleep gives the
                // screen's background threads time, since they run outside the looper.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits as {@link #waitUntil} for the next activity the screen starts, and gives its intent. */
    public static Intent waitForStart(Activity screen, long millis) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes each intent off Robolectric's queue, so the one found is
        // kept here rather than fetched again.
        waitUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null, millis);
        assertNotNull(started[0]);
        return started[0];
    }

    /** The text of a screen's TextView. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a dialog's TextView. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
