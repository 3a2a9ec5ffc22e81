package com.cyroria.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.common.prefs.DisplaySettings;
import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivity1Test {

    /**
     * Both storage permissions are requested together, so each result array has one answer for
     * each.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static StartActivity1 launch() {
        return Robolectric.buildActivity(StartActivity1.class).setup().get();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** The splash's timer runs on real (not Robolectric's) time: wait up to a few seconds for the screen it opens. */
    private static Intent awaitStarted(Activity activity, long millis) throws InterruptedException {
        // Returns null if nothing started before the deadline. Polls every 50 ms and runs looper
        // tasks each time.
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return next;
    }

    private static void assertOpensMain(StartActivity1 splash, Intent next) {
        assertNotNull("MainActivity opens", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstShowAndMissingPermissionsWaitForStart_laterShowsContinueAfterTwoSeconds() throws Exception {
        grantStorage();
        StartActivity1 first = launch();
        // The first launch clears the stored first-show flag at once. That screen still behaves as
        // a first show.
        assertFalse(DisplaySettings.isFirstShow(first));

        // Denied, so the next launch is a later show that lacks permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        StartActivity1 withoutPermissions = launch();
        // Neither screen moves on by itself, and both keep the Start button.
        assertNull(awaitStarted(first, 2600));
        assertNull(shadowOf(withoutPermissions).getNextStartedActivity());
        assertEquals(View.VISIBLE, first.findViewById(R.id.start_bt).getVisibility());
        assertEquals(View.VISIBLE, withoutPermissions.findViewById(R.id.start_bt).getVisibility());

        grantStorage();
        first.findViewById(R.id.start_bt).performClick();
        assertOpensMain(first, shadowOf(first).getNextStartedActivity());

        // Taken before the launch, so the elapsed time checked is a lower bound.
        long shown = System.currentTimeMillis();
        StartActivity1 later = launch();
        // A later show hides the Start button but keeps its space.
        assertEquals(View.INVISIBLE, later.findViewById(R.id.start_bt).getVisibility());
        assertOpensMain(later, awaitStarted(later, 5000));
        assertTrue("not before 2 s", System.currentTimeMillis() - shown >= 2000);
    }

    @Test
    public void leavingALaterShowWithinTwoSecondsOpensNothing() throws Exception {
        grantStorage();
        // Uses up the first show so the launch below is a later show.
        launch();
        ActivityController<StartActivity1> later = Robolectric.buildActivity(StartActivity1.class).setup();
        later.get().finish();
        later.pause().stop().destroy();
        // Finished and destroyed within 2 s, the timer must not open MainActivity afterwards.
        assertNull(awaitStarted(later.get(), 2600));
    }

    @Test
    public void startWithoutPermissionsShowsTheTip_whoseOkAsks_grantOpensMain_denialDoesNothing() {
        // Denial runs first, then grant, each on a new splash.
        for (boolean grant : new boolean[]{false, true}) {
            StartActivity1 splash = launch();
            splash.findViewById(R.id.start_bt).performClick();
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(tip.isShowing());
            assertNull(shadowOf(splash).getNextStartedActivity());

            tip.findViewById(R.id.bt_ok).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(tip.isShowing());
            Intent prompt = shadowOf(splash).getNextStartedActivityForResult().intent;
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
            // The request also sits in the started-activity queue. Taking it here keeps the later
            // null checks about what the result opens.
            assertEquals(prompt, shadowOf(splash).getNextStartedActivity());
            String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) {
                // The granted state is set as well, so it agrees with the result sent below.
                grantStorage();
            }
            shadowOf(splash).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer, answer}));
            ShadowLooper.idleMainLooper();
            if (grant) {
                assertOpensMain(splash, shadowOf(splash).getNextStartedActivity());
            } else {
                assertNull(shadowOf(splash).getNextStartedActivity());
                assertFalse(splash.isFinishing());
            }
        }
    }

    @Test
    public void privacyLinkOpensThePolicy_whoseBackFinishesIt() {
        StartActivity1 splash = launch();
        splash.findViewById(R.id.tv_privacypolicy).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.isFinishing());

        // Built from the intent the splash sent.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        assertTrue(((android.widget.TextView) policy.findViewById(R.id.tv_privacy_text)).getText().length() > 0);
        policy.findViewById(R.id.bt_privacy_back).performClick();
        assertTrue(policy.isFinishing());
    }
}
