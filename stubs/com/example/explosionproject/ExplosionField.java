// Stand-in for the explosion effect com.example.explosionproject (an obfuscated copy of an open-source
// view-explosion widget, not on Maven Central): a transparent view laid over a dialog's content. explode(View)
// shakes the view a little, then shrinks and fades it to nothing while its picture bursts into particles
// drawn by this field.
package com.example.explosionproject;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {

    private static final long SHAKE_MS = 100;
    private static final long SHRINK_MS = 150;

    private final List<ExplosionAnimator> bursts = new ArrayList<ExplosionAnimator>();
    private final Random random = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays a new field over the whole of the dialog's content and returns it. Call it after
     * setContentView. The field takes no touches, so the dialog's views below still get them.
     */
    public static ExplosionField attachToDialog(Dialog dialog, Context context) {
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        ExplosionField field = new ExplosionField(context);
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /**
     * Explodes the view. It is left at scale 0 and alpha 0; resetting it is the caller's job.
     */
    public void explode(final View view) {
        int[] fieldAt = new int[2];
        int[] viewAt = new int[2];
        getLocationInWindow(fieldAt);
        view.getLocationInWindow(viewAt);
        final Rect bounds = new Rect(viewAt[0] - fieldAt[0], viewAt[1] - fieldAt[1],
                viewAt[0] - fieldAt[0] + view.getWidth(), viewAt[1] - fieldAt[1] + view.getHeight());
        final Bitmap picture = snapshot(view);
        final float amplitude = Math.max(2f, view.getWidth() / 40f);

        ValueAnimator shake = ValueAnimator.ofFloat(0f, 1f).setDuration(SHAKE_MS);
        shake.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((random.nextFloat() - 0.5f) * 2 * amplitude);
                view.setTranslationY((random.nextFloat() - 0.5f) * 2 * amplitude);
            }
        });
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.animate().setDuration(SHRINK_MS).scaleX(0f).scaleY(0f).alpha(0f).start();
                if (picture != null) {
                    burst(picture, bounds);
                }
            }
        });
        shake.start();
    }

    private void burst(Bitmap picture, Rect bounds) {
        final ExplosionAnimator burst = new ExplosionAnimator(picture, bounds);
        burst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        burst.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bursts.remove(burst);
                invalidate();
            }
        });
        bursts.add(burst);
        burst.start();
    }

    /** The view's picture, or null while it has no size. */
    private static Bitmap snapshot(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator burst : bursts) {
            burst.draw(canvas);
        }
    }
}
