/*
 * Forces the dialog container's width to a fixed share of the screen width and lets the height be
 * measured normally.
 */
package com.garnorio.material.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Description 对话框的布局包裹，主要控制对话框的宽度
 */
public class LDialogLayout extends LinearLayout {

    /**
     * mobile screen metrics
     */
    private DisplayMetrics displayMetrics;

    /**
     * 竖屏的时候宽度所占的比例
     */
    private float portraitRatio = 0.9f;

    /**
     * 横屏的时候宽度所占的比例
     */
    private float landscapeRatio = 0.55f;

    public LDialogLayout(Context context) {
        super(context);
        displayMetrics = getContext().getResources().getDisplayMetrics();
    }

    public LDialogLayout(Context context, AttributeSet atts) {
        super(context, atts);
        displayMetrics = getContext().getResources().getDisplayMetrics();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Portrait uses 0.9, otherwise 0.55: 1080x1920 gives 972 px, 1920x1080 gives 1056 px, and
        // a square screen counts as landscape.
        float ratio = displayMetrics.widthPixels < displayMetrics.heightPixels ? portraitRatio : landscapeRatio;
        int width = (int) (ratio * displayMetrics.widthPixels);
        // EXACTLY overrides whatever width the parent offered.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
