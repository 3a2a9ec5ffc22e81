// Stand-in for the explosion effect com.example.explosionproject (an obfuscated copy of an open-source
// view-explosion widget, not on Maven Central): one burst of particles cut from a view's picture, flying
// out, falling and fading over DURATION ms. ResultDialog waits DURATION ms before it resets the exploded view.
package com.example.explosionproject;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

public class ExplosionAnimator extends ValueAnimator {

    /** How long a burst lasts, in ms. */
    public static final long DURATION = 1000;

    /** The picture is cut into GRID x GRID particles. */
    private static final int GRID = 15;

    private final Particle[] particles = new Particle[GRID * GRID];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gravity;

    /** bounds: where the picture was, in the coordinates of the field that draws the burst. */
    ExplosionAnimator(Bitmap picture, Rect bounds) {
        setFloatValues(0f, 1f);
        setDuration(DURATION);
        setInterpolator(new DecelerateInterpolator());
        Random random = new Random();
        float cellWidth = bounds.width() / (float) GRID;
        float cellHeight = bounds.height() / (float) GRID;
        float reach = Math.max(bounds.width(), bounds.height());
        gravity = reach * 2;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                Particle p = new Particle();
                p.color = picture.getPixel((int) ((col + 0.5f) * picture.getWidth() / GRID),
                        (int) ((row + 0.5f) * picture.getHeight() / GRID));
                p.x = bounds.left + (col + 0.5f) * cellWidth;
                p.y = bounds.top + (row + 0.5f) * cellHeight;
                double angle = random.nextDouble() * 2 * Math.PI;
                float speed = reach * (0.3f + 0.7f * random.nextFloat());
                p.dx = (float) Math.cos(angle) * speed;
                // A kick upwards first, so the particles rise before they fall.
                p.dy = (float) Math.sin(angle) * speed - reach * 0.5f;
                p.radius = Math.min(cellWidth, cellHeight) * (0.3f + 0.5f * random.nextFloat());
                particles[row * GRID + col] = p;
            }
        }
    }

    void draw(Canvas canvas) {
        float t = (Float) getAnimatedValue();
        for (Particle p : particles) {
            int alpha = (int) (Color.alpha(p.color) * (1 - t));
            if (alpha == 0) {
                continue;
            }
            paint.setColor(p.color);
            paint.setAlpha(alpha);
            float x = p.x + p.dx * t;
            float y = p.y + p.dy * t + gravity * t * t;
            canvas.drawCircle(x, y, p.radius * (1 - 0.5f * t), paint);
        }
    }

    private static class Particle {
        int color;
        float x;
        float y;
        float dx;
        float dy;
        float radius;
    }
}
