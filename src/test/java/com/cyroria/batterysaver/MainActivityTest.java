package com.cyroria.batterysaver;

import static com.cyroria.batterysaver.TestDevice.batteryReading;
import static com.cyroria.batterysaver.TestDevice.sendBattery;
import static com.cyroria.batterysaver.TestDevice.startMain;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static com.cyroria.batterysaver.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.fragment.ChargeFragment;
import com.cyroria.batterysaver.fragment.ModeTabFragment;
import com.cyroria.batterysaver.fragment.RankFragment1;
import com.cyroria.batterysaver.fragment.RepairFragment;
import com.cyroria.batterysaver.fragment.SaveFragment;
import com.garnorio.material.dialog.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MainActivity's tabs, the tab requests kept in DisplaySettings, and the startup check against a
 * local HTTP server named in update.server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Indexed by tab: radio i, TABS[i] and pager page i are the same tab.
     */
    private static final int[] RADIOS = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
    private static final Class<?>[] TABS = {SaveFragment.class, ChargeFragment.class, RepairFragment.class,
            ModeTabFragment.class, RankFragment1.class};
    /**
     * %s is the promoted app's package, filled per test; when that package is installed, no promo
     * is shown.
     */
    private static final String PROMO = "{\"status\":1,\"in_control\":0,\"update_url\":\"http://127.0.0.1/new.apk\","
            + "\"big_ad_interval\":\"0\",\"neitui_list\":[{\"headline\":\"Try Cleaner\",\"description\":\"Frees space\","
            + "\"thumb_url\":\"\",\"url\":\"http://127.0.0.1/cleaner\",\"url_scheme\":\"%s\"}]}";

    /**
     * Read once per instance so the value the build set can be put back after each test.
     */
    private final String updateServer = System.getProperty("update.server");
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @After
    public void restoreServer() {
        System.setProperty("update.server", updateServer);
        if (server != null) {
            server.stop(0);
        }
    }

    private static ActivityController<MainActivity> launch() {
        // 76 of 100, discharging, 3900 mV and 28.5 °C; the temperature extra is in tenths of a
        // degree.
        sendBattery(batteryReading(76, 100, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 285));
        return startMain();
    }

    /** The tab the user sees: the pager's page, its radio button checked and its fragment the visible one. */
    private static void assertTab(MainActivity main, int index) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager1);
        assertEquals(index, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(RADIOS[index])).isChecked());
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertSame(TABS[index], shown.getClass());
        // The visible hint marks the page actually shown, not one merely created beside it.
        assertTrue(shown.getUserVisibleHint());
    }

    @Test
    public void eachRadioOpensItsTab_andASwipeChecksTheRadio() {
        MainActivity main = launch().get();
        assertTab(main, 0);
        // Ends on 0, so the first tab is also reached by a click and not only as the start state.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            main.findViewById(RADIOS[i]).performClick();
            assertTab(main, i);
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager1);
        for (int i : new int[]{3, 2, 4}) {
            // A smooth scroll; idling the looper lets it settle before the check.
            pager.setCurrentItem(i, true);
            ShadowLooper.idleMainLooper();
            assertTab(main, i);
        }
    }

    @Test
    public void aRequestedTabOpensOnResume_andItsFlagIsCleared() {
        Application app = RuntimeEnvironment.getApplication();
        DisplaySettings.setChargeRequested(app, true);
        ActivityController<MainActivity> controller = launch();
        assertTab(controller.get(), 1);
        assertFalse(DisplaySettings.isChargeRequested(app));

        // Two requests at once: the later one in onResume (Rank) wins, and both are cleared.
        DisplaySettings.setRepairRequested(app, true);
        DisplaySettings.setRankRequested(app, true);
        controller.pause().resume();
        assertTab(controller.get(), 4);
        assertFalse(DisplaySettings.isRepairRequested(app));
        assertFalse(DisplaySettings.isRankRequested(app));

        // From tab 0, a single repair request moves the screen to tab 2.
        controller.get().findViewById(R.id.radio0).performClick();
        DisplaySettings.setRepairRequested(app, true);
        controller.pause().resume();
        assertTab(controller.get(), 2);

        // No request: resuming keeps the tab the user is on.
        controller.pause().resume();
        assertTab(controller.get(), 2);
    }

    @Test
    public void saveTabsTopThreeCardOpensTheRankTab() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        main.findViewById(R.id.ll_battery_rank).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The card starts MainActivity itself rather than turning the pager.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is singleTask: the running one is paused, gets the intent and resumes.
        controller.pause().newIntent(next).resume();
        assertTab(main, 4);
        assertFalse(DisplaySettings.isRankRequested(main));
    }

    private void serve(final String json) throws Exception {
        // Done before this server's address replaces the one an older thread might still read.
        awaitEarlierChecks();
        // Port 0 lets the system pick a free port, read back just below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            // Counted after the body is written, so a waiter sees the request only once the reply
            // has been sent.
            requests.incrementAndGet();
        });
        server.start();
        System.setProperty("update.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/ping.php");
    }

    /**
     * The check thread reads the server address after its 2 s wait, so one left from an earlier launch
     * (another test's) would ask this test's server: let those finish first.
     */
    private static void awaitEarlierChecks() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    // At most 5 s per thread, so a stuck thread cannot hang the suite.
                    thread.getKey().join(5000);
                    break;
                }
            }
        }
    }

    /** Sets the stored launch count so that the next MainActivity start is launch number {@code launch}. */
    private static void nextLaunchIs(int launch) {
        // Launch 2 stores 1 here; MainActivity adds one to the stored count when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("countName", 0).edit()
                .putInt("key_record", launch - 1).commit();
    }

    /** The check runs on a thread that waits 2 s before asking: wait (real time) for a dialog, or for the reply. */
    private Dialog awaitDialog(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs what the check thread posted to the main thread.
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits (real time, bounded) until the server has answered, then a moment more for a dialog. */
    private Dialog awaitReplyThenDialog() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (requests.get() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Exactly one request per launch; resetting to 0 lets a later serve in the same test start
        // counting afresh.
        assertEquals("the check asked the server", 1, requests.getAndSet(0));
        return awaitDialog(1000);
    }

    @Test
    public void anUpdateReplyShowsTheUpdateDialog_thenThePromoFifteenSecondsLater() throws Exception {
        serve(String.format(PROMO, "com.example.notinstalled"));
        nextLaunchIs(2);
        MainActivity main = launch().get();
        Dialog update = awaitDialog(10000);
        assertNotNull("update dialog", update);
        assertTrue(update instanceof MaterialDialog);
        assertEquals(main.getString(R.string.update_dialog_title), text(update, R.id.alertTitle));
        assertEquals(main.getString(R.string.update_dialog_msg), text(update, R.id.message));
        assertEquals("OK", text(update, R.id.button1));
        update.dismiss();

        // The promo comes 15 s after the update dialog: at 14 s the dismissed dialog is still the
        // latest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertSame(update, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertEquals("Try Cleaner", text(promo, R.id.alertTitle));
        assertEquals("Frees space", text(promo, R.id.message));

        tapRipple(promo.findViewById(R.id.button1), 60);
        assertFalse(promo.isShowing());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/cleaner", open.getDataString());
    }

    @Test
    public void theAdTimerOfTheReplyStopsWhenTheScreenIsDestroyed() throws Exception {
        // Interval 1 starts the timer that ticks every second; the scheme matters only to a promo,
        // and this odd launch shows none.
        serve(String.format(PROMO.replace("\"big_ad_interval\":\"0\"", "\"big_ad_interval\":\"1\""), "x"));
        nextLaunchIs(1);
        ActivityController<MainActivity> controller = launch();
        // Odd launch: the reply is read and no dialog shows.
        assertNull(awaitReplyThenDialog());
        // The timer posts 20 every second while the screen lives, and no more once it is destroyed.
        Thread.sleep(1500);
        assertTrue(controller.get().handlertimer.hasMessages(20));
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // Longer than one tick, so a timer still running would have posted again.
        Thread.sleep(1500);
        assertFalse(controller.get().handlertimer.hasMessages(20));
    }

    @Test
    public void noDialogOnAnOddLaunchOrWithStatusNotOne_andNoPromoForAnInstalledApp() throws Exception {
        // Launch 1 (odd): the reply is read, nothing is shown.
        serve(String.format(PROMO, "com.example.notinstalled"));
        nextLaunchIs(1);
        launch();
        assertNull(awaitReplyThenDialog());
        // Stopped before the next serve, which opens a new server on a new port.
        server.stop(0);

        // Launch 2 (even), but the server says status 0.
        serve("{\"status\":0,\"in_control\":0,\"update_url\":\"http://127.0.0.1/new.apk\",\"big_ad_interval\":\"0\"}");
        nextLaunchIs(2);
        launch();
        assertNull(awaitReplyThenDialog());
        server.stop(0);

        // The promoted app is this very app, which is installed: the update dialog only.
        serve(String.format(PROMO, RuntimeEnvironment.getApplication().getPackageName()));
        nextLaunchIs(2);
        launch();
        Dialog update = awaitDialog(10000);
        assertNotNull(update);
        update.dismiss();
        // 16 s, past the 15 s at which a promo would appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertSame(update, ShadowDialog.getLatestDialog());
    }
}
