package com.cyroria.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyroria.batterysaver.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The push SDK's broadcast when the user taps a push notification; returns what it opened. */
    private Intent opened(String extras) {
        // Clear earlier starts so that a null result means this broadcast opened nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "12345")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // The broadcast is delivered through the main looper, so run it before reading what was
        // started.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedPushNotificationOpensTheMainScreen() {
        assertEquals(MainActivity.class.getName(), opened("{}").getComponent().getClassName());
        // The extras hold a JSON string under "key" whose own JSON names the page. Page "home"
        // opens the main screen, and so do empty extras.
        Intent home = opened("{\"key\":\"{\\\"type\\\":\\\"base\\\",\\\"page\\\":\\\"home\\\"}\"}");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The start comes from a receiver, outside any activity, so it needs the new-task flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Another page, or extras that are not JSON, open nothing.
        assertNull(opened("{\"key\":\"{\\\"type\\\":\\\"base\\\",\\\"page\\\":\\\"googleplay\\\"}\"}"));
        assertNull(opened("not json"));
    }
}
