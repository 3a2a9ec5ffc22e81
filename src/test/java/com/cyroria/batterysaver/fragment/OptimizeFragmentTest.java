package com.cyroria.batterysaver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.RepairActivity;
import com.cyroria.batterysaver.activity.RepairedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The repair run: RepairActivity hosting OptimizeFragment. */
@RunWith(RobolectricTestRunner.class)
public class OptimizeFragmentTest {

    private static final long MINUTE = 60 * 1000L;
    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * MINUTE;

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<RepairActivity> controller;

    @Test
    public void threeTimedStepsThenFinishOpensTheResult() throws InterruptedException {
        long started = System.currentTimeMillis();
        start();
        assertEquals("Leakage protection", text(R.id.tv_repair_current));
        assertEquals("Optimizing…", text(R.id.tv_lp_ok));
        assertHealthBetween(80, 89);
        assertEquals(View.GONE, controller.get().findViewById(R.id.bt_finish).getVisibility());
        // Starting a run sets the best window at least three days ahead.
        assertTrue(DisplaySettings.getBestUntil(app) >= started + 3 * DAY);

        long step1 = waitForStep("Voltage regulation", started);
        assertTrue("step 1 took " + step1, step1 >= 3000);
        assertEquals("Done", text(R.id.tv_lp_ok));
        assertEquals("Optimizing…", text(R.id.tv_vr_ok));
        // Later steps are timed from when the previous title was seen, up to one 20 ms poll late,
        // so the bounds sit 100 ms under whole seconds.
        long step2 = waitForStep("Battery cooling", System.currentTimeMillis());
        assertTrue("step 2 took " + step2, step2 >= 4900);
        assertEquals("Done", text(R.id.tv_vr_ok));
        long step3 = waitForStep("Done", System.currentTimeMillis());
        assertTrue("step 3 took " + step3, step3 >= 3900);
        assertEquals("Done", text(R.id.tv_bc_ok));
        assertEquals("100", text(R.id.tv_health));

        View finish = controller.get().findViewById(R.id.bt_finish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        long bestUntil = DisplaySettings.getBestUntil(app);
        finish.performClick();
        assertEquals(RepairedActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // A finished run keeps what it set.
        controller.pause().stop().destroy();
        // Destroying after a finished run leaves the best window as set.
        assertEquals(bestUntil, DisplaySettings.getBestUntil(app));
    }

    @Test
    public void leavingMidRunUndoesTheRepair() {
        // An ordinary battery (80-89): back mid-run clears the cooldown and drops the new best window.
        DisplaySettings.setRepairCooldownEnd(app, System.currentTimeMillis() + 5 * MINUTE);
        start();
        assertHealthBetween(80, 89);
        assertTrue(DisplaySettings.getBestUntil(app) > System.currentTimeMillis());
        // Back pressed mid-run finishes the screen.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(0, DisplaySettings.getRepairCooldownEnd(app));
        assertTrue(DisplaySettings.getBestUntil(app) <= System.currentTimeMillis());

        // A bad battery (50-59): the run clears "bad"; leaving puts it back.
        DisplaySettings.setBatteryBad(app, true);
        start();
        assertHealthBetween(50, 59);
        assertFalse(DisplaySettings.isBatteryBad(app));
        leave();
        assertTrue(DisplaySettings.isBatteryBad(app));
        // Leaving a bad-battery run sets no best window.
        assertEquals(0, DisplaySettings.getBestUntil(app));

        // Inside the best window (90-99): leaving keeps the window as it was.
        DisplaySettings.setBatteryBad(app, false);
        // A window an hour ahead, so the run starts inside it.
        long window = System.currentTimeMillis() + 60 * MINUTE;
        DisplaySettings.setBestUntil(app, window);
        DisplaySettings.setRepairCooldownEnd(app, System.currentTimeMillis() + 5 * MINUTE);
        start();
        assertHealthBetween(90, 99);
        leave();
        assertEquals(window, DisplaySettings.getBestUntil(app));
        assertEquals(0, DisplaySettings.getRepairCooldownEnd(app));
    }

    private void start() {
        controller = Robolectric.buildActivity(RepairActivity.class).setup();
        // Runs the work posted by setup so the first step and its health are shown.
        ShadowLooper.idleMainLooper();
    }

    /** The user leaves the screen (Home, a call) before the run ends: it closes itself. */
    private void leave() {
        // Pausing alone must finish the screen, before stop and destroy.
        controller.pause();
        assertTrue(controller.get().isFinishing());
        controller.stop().destroy();
    }

    /** Waits (bounded) for the current step's title; gives the time since {@code from}. */
    private long waitForStep(String title, long from) throws InterruptedException {
        // A bound of 15 s, well above the 5 s longest step, so a stuck step fails instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 15000;
        while (!text(R.id.tv_repair_current).equals(title)) {
            assertTrue("waiting for " + title, System.currentTimeMillis() < deadline);
            // The steps are timed on the wall clock, so real time must pass; idling then runs what
            // has come due.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return System.currentTimeMillis() - from;
    }

    private void assertHealthBetween(int low, int high) {
        int health = Integer.parseInt(text(R.id.tv_health));
        assertTrue(String.valueOf(health), health >= low && health <= high);
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }
}
