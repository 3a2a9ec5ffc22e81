package com.cyroria.batterysaver.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.List;

/**
 * Draws one loading indicator into its target view and animates the target. The animators are
 * made once, by initAnimation after the target has a size, and then started and ended as the
 * target is shown and hidden.
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    private List<Animator> mAnimators;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    /**
     * Zero until the target is laid out, which is why initAnimation waits for the first layout.
     */
    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    /**
     * Draws the indicator in the target's own coordinates, 0..getWidth() by 0..getHeight().
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Makes the animators for the target; the subclasses start them as they make them.
     */
    public abstract List<Animator> createAnimation();

    /**
     * Calling this again replaces the list without ending the old animators.
     */
    public void initAnimation() {
        mAnimators = createAnimation();
    }

    /**
     * Does nothing before initAnimation.
     */
    public void startAnimators() {
        if (mAnimators == null)
            return;
        for (Animator animator : mAnimators) {
            // The isStarted check means showing the view again does not call start() on an
            // animator that is already running.
            if (!animator.isStarted())
                animator.start();
        }
    }

    /**
     * end() leaves the target at the animation's last values, which for both indicators is the
     * starting pose again (a full turn or flip).
     */
    public void endAnimators() {
        if (mAnimators == null)
            return;
        for (Animator animator : mAnimators) {
            if (animator.isStarted())
                animator.end();
        }
    }
}
