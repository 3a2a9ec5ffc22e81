package com.cyroria.batterysaver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.app.NotificationManager;

import com.cyroria.batterysaver.application.OBS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoService1Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onSdk35TheAppLeavesItAndItStartsAndStopsCleanly() {
        // The app starts it only on SDK 25 and below, where it works.
        assertSame(app, OBS.getInstance());
        // Launching the app started no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        // On SDK 35 its onCreate body is limited to SDK 25 and below, so it
        // sets nothing up; starting it and then stopping it must still not crash.
        ServiceController<BatteryInfoService1> service =
                Robolectric.buildService(BatteryInfoService1.class).create().startCommand(0, 1);
        service.destroy();
        // Start and stop must leave no notification posted.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void itsThreeReceiversAreRegisteredOnceAcrossStartsAndUnregisteredAtStop() {
        // Counted relative to before, so receivers registered elsewhere in the app do not affect
        // the result.
        int before = shadowOf(app).getRegisteredReceivers().size();
        // Two start commands: the second must not register the receivers again.
        ServiceController<BatteryInfoService1> service = Robolectric.buildService(BatteryInfoService1.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        // cn.show0, cn.show1 and, with show 0, the battery receiver.
        assertEquals(before + 3, shadowOf(app).getRegisteredReceivers().size());
        service.destroy();
        // Back to the starting count: all three are unregistered at destroy.
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
    }
}
