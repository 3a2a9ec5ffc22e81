package com.cyroria.batterysaver.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.batterysaver.util.DensityUtil;

/**
 * A toast showing an icon beside a message, on a dark rounded panel built in code.
 */
public class TipsToast extends Toast {

    // Package-private so AccessibilityTipsToast.makeText can set it.
    final ImageView icon;
    private final TextView message;

    /**
     * Protected, so subclasses reuse this panel; other callers go through makeText.
     */
    protected TipsToast(Context context) {
        super(context);
        // Sizes are in dp and converted to pixels, so the panel keeps its size across screen
        // densities.
        int padding = DensityUtil.dip2px(context, 12);
        int iconSize = DensityUtil.dip2px(context, 32);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xE6 makes the grey about 90% opaque.
        background.setColor(0xE6333333);
        background.setCornerRadius(DensityUtil.dip2px(context, 8));
        panel.setBackgroundDrawable(background);

        icon = new ImageView(context);
        panel.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(padding, 0, 0, 0);
        panel.addView(message);

        // Replacing the default toast view is why setText has to be overridden below.
        setView(panel);
    }

    public static TipsToast makeText(Context context, int iconRes, int duration) {
        TipsToast toast = new TipsToast(context);
        toast.icon.setImageResource(iconRes);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Toast's own setText works only on its default view, so the message goes to ours.
     */
    @Override
    public void setText(CharSequence s) {
        message.setText(s);
    }
}
