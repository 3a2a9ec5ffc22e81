package com.cyroria.batterysaver.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyroria.batterysaver.util.DensityUtil;

/**
 * Loading spinner: draws a SemiCircleSpin indicator and keeps it turning while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

    // Size used when the layout leaves it open (wrap_content).
    private static final int DEFAULT_SIZE_DP = 45;

    private final Paint mPaint = new Paint();

    /**
     * The indicator is fixed. The controller draws into this view and animates it.
     */
    private final BaseIndicatorController mIndicatorController = new SemiCircleSpinIndicator();

    /**
     * Set on the first layout so that later layouts do not make a second set of animators.
     */
    private boolean mHasAnimation;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mIndicatorController.setTarget(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 45 dp, e.g. 90 px at density 2.0.
        int defaultSize = DensityUtil.dip2px(getContext(), DEFAULT_SIZE_DP);
        // resolveSize keeps an exact size from the layout and caps the default at an AT_MOST
        // limit. Otherwise it uses the default.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The animators are made on the first layout, not in the constructor: createAnimation
        // starts them at once, and by now the view is attached and sized. An INVISIBLE view is
        // laid out too, so its new animators are ended again.
        if (!mHasAnimation) {
            mHasAnimation = true;
            mIndicatorController.initAnimation();
            if (getVisibility() != VISIBLE)
                mIndicatorController.endAnimators();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicatorController.draw(canvas, mPaint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A view that is not attached has no window token; onAttachedToWindow starts it later.
        if (visibility == VISIBLE && getWindowToken() != null)
            mIndicatorController.startAnimators();
        else
            mIndicatorController.endAnimators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first layout there are no animators yet, so startAnimators returns at once
        // and onLayout starts them.
        if (getVisibility() == VISIBLE)
            mIndicatorController.startAnimators();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the animators so they do not run for a view that is off screen. end() leaves the
        // starting pose.
        mIndicatorController.endAnimators();
    }
}
