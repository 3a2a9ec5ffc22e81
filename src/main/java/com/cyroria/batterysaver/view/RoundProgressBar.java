package com.cyroria.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyroria.batterysaver.R;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100, with the
 * percentage written in its centre. Stroke and text scale with the view's size.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(getResources().getColor(R.color.aaaa));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(getResources().getColor(R.color.lvse));
        mTextPaint.setColor(getResources().getColor(R.color.lvse));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0..100 are clamped; callers pass the raw battery level. Safe to call from
     * any thread, as the redraw is posted.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The shorter side sets every size, so the ring stays round in a view that is not square.
        float diameter = Math.min(getWidth(), getHeight());
        // For example, a 120 px view gets a 10 px stroke, so the radius is (120 - 10) / 2 = 55.
        float strokeWidth = diameter / 12f;
        // The stroke is centred on the path, so the oval is inset by half of it to stay inside.
        float radius = (diameter - strokeWidth) / 2f;
        mRingPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawCircle(centerX, centerY, radius, mRingPaint);
        // The arc starts at -90 degrees (the top) and sweeps clockwise, so progress 25 covers 90
        // degrees. Passing false for useCenter draws an arc, not a wedge.
        canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mProgressPaint);

        // Text is a quarter of the shorter side tall, which is 30 px in a 120 px view.
        mTextPaint.setTextSize(diameter / 4f);
        // drawText takes the baseline, so the text is moved down by half its ascent+descent span.
        float baseline = centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        canvas.drawText(getResources().getString(R.string.percentage, progress), centerX, baseline,
                mTextPaint);
    }
}
