package com.cyroria.batterysaver.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.c.a.a_2;
import com.c.a.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a 120-degree arc centred on the right edge and spins the whole target around its centre.
 */
public class SemiCircleSpinIndicator extends BaseIndicatorController {
    @Override
    public List<a_2> createAnimation() {
        List<a_2> animators = new ArrayList<>();

        h rotateAnimator = h.a(getTarget(), "rotation", 0F, 180F, 360F);
        rotateAnimator.a(600L);
        rotateAnimator.a(-1);
        rotateAnimator.a();
        animators.add(rotateAnimator);

        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Start angle -60 with sweep 120 covers -60 to +60 degrees, measured clockwise from three
        // o'clock.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -60, 120, false, paint);
    }
}
