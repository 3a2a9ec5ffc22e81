package com.cyroria.batterysaver.view;

import android.content.Context;

/**
 * The tip shown over the accessibility settings screen: the same icon-and-message toast as
 * TipsToast.
 */
public class AccessibilityTipsToast extends TipsToast {

    public AccessibilityTipsToast(Context context) {
        super(context);
    }

    /**
     * Sets the icon but no message; callers add the text with setText before show(), and that goes
     * to the panel's own TextView.
     */
    public static AccessibilityTipsToast makeText(Context context, int iconRes, int duration) {
        AccessibilityTipsToast toast = new AccessibilityTipsToast(context);
        toast.icon.setImageResource(iconRes);
        toast.setDuration(duration);
        return toast;
    }
}
