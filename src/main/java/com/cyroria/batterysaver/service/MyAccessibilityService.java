package com.cyroria.batterysaver.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Force-stops the apps of an optimizing run: the run sets INVOKE_TYPE to 1 and opens an app's
 * details page in Settings; this service presses "Force stop" there, confirms, and goes back.
 */
public class MyAccessibilityService extends AccessibilityService {

    /** 1 while a details page opened by an optimizing run waits to be handled, else 0. */
    public static int INVOKE_TYPE;

    private boolean forceStopPressed;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (INVOKE_TYPE != 1 || !"com.android.settings".equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            root = event.getSource();
        }
        if (root == null) {
            return;
        }
        if (forceStopPressed) {
            // The confirmation dialog: its positive button is android:id/button1.
            AccessibilityNodeInfo ok = first(root.findAccessibilityNodeInfosByViewId("android:id/button1"));
            if (ok != null) {
                ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                finishPage();
            }
            return;
        }
        AccessibilityNodeInfo forceStop = first(root.findAccessibilityNodeInfosByViewId(
                "com.android.settings:id/force_stop_button"));
        if (forceStop == null) {
            forceStop = first(root.findAccessibilityNodeInfosByText("Force stop"));
        }
        if (forceStop == null) {
            return;
        }
        if (forceStop.isEnabled()) {
            forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            forceStopPressed = true;
        } else {
            // Already stopped: nothing to press.
            finishPage();
        }
    }

    private void finishPage() {
        forceStopPressed = false;
        INVOKE_TYPE = 0;
        performGlobalAction(GLOBAL_ACTION_BACK);
    }

    private static AccessibilityNodeInfo first(List<AccessibilityNodeInfo> nodes) {
        return nodes == null || nodes.isEmpty() ? null : nodes.get(0);
    }

    @Override
    public void onInterrupt() {
    }
}
