package com.cyroria.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView cut to the largest circle that fits inside its padding.
 */
public class CircleImageView extends ImageView {

    private final Path mCircle = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hardware canvases ignore clipPath before API 18.
        if (Build.VERSION.SDK_INT < 18)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // Without reset, each resize would add another circle to the same path.
        mCircle.reset();
        // Centred in the padded area with half the shorter side as radius; for example, 100x60
        // content gives a radius of 30.
        mCircle.addCircle(getPaddingLeft() + contentWidth / 2f,
                getPaddingTop() + contentHeight / 2f,
                Math.min(contentWidth, contentHeight) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // Clipping between save and restoreToCount limits the circle to this view's drawing.
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
