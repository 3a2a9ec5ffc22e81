package com.cyroria.batterysaver.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.common.prefs.DisplaySettings;

/**
 * Force-stops the apps of an optimizing run: the run sets INVOKE_TYPE to 1 and opens an app's
 * details page in Settings; this service presses "Force stop" there, confirms, and goes back.
 */
public class MyAccessibilityService extends AccessibilityService {

    /** 1 while a details page opened by an optimizing run waits to be handled, else 0. */
    public static int INVOKE_TYPE;

    private boolean forceStopPressed;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The user turned the service on: the optimize screens read this to offer super optimize.
        DisplaySettings.setAccessibilityEnabled(this, true);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Settings pages opened by anything else are left alone. Only a run that set INVOKE_TYPE
        // to 1 is acted on.
        if (INVOKE_TYPE != 1 || !"com.android.settings".equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // Falls back to the event's own node while the active window has no root yet.
        if (root == null) {
            root = event.getSource();
        }
        if (root == null) {
            return;
        }
        // This is the second step: after Force stop is pressed, the next Settings event is
        // expected to show the confirmation dialog.
        if (forceStopPressed) {
            // The confirmation dialog: its positive button is android:id/button1.
            AccessibilityNodeInfo ok = find(root, "android:id/button1", null);
            if (ok != null) {
                ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                finishPage();
            }
            return;
        }
        // Matched by the stock button id or by its label, for Settings builds that use another id.
        AccessibilityNodeInfo forceStop = find(root, "com.android.settings:id/force_stop_button", "Force stop");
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
        // Cleared before going back, so events from the page left behind are ignored.
        INVOKE_TYPE = 0;
        performGlobalAction(GLOBAL_ACTION_BACK);
    }

    /**
     * The first node of the tree with this view id or this text (any case). The tree is walked
     * here rather than searched through findAccessibilityNodeInfosBy*, which only answer over a
     * live connection to the window.
     */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String id, String text) {
        if (node == null) {
            return null;
        }
        CharSequence label = node.getText();
        // && binds tighter than ||, so a node matches on the id, or on the text when a text was
        // given.
        if (id.equals(node.getViewIdResourceName()) || text != null && label != null && text.equalsIgnoreCase(label.toString())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            // The walk is depth-first in child order, and the first match wins. A null child ends
            // at the check above.
            AccessibilityNodeInfo found = find(node.getChild(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
