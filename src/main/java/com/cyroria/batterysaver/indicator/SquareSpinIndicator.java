package com.cyroria.batterysaver.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.c.a.a_2;
import com.c.a.h;
import com.c.a.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a square inset by one fifth on each side and flips it in 3D about the X and Y axes in
 * turn.
 */
public class SquareSpinIndicator extends BaseIndicatorController {

    @Override
    public List<a_2> createAnimation() {
        List<a_2> animators = new ArrayList<>();



        // The two holders step together through five keyframes, so each quarter of the 2500 ms
        // cycle flips exactly one axis: X, then Y, then X back, then Y back.
        j rotationXPvh = j.a("rotationX", 0F, 180F, 180F, 0F, 0F);
        j rotationYPvh = j.a("rotationY", 0F, 0F, 180F, 180F, 0F);
        h animation = h.a(getTarget(), rotationYPvh, rotationXPvh);
        animation.a(new LinearInterpolator());
        animation.a(-1);
        animation.a(2500L);
        animation.a();
        animators.add(animation);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // For a 100x100 view the square spans 20 to 80; integer division truncates on sizes not
        // divisible by 5.
        canvas.drawRect(new RectF(getWidth() / 5, getHeight() / 5, getWidth() * 4 / 5, getHeight() * 4 / 5), paint);
    }
}
