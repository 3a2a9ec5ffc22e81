package com.garnorio.material.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garnorio.material.ripple.RippleListener;
import com.garnorio.material.ripple.RippleView;

/**
 * UI组件-帧布局
 */
public class LFrameLayout extends FrameLayout implements RippleListener {

    /**
     * Null while the FrameLayout constructor runs, because it is assigned after super(); the null
     * checks below cover overrides called from there.
     */
    private RippleView delegate;

    public LFrameLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    public LFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RippleView(this, attrs);
    }

    @Override
    public void onRippleFinished() {
        // Goes to super.performClick, skipping the override below, so the click listener runs here
        // once the ripple ends and no new ripple starts.
        super.performClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A disabled layout reports the event unhandled and passes nothing to its children.
        if (!isEnabled())
            return false;
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!isEnabled()) {
            super.onDraw(canvas);
            return;
        }
        // The ripple is drawn first so the layout's own drawing sits on top of it; a disabled
        // layout draws no ripple.
        delegate.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (delegate != null) {
            if (delegate.hasBackground()) {
                // With a background, the FrameLayout measure pass still sizes the children, but
                // the delegate's size is used for the layout itself.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int[] widthAndHeight = delegate.measureBackground(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(widthAndHeight[0], widthAndHeight[1]);
            } else
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delegate != null) {
            // The delegate sees every event, but only the superclass result decides whether it is
            // consumed.
            delegate.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (delegate != null)
            delegate.onWindowVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (delegate != null)
            delegate.onEnabledChanged(isEnabled());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean performClick() {
        // With a delegate, the click only starts the ripple and reports handled; the listener runs
        // later from onRippleFinished.
        if (delegate != null) {
            delegate.onPressReleased();
            return true;
        }
        return super.performClick();
    }

    @Override
    public void setBackground(Drawable background) {
        // The background goes to the delegate; the one the layout gives, set while the view is
        // built and before the delegate exists, stays the view's own.
        if (delegate != null) {
            delegate.setBackgroundDrawable(background);
        } else {
            // View.setBackground forwards to setBackgroundDrawable, which is overridden here and
            // would route back to this method, so the super method is called directly.
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes only to the delegate; before the delegate exists the call changes
        // nothing.
        if (delegate != null) {
            delegate.setBackgroundColor(color);
        }
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Routed through setBackground so every way of setting a background takes the same path.
        setBackground(drawable);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The resource is resolved here and then takes the same path as a drawable.
        setBackground(getResources().getDrawable(resId));
    }

    /**
     * Set button color
     *
     * @param color 颜色值
     */
    public void setColor(int color) {
        // Needs the delegate, so call it only after construction.
        delegate.setRippleColor(color);
    }

    /**
     * Set whether use delay click<br />
     * true if click delay
     *
     * @param delayClick
     */
    public void setDelayClick(boolean delayClick) {
        delegate.setDelayClick(delayClick);
    }

    /**
     * Set button type
     *
     * @param type Integer
     */
    public void setType(int type) {
        delegate.setShapeType(type);
    }

}
