package com.cyroria.batterysaver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.common.prefs.DisplaySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityServiceTest {

    private MyAccessibilityService service;

    @Before
    public void setUp() {
        service = Robolectric.setupService(MyAccessibilityService.class);
    }

    @After
    public void tearDown() {
        MyAccessibilityService.INVOKE_TYPE = 0;
    }

    @Test
    public void turningTheServiceOnLetsTheScreensOfferSuperOptimize() {
        assertFalse(DisplaySettings.isAccessibilityEnabled(service));
        service.onServiceConnected();
        assertTrue(DisplaySettings.isAccessibilityEnabled(service));
    }

    @Test
    public void forceStopsTheAppConfirmsAndGoesBack() {
        AccessibilityNodeInfo uninstall = button("com.android.settings:id/button1", "Uninstall", true);
        AccessibilityNodeInfo forceStop = button("com.android.settings:id/button2", "Force stop", true);
        MyAccessibilityService.INVOKE_TYPE = 1;

        show("com.android.settings", page(uninstall, forceStop));

        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK),
                shadowOf(forceStop).getPerformedActions());
        assertTrue(shadowOf(uninstall).getPerformedActions().isEmpty());
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        AccessibilityNodeInfo cancel = button("android:id/button2", "Cancel", true);
        AccessibilityNodeInfo ok = button("android:id/button1", "OK", true);
        show("com.android.settings", page(cancel, ok));

        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK),
                shadowOf(ok).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        assertEquals(0, MyAccessibilityService.INVOKE_TYPE);
    }

    @Test
    public void leavesPagesAloneUnlessARunOpenedThemAndGoesBackFromAStoppedApp() {
        AccessibilityNodeInfo forceStop = button("com.android.settings:id/button2", "Force stop", true);
        // No run going on: the user opened the page.
        show("com.android.settings", page(forceStop));
        // A run, but the event comes from another app.
        MyAccessibilityService.INVOKE_TYPE = 1;
        show("com.example.other", page(forceStop));
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        // The app is already stopped: the button is disabled and the page is left.
        AccessibilityNodeInfo stopped = button("com.android.settings:id/button2", "Force stop", false);
        show("com.android.settings", page(stopped));
        assertTrue(shadowOf(stopped).getPerformedActions().isEmpty());
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        assertEquals(0, MyAccessibilityService.INVOKE_TYPE);
    }

    private static AccessibilityNodeInfo button(String id, String text, boolean enabled) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setViewIdResourceName(id);
        node.setText(text);
        node.setClassName("android.widget.Button");
        node.setClickable(true);
        node.setEnabled(enabled);
        return node;
    }

    private static AccessibilityNodeInfo page(AccessibilityNodeInfo... buttons) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo bar = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(bar);
        for (AccessibilityNodeInfo button : buttons) {
            shadowOf(bar).addChild(button);
            button.setSealed(true);
        }
        // As Android hands them to a service: sealed, read-only.
        bar.setSealed(true);
        root.setSealed(true);
        return root;
    }

    private void show(String packageName, AccessibilityNodeInfo root) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        service.onAccessibilityEvent(event);
    }
}
