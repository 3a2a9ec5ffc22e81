/*
 * Draws a 120-degree arc and turns the target view around it without end, so the arc appears to
 * sweep in a circle; createAnimation starts its animator itself before returning it.
 */
package com.cyroria.batterysaver.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {
    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        // Keyframes 0, 180 and 360 over 600 ms give one full turn per cycle, and since 360 looks
        // the same as 0 the infinite repeat shows no jump.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(getTarget(), "rotation", 0F, 180F, 360F);
        rotateAnimator.setDuration(600L);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        animators.add(rotateAnimator);

        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A start of -60 with a sweep of 120 spans -60 to +60 degrees, centred on the 0-degree
        // direction, inside the full view bounds.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -60, 120, false, paint);
    }
}
