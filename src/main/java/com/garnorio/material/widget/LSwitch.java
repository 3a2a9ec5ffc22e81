/*
 * Draws a ToggleButton as a switch: a thin track line plus a round thumb, shown as an outlined
 * ring on the left when unchecked and a filled circle on the right when checked. layoutTrack turns
 * the view size into two equal squares, offRect and onRect, for the thumb's two end positions, and
 * sets the per-frame steps. onMeasure sizes the view toward a 2:1 box capped by a limit taken from
 * the screen height. Touch handling drags thumbX, and a release past the midpoint flips the
 * checked state. setChecked and performClick pick a sliding state, and each onDraw calls
 * animateStep, which moves thumbX and the fill ratio one step and invalidates until both reach
 * their ends.
 */
package com.garnorio.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ToggleButton;

/**
 * UI组件-开关
 *
 */
public class LSwitch extends ToggleButton {

    // 画笔
    private Paint onPaint = new Paint();
    private Paint offPaint = new Paint();
    private Paint thumbPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint xferPaint = new Paint();

    // 框
    private RectF offRect;
    private RectF onRect;
    private float thumbX;

    // DrawFilter
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * These are the per-frame moves of thumbX and ratio; layoutTrack replaces the starting values
     * with ones derived from the track.
     */
    private float stepX = 5;
    private float stepRatio = 0.01f;

    // 标记状态
    private final int stateIdle = 0;
    private final int stateSlideToOff = 1;
    private final int stateSlideToOn = 2;
    private final int stateDrag = 3;
    /**
     * stateSlideToOff and stateSlideToOn mean animateStep is running, and stateDrag means a finger
     * is moving the thumb. Only stateIdle draws the thumb at its resting place.
     */
    private int state = stateIdle;

    private final int baseSize = 100;

    // 颜色
    private final int checkedColor = 0xFF03A9F4;
    private final int uncheckedColor = 0xFF868384;
    /**
     * Same hues as checkedColor and uncheckedColor with alpha 0x66, about 40% opacity, used for
     * the track line.
     */
    private final int onLineColor = 0x6603A9F4;
    private final int offLineColor = 0x66868384;

    // 触摸点x坐标
    private float touchStartX;

    // 粗细与用作xfer比率
    private float checkedRatio = 0.5f;
    /**
     * ratio runs between these two. The thumb is drawn with stroke width offRect.width() * ratio
     * and radius half the width times (1 - ratio), so its outer edge stays at half the width. At
     * 0.5 it is a full disc; at 0.1 it is a ring a tenth of the diameter thick.
     */
    private float uncheckedRatio = 0.1f;
    /**
     * Static, so it is read from the display only by the first switch built and is shared by every
     * later instance.
     */
    public static int screenHeight = 0;
    private float ratio = 0;
    private boolean dragging = false;
    /**
     * Turns false once a drag crosses the midpoint, which tells the release to swallow the click;
     * the release sets it back to true.
     */
    private boolean clickAllowed = true;

    private int maxHeightInt;
    private int maxWidthInt;

    long lastDrawTime;

    public LSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        if (screenHeight <= 0)
            screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getHeight();
        // Example: a 1920 px display gives maxHeightInt 90 and maxWidthInt 180; at 1280 px they
        // are 60 and 120.
        maxHeightInt = (int) (60 * screenHeight / 1280f);
        maxWidthInt = maxHeightInt * 2;

    }

    private void layoutTrack() {
        // Needs both dimensions; otherwise it returns with offRect still null.
        if (getHeight() == 0 || getWidth() == 0)
            return;
        int base = getHeight();
        int layoutW = getWidth();
        int finalH = getWidth();
        float sidePadding = maxHeightInt * 0.1f;
        float rectSize = 0;
        float padding = 0;
        int left = 0;
        int top = 0;
        // Example: a 180 x 90 view with maxHeightInt 90 gives sidePadding 9, finalH 180, rectSize
        // 72, left 0 and padding 90. offRect is then (9,9,81,81) and onRect (99,9,171,81), so the
        // thumb travels 90 px. A view narrower than twice its height takes the else branch, which
        // uses half the width as the height and centres the squares vertically through top.
        if (layoutW >= base * 2) {
            finalH = base * 2;
            rectSize = base - 2 * sidePadding;
            left = (layoutW - finalH) / 2;
            padding = finalH - rectSize - sidePadding * 2;
            // stepX reads the value thumbX had before this call sets it, which is 0 on the first
            // call. In the example that gives 90 / 6.67 = 13.5, so a slide takes about seven
            // frames.
            stepX = (finalH - padding - thumbX) / 6.6666665f;
        } else {
            finalH = layoutW / 2;
            rectSize = finalH - 2 * sidePadding;
            top = (base - finalH) / 2;
            padding = layoutW - rectSize - sidePadding * 2;
            stepX = (layoutW - padding - thumbX) / 6.6666665f;
        }
        offRect = new RectF();
        offRect.left = left + sidePadding;
        offRect.top = top + sidePadding;
        offRect.right = offRect.left + rectSize;
        offRect.bottom = offRect.top + rectSize;
        // The thumb starts at the unchecked end; in stateIdle, onDraw snaps it to whichever end
        // matches isChecked.
        thumbX = offRect.left;
        onRect = new RectF();
        onRect.left = (offRect.left) + padding;
        onRect.top = (offRect.top);
        onRect.right = (offRect.right) + padding;
        onRect.bottom = (offRect.bottom);


        onPaint.setColor(checkedColor);
        onPaint.setStyle(Paint.Style.FILL);

        offPaint.setColor(uncheckedColor);
        offPaint.setStyle(Paint.Style.STROKE);
        // The ring outline and the track line are both a tenth of the thumb diameter thick.
        offPaint.setStrokeWidth(offRect.width() * 0.1f);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        thumbPaint.setStyle(Paint.Style.STROKE);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(offRect.width() * 0.1f);

        // Uses the same divisor as stepX, so ratio goes from 0.1 to 0.5 in as many frames as the
        // position: 0.4 / 6.67 = 0.06 per frame.
        stepRatio = (checkedRatio - uncheckedRatio) / 6.6666665f;
    }

    /**
     * Clamps thumbX between the two end positions, so a drag past either end stops there.
     */
    private void moveThumb(float delta) {
        thumbX += delta;
        if (thumbX <= offRect.left) {
            thumbX = offRect.left;
        } else if (thumbX >= onRect.left) {
            thumbX = onRect.left;
        }
    }

    /**
     * Advances one frame per draw and invalidates, so drawing repeats until both position and
     * ratio reach their ends. stateSlideToOff heads to offRect and uncheckedRatio, stateSlideToOn to
     * onRect and checkedRatio.
     */
    private void animateStep() {
        //无动画则退出
        if (state == stateIdle || state == stateDrag) return;
        switch (state) {
            case stateSlideToOff:
                thumbX -= stepX;
                if (thumbX <= offRect.left) thumbX = offRect.left;
                ratio -= stepRatio;
                if (ratio <= uncheckedRatio) ratio = uncheckedRatio;

                if (thumbX <= offRect.left && ratio <= uncheckedRatio) {
                    state = stateIdle;
                }
                break;
            case stateSlideToOn:
                thumbX += stepX;
                if (thumbX >= onRect.left) thumbX = onRect.left;
                ratio += stepRatio;
                if (ratio >= checkedRatio) ratio = checkedRatio;

                if (thumbX >= onRect.left && ratio >= checkedRatio) {
                    state = stateIdle;
                }
                break;
        }
        // The stroke follows ratio, so the ring thickens into a disc while sliding on and thins
        // back to a ring while sliding off.
        thumbPaint.setStrokeWidth(offRect.width() * ratio);
        if (thumbX <= offRect.left) {
            thumbX = offRect.left;
        } else if (thumbX >= onRect.left) {
            thumbX = onRect.left;
        }


        invalidate();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While disabled, every touch is reported as consumed and none reaches onTouchEvent.
        if (!isEnabled())
            return true;
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Covers the case where onSizeChanged ran before the view had both dimensions.
        if (offRect == null) {
            layoutTrack();
            lastDrawTime = System.currentTimeMillis();
        }
        lastDrawTime = System.currentTimeMillis();
        canvas.setDrawFilter(drawFilter);
        linePaint.setColor(isChecked() ? onLineColor : offLineColor);
        // At rest the thumb is drawn at the end given by isChecked, not at thumbX. thumbX is
        // snapped to match, so the next drag or slide starts from where the thumb is shown.
        if (state == stateIdle) {
            if (isChecked()) {
                //开状态
                canvas.drawCircle(onRect.centerX(), onRect.centerY(), onRect.width() / 2, onPaint);
                canvas.drawLine(offRect.left, offRect.centerY(), onRect.left, offRect.centerY(), linePaint);
                thumbX = onRect.left;
            } else {
                //关状态
                canvas.drawCircle(offRect.centerX(), offRect.centerY(), offRect.width() / 2 * 0.9f, offPaint);
                canvas.drawLine(offRect.right, offRect.centerY(), onRect.right, offRect.centerY(), linePaint);
                thumbX = offRect.left;
            }
        } else {
            // During a drag, isChecked still holds the state from before the press, so the thumb
            // keeps its colour until the release calls setChecked.
            thumbPaint.setColor(isChecked() ? checkedColor : uncheckedColor);
            canvas.drawCircle(thumbX + offRect.width() / 2, offRect.centerY()
                    , offRect.width() / 2 * (1 - ratio), thumbPaint);
            // The track is split into the part left of the thumb and the part from the thumb's
            // right edge to onRect.right, so the line never crosses the thumb.
            canvas.drawLine(offRect.left, offRect.centerY(), thumbX, offRect.centerY(), linePaint);
            canvas.drawLine(thumbX+offRect.width(), offRect.centerY(), onRect.right, offRect.centerY(), linePaint);
        }
        // Runs after drawing, so each frame shows the previous step and a state change takes
        // effect on the next draw.
        animateStep();


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Aims for width = 2 x height within maxWidthInt and maxHeightInt, keeping any EXACTLY
        // dimension as given. Example with maxHeightInt 60: width EXACTLY 200 with height AT_MOST
        // 500 gives max(min(60,500), 100) = 100, so a fixed width overrides the height cap. Width
        // AT_MOST 100 with height UNSPECIFIED gives 100 x 60, and since 100 is not over 120 the
        // height then drops to 50.
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        switch (modeW) {
            case MeasureSpec.EXACTLY:
                switch (modeH) {
                    case MeasureSpec.EXACTLY:

                        break;
                    case MeasureSpec.AT_MOST:
                        measuredHeight = Math.max(Math.min(maxHeightInt, measuredHeight), measuredWidth / 2);
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        measuredHeight = Math.min(maxHeightInt, measuredWidth / 2);
                        break;

                }
                break;
            case MeasureSpec.AT_MOST:
                switch (modeH) {
                    case MeasureSpec.EXACTLY:
                        measuredWidth = Math.max(Math.min(maxWidthInt, measuredWidth), measuredHeight * 2);
                        break;
                    case MeasureSpec.AT_MOST:
                        // Both sides are capped separately with no 2:1 adjustment; layoutTrack
                        // centres the squares in whatever box results.
                        measuredWidth = Math.min(maxWidthInt, measuredWidth);
                        measuredHeight = Math.min(maxHeightInt, measuredHeight);
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        measuredWidth = Math.min(maxWidthInt, measuredWidth);
                        measuredHeight = maxHeightInt;
                        if (measuredWidth > measuredHeight * 2) measuredWidth = measuredHeight * 2;
                        else measuredHeight = measuredWidth / 2;
                        break;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                switch (modeH) {
                    case MeasureSpec.EXACTLY:
                        measuredWidth = Math.min(maxWidthInt, measuredHeight * 2);
                        break;
                    case MeasureSpec.AT_MOST:
                        measuredWidth = maxWidthInt;
                        measuredHeight = Math.min(maxHeightInt, measuredHeight);
                        if (measuredWidth > measuredHeight * 2) measuredWidth = measuredHeight * 2;
                        else measuredHeight = measuredWidth / 2;
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        measuredWidth = maxWidthInt;
                        measuredHeight = maxHeightInt;
                        if (measuredWidth > measuredHeight * 2) measuredWidth = measuredHeight * 2;
                        else measuredHeight = measuredWidth / 2;
                        break;
                }
                break;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry is built only the first time, so later size changes keep the first offRect and
        // onRect.
        if (offRect == null)
            layoutTrack();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the press lands on the thumb's half: the right half when
                // checked, the left when unchecked. A press on the other half falls through to the
                // superclass, so a plain tap there toggles through performClick.
                dragging = false;
                //按下位置在滑块一侧时开始拖动
                if ((isChecked() && event.getX() > getWidth() / 2)
                        || (!isChecked() && event.getX() < getWidth() / 2)) {
                    //触摸起始点
                    ratio = isChecked() ? checkedRatio : uncheckedRatio;
                    // Resets the stroke for the resting ratio, because the drag draw uses
                    // thumbPaint, which may still hold the width from an earlier slide.
                    thumbPaint.setStrokeWidth(offRect.width() * ratio);
                    dragging = true;
                    state = stateDrag;
                    touchStartX = event.getX();

                    invalidate();
                    // Passing the press on lets the superclass set the pressed state and treat the
                    // release as a click when it is not swallowed.
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // touchStartX moves to each event's x, so every MOVE adds only the distance
                    // since the previous event.
                    moveThumb(event.getX() - touchStartX);
                    touchStartX = event.getX();
                    invalidate();
                    //检查状态变化
                    if (clickAllowed && ((isChecked() && thumbX <= (getWidth() - offRect.width()) / 2)
                            || (!isChecked() && thumbX >= (getWidth() - offRect.width()) / 2))) {
                        // (getWidth() - offRect.width()) / 2 is the thumbX at which the thumb's
                        // centre meets the view's centre. With a 180 px view and a 72 px thumb it
                        // is 54, halfway between 9 and 99.
                        clickAllowed = false;
                    }
                    // While dragging, MOVE events are consumed here and never reach the
                    // superclass.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP applies the last movement and then falls through to the shared release code,
                // with no break; CANCEL and OUTSIDE settle the thumb from wherever it is.
                if (dragging) moveThumb(event.getX() - touchStartX);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (dragging) {
                    if (isChecked()) {
                        // The thumb settles on the side of the midpoint where it ended. Crossing
                        // flips the checked state through setChecked; otherwise the thumb slides
                        // back to its current end.
                        if (thumbX <= (getWidth() - offRect.width()) / 2) {
                            setChecked(false);
                            state = stateSlideToOff;
                        } else {
                            state = stateSlideToOn;
                        }
                    } else {
                        if (thumbX >= (getWidth() - offRect.width()) / 2) {
                            setChecked(true);
                            state = stateSlideToOn;
                        } else {
                            state = stateSlideToOff;
                        }
                    }
                    invalidate();
                    if (!clickAllowed) {
                        clickAllowed = true;
                        // Consumed here so the superclass sees no release and performClick does
                        // not toggle again after the drag already did; the press and its pending
                        // long press are dropped as the release would have.
                        setPressed(false);
                        cancelLongPress();
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Aims the slide at the opposite end before the superclass toggles the checked state.
        state = isChecked() ? stateSlideToOff : stateSlideToOn;
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Any change animates from the current thumbX and ratio. A call made from the superclass
        // constructor is overwritten by the stateIdle initializer, which runs after super returns.
        state = checked ? stateSlideToOn : stateSlideToOff;
        super.setChecked(checked);
        invalidate();
    }
}
