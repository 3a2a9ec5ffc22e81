package com.cyroria.batterysaver.fragment;

import static com.cyroria.batterysaver.TestDevice.addDailyUsage;
import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.installPackage;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Robolectric tests of the rank tab (the radio4 page of MainActivity), which lists apps by their
 * share of today's foreground time.
 */
@RunWith(RobolectricTestRunner.class)
public class RankFragment1Test {

    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with a sticky battery reading of 76 of 100, discharging, so
        // MainActivity has a level when it starts.
        sendBattery(batteryReading(76, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @Test
    public void listsAppsByShareAndOpensAnAppsDetails() throws Exception {
        use("com.example.chat", "Chat", 10002, 30);
        use("com.example.maps", "Maps", 10001, 60);
        use("com.example.notes", "Notes", 10003, 10);

        ListView list = openRankTab();
        waitFor(list, 3);

        assertEquals(View.GONE, list.getRootView().findViewById(R.id.ll_rank_probar).getVisibility());
        // Shares are of 100 minutes in all: 60, 30 and 10 minutes give 60.0%, 30.0% and 10.0%,
        // with the largest first.
        assertRow(list, 0, "Maps", "60.0%", 60);
        assertRow(list, 1, "Chat", "30.0%", 30);
        assertRow(list, 2, "Notes", "10.0%", 10);

        // Row 1 is Chat. Its button opens the system app-details screen with a package: URI.
        list.getChildAt(1).findViewById(R.id.bt_rank_item).performClick();
        Intent details = lastStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.chat", details.getDataString());

        // Coming back twice while the tab loads starts loads that overlap: each app stays listed once.
        main.pause().resume().pause().resume();
        settle(1500);
        waitFor(list, 3);
        assertRow(list, 0, "Maps", "60.0%", 60);
    }

    @Test
    public void leavesOutGoogleAppsItselfAndTinySharesButKeepsTheThreshold() {
        // The total also counts the apps that are left out: 5000 + 3000 + 1000 + 10 + 9 = 9019
        // minutes, so Maps is 5000 / 9019 = 55.4%.
        use("com.example.maps", "Maps", 10001, 5000);
        use("com.google.android.maps", "Google Maps", 10004, 3000);
        use(app.getPackageName(), null, 0, 1000);
        // 0.1% of the total is still listed; just under it is not.
        use("com.example.clock", "Clock", 10006, 10);
        use("com.example.radio", "Radio", 10007, 9);

        ListView list = openRankTab();
        waitFor(list, 2);

        assertRow(list, 0, "Maps", "55.4%", 55);
        // Clock is 10 / 9019 = 0.11%, shown as 0.1% with a bar of 0 because the progress is in
        // whole percent. Radio is 9 / 9019 = 0.0998%, under the threshold.
        assertRow(list, 1, "Clock", "0.1%", 0);
    }

    @Test
    public void withoutUsageDataKeepsWaitingAndAsksAgainAfterAPause() throws Exception {
        ListView list = openRankTab();
        settle(2000);
        View progress = list.getRootView().findViewById(R.id.ll_rank_probar);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Data arrives; the tab only sees it at its next poll, a few seconds on, not at once.
        use("com.example.maps", "Maps", 10001, 60);
        settle(500);
        assertNull(list.getAdapter());
        // Moving the looper's clock on by 3 s runs the delayed poll without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(list, 1);
        assertEquals(View.GONE, progress.getVisibility());
        assertRow(list, 0, "Maps", "100.0%", 100);
    }

    /** Installs the app (unless label is null: already installed) and records minutes of use today. */
    private void use(String packageName, String label, int uid, long minutes) {
        if (label != null) {
            installPackage(packageName, label, 0, uid);
        }
        long now = System.currentTimeMillis();
        // Minutes is a long, so the product is computed in long.
        addDailyUsage(packageName, now - 3600 * 1000, now - 60 * 1000, minutes * 60 * 1000);
    }

    private ListView openRankTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.radio4).performClick();
        return (ListView) main.get().findViewById(R.id.listview);
    }

    /** Lets the worker threads finish (real time) while the main looper runs what is due now. */
    private static void settle(long millis) throws InterruptedException {
        // This waits in real time, in nanoseconds, because worker threads do not follow the
        // looper's fake clock.
        long end = System.nanoTime() + millis * 1000000;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * At most 200 rounds of 10 ms looper time plus a 20 ms sleep, about 4 s of real time. After
     * that the adapter count must equal rows exactly, so a repeated row also fails.
     */
    private static void waitFor(ListView list, int rows) {
        for (int i = 0; i < 200 && list.getChildCount() < rows; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no rows shown", list.getAdapter());
        assertEquals(rows, list.getAdapter().getCount());
    }

    private static void assertRow(ListView list, int position, String name, String percent, int progress) {
        View row = list.getChildAt(position);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_rank_item)).getText().toString());
        assertEquals(percent, ((TextView) row.findViewById(R.id.tv_baifenbi)).getText().toString());
        assertEquals(progress, ((ProgressBar) row.findViewById(R.id.proBar)).getProgress());
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains the queue of started activities and keeps only the last one, so earlier starts
        // are not mistaken for the click's.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            last = next;
        }
        assertNotNull(last);
        return last;
    }
}
