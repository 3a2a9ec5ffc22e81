/*
 * Draws a square inset by one fifth of the view on each side and flips the target view in 3D about
 * its X and Y axes in an endless loop. The animation is started inside createAnimation and handed
 * back in a one-item list.
 */
package com.cyroria.batterysaver.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class SquareSpinIndicator extends BaseIndicatorController {

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();



        // The two holders share five evenly spaced keyframes, about 625 ms apart in the 2500 ms
        // cycle: flip about X, then Y, then X back, then Y back, so only one axis moves in each
        // quarter.
        PropertyValuesHolder rotationXPvh = PropertyValuesHolder.ofFloat("rotationX", 0F, 180F, 180F, 0F, 0F);
        PropertyValuesHolder rotationYPvh = PropertyValuesHolder.ofFloat("rotationY", 0F, 0F, 180F, 180F, 0F);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(getTarget(), rotationYPvh, rotationXPvh);
        // Linear pacing keeps each half-turn at constant speed.
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setDuration(2500L);
        animation.start();
        animators.add(animation);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // For a 100x100 view this draws from (20,20) to (80,80).
        canvas.drawRect(new RectF(getWidth() / 5, getHeight() / 5, getWidth() * 4 / 5, getHeight() * 4 / 5), paint);
    }
}
