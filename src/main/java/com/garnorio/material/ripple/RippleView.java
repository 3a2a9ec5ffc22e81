/*
 * Draws a press ripple for a host view and runs it as a frame-by-frame state machine. The public
 * methods are hooks for the host's touch, draw, click-release, visibility and enabled events. Each
 * draw() paints the current frame and then calls stepAnimation(), which moves the fill alpha and
 * radius by one step and invalidates the view so draw() runs again. A press grows the ripple.
 * Releasing before it peaks switches to the faster released steps; reaching full alpha first parks
 * it in fading until release. Both paths then go to shrinking, which fades the fill out, delivers
 * any delayed click through RippleListener and returns to idle. The geometry comes from the shape
 * type and the view's aspect ratio and is computed once the view has a size.
 */
package com.garnorio.material.ripple;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.garnorio.material.AppResources;

/**
 * This is not a View itself: it keeps the host view and draws onto the canvas handed to draw().
 */
public class RippleView {

    // 状态
    private final int stateIdle = 0;            // 闲置状态
    /**
     * Entered when the touch ends before the ripple peaks; it grows with the larger release steps,
     * so it finishes sooner than a held press.
     */
    private final int stateReleased = 1;        // 按钮释放状态
    private final int statePressed = 2;         // 按钮按下状态
    /**
     * Reached only from advanceState() when a held press peaks. stepAnimation() leaves it
     * unchanged, so it lasts until the touch ends.
     */
    private final int stateFading = 3;          // 化开状态
    /**
     * The fill fades from full alpha to zero at maximum radius, and reaching zero ends the cycle.
     */
    private final int stateShrinking = 4;       // 收缩状态

    private int state = stateIdle;              // 当前状态

    // 类型
    private final int typeCenter = 0x0;
    /**
     * aspect is set in updateSizes() and decides where a touch is anchored: horizontal keeps the
     * touch x and centers y, vertical keeps y and centers x, and center uses the view's middle. It
     * stays typeCenter until the first layout.
     */
    private final int typeHorizontal = 0x1;
    private final int typeVertical = 0x2;

    // 宽高信息
    private int aspect = typeCenter;

    private final int fadeDuration = 200;
    private final int minSteps = 10;
    /**
     * Solid color painted under the ripple when no background drawable is set; 0 paints nothing.
     */
    private int backgroundColor = 0x0;

    // 动画相关
    private int currentAlpha = 0x0;
    /**
     * updatePaint() replaces this with the alpha of rippleColor. The fill alpha climbs to this
     * value and falls back to 0.
     */
    private int maxAlpha = 0xf;
    private float touchX;
    private float touchY;
    private float currentRadius;
    private float maxRadius;
    /**
     * Radius growth per frame: the span from the starting radius to the maximum radius, divided by
     * expandSteps or releaseSteps (see updateSizes()).
     */
    private float expandRadiusStep;
    private float releaseRadiusStep;
    /**
     * Alpha change per frame, kept at least 1 so the alpha keeps moving toward its end.
     */
    private int expandAlphaStep;
    private int releaseAlphaStep;
    private int fadeAlphaStep;
    private int expandSteps;
    private int releaseSteps;
    /**
     * releaseSteps is animLength / 10, which gives 12 frames from 125 by integer division.
     */
    private int animLength = 125;

    // 动画绘制参数
    private Path circlePath = new Path();
    /**
     * fillPaint carries the animated alpha, while ripplePaint draws the leading circle at the
     * color's full alpha.
     */
    private Paint fillPaint = new Paint();
    private Paint ripplePaint = new Paint();
    /**
     * -1 means "not set": updateSizes() replaces it with a default chosen by the shape type.
     */
    private int rippleColor = -0x1;
    /**
     * Turns on anti-aliasing and bitmap filtering for every draw on the canvas.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    //当前的按钮形状
    private int shapeType = 0x0;

    /**
     * Intrinsic size of the background drawable, or 0 without one; measureBackground() and
     * hasBackground() use it.
     */
    private int backgroundWidth;
    private int backgroundHeight;
    private Drawable background;

    /**
     * When true, the click callback is held until the ripple finishes, and pendingClick records
     * that a click is waiting.
     */
    private boolean delayClick = true;
    private RippleListener listener;
    private View view;
    private boolean pendingClick = false;

    /**
     * The host view must implement RippleListener, or the cast throws ClassCastException. The
     * LButtonStyle attributes are read after the default transparent background is set, so a
     * widget_background drawable replaces it.
     */
    @SuppressLint("NewApi")
    public RippleView(View view, AttributeSet attrs) {
        this.listener = (RippleListener) view;
        this.view = view;
        this.view.setClickable(true);

        // This also clears any drawable and its intrinsic size.
        setBackgroundColor(Color.TRANSPARENT);

        // A held press grows over 20 frames and a release over 12, so a release finishes faster.
        expandSteps = 20;
        releaseSteps = animLength / 10;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Makes sure the view's drawing pass runs so the ripple frames get painted.
        this.view.setWillNotDraw(false);

        if(attrs != null){
            TypedArray a = this.view.getContext().obtainStyledAttributes(attrs,
                    AppResources.Styleable.LButtonStyle);
            delayClick = a.getBoolean(AppResources.Styleable.LButtonStyle_widget_delayclick, true);
            rippleColor = a.getInt(AppResources.Styleable.LButtonStyle_widget_animColor, rippleColor);
            background = a.getDrawable(AppResources.Styleable.LButtonStyle_widget_background);
            // The intrinsic size is captured for measureBackground(); drawables without one report
            // -1.
            if(background != null){
                backgroundWidth = background.getIntrinsicWidth();
                backgroundHeight = background.getIntrinsicHeight();
            }
            shapeType = a.getInt(AppResources.Styleable.LButtonStyle_widget_type, shapeType);
            // The TypedArray must be recycled once its values are read.
            a.recycle();
        }
    }

    /**
     * Derives the aspect class, the starting and maximum radius, the default color and the
     * per-frame steps from the view size. It returns without changes before layout, while width or
     * height is 0, and draw() calls it again as long as either radius is 0.
     */
    private void updateSizes(){
        float width = view.getWidth();
        float height = view.getHeight();
        if(width <= 0 || height <= 0)
            return;
        // This is the ratio of the short side to the long side. A 100x90 view gives 0.9 and counts
        // as center; a 200x50 view gives 0.25 and counts as horizontal.
        float aspectRatio = Math.min(width, height) / Math.max(width, height);
        if(aspectRatio > 0.8f)
            aspect = typeCenter;
        else if(width > height)
            aspect = typeHorizontal;
        else
            aspect = typeVertical;

        // Shape 0 grows a circle from the touch point, 1 anchors it at the middle of the left
        // edge, 2 at the middle of the right edge, and 3 at the view center (see draw()).
        switch(shapeType){
            case 0x0:
                // Example: a 200x50 view is horizontal, so it starts at radius 12.5 with a maximum
                // of 100. A 100x90 view is center, so it starts at 22.5 with a maximum of 45.
                currentRadius = Math.min(width, height) / 4.0f;
                if(aspect == typeCenter){
                    maxRadius = Math.min(width, height) / 2.0f;
                }else{
                    maxRadius = Math.max(width, height) / 2.0f;
                }
                if(rippleColor == -1)
                    rippleColor = 0x30000000;
                break;
            case 0x1:
            case 0x2:
                // Edge-anchored circles start at half the height and grow up to the full width.
                currentRadius = height / 2;
                maxRadius = width;
                if(rippleColor == -1)
                    rippleColor = 0x30ffffff;
                break;
            case 0x3:
                currentRadius = Math.min(width, height) / 4;
                maxRadius = Math.max(width, height) / 2;
                if(rippleColor == -1)
                    rippleColor = 0x30ffffff;
                break;
        }

        // For a 200x50 view with shape 0: (100 - 12.5) / 20 = 4.375 per pressed frame, and 87.5 /
        // 12 ≈ 7.29 per released frame.
        expandRadiusStep = (maxRadius - currentRadius) / (float) expandSteps;
        releaseRadiusStep = (maxRadius - currentRadius) / (float) releaseSteps;
        // Refreshes the paints and alpha steps, since rippleColor may just have been set to its
        // default.
        updatePaint();
    }

    /**
     * Splits rippleColor into an opaque RGB, shared by both paints, and an alpha that becomes
     * maxAlpha. The fill starts invisible, and stepAnimation() steps its alpha from there.
     */
    private void updatePaint(){
        fillPaint.setColor(Color.rgb(Color.red(rippleColor), Color.green(rippleColor),
                Color.blue(rippleColor)));
        maxAlpha = Color.alpha(rippleColor);
        ripplePaint.setColor(Color.rgb(Color.red(rippleColor), Color.green(rippleColor),
                Color.blue(rippleColor)));
        ripplePaint.setAlpha(maxAlpha);
        fillPaint.setAlpha(0x0);

        // With alpha 0x30 (48): 48 / 20 = 2 per pressed frame and 48 / 12 = 4 per released or
        // fading-out frame, so a held press peaks after 24 frames.
        expandAlphaStep = maxAlpha / expandSteps;
        releaseAlphaStep = maxAlpha / releaseSteps;
        // Integer division gives 0 for small alphas; the floor of 1 keeps the alpha moving so the
        // states can still advance.
        if(expandAlphaStep < 1)
            expandAlphaStep = 1;
        if(releaseAlphaStep < 1)
            releaseAlphaStep = 1;

        fadeAlphaStep = releaseAlphaStep;
    }

    private int getViewWidth(){
        return view == null ? 0 : view.getWidth();
    }

    private int getViewHeight(){
        return view == null ? 0 : view.getHeight();
    }

    /**
     * Advances the ripple by one frame and invalidates the view. The next draw() renders that
     * frame and calls back here, and this draw-step-invalidate loop is what drives the animation.
     * Idle and fading return without invalidating, which stops the loop until a touch or click
     * changes the state.
     */
    private void stepAnimation(){
        if(state == stateIdle || state == stateFading)
            return;

        if (state == statePressed) {
            currentAlpha += expandAlphaStep;
            currentRadius += expandRadiusStep;
        } else if (state == stateReleased) {
            currentAlpha += releaseAlphaStep;
            currentRadius += releaseRadiusStep;
        } else if (state == stateShrinking) {
            currentAlpha -= fadeAlphaStep;
            // While fading out, the fill stays at full radius and only its alpha falls.
            currentRadius = maxRadius;
        }
        // Clamping lets the end test below hit exactly 0 or maxAlpha, even when the step does not
        // divide the range evenly.
        if(currentAlpha >= maxAlpha)
            currentAlpha = maxAlpha;
        if(currentAlpha < 0)
            currentAlpha = 0;
        fillPaint.setAlpha(currentAlpha);

        if(currentRadius > maxRadius)
            currentRadius = maxRadius;

        // alpha reached either end: move on to the next state
        if ((currentAlpha <= 0 || currentAlpha >= maxAlpha))
            advanceState();

        view.invalidate();
    }

    /**
     * Moves to the next state once an alpha end is reached, or when the touch ends during fading.
     * Released or fading go to shrinking at full radius, and pressed parks in fading. Shrinking
     * ends the cycle, first delivering any click that onPressReleased() left pending.
     */
    private void advanceState() {
        switch (state) {
            case stateReleased:
            case stateFading:
                currentRadius = maxRadius;
                state = stateShrinking;
                break;
            case statePressed:
                state = stateFading;
                // While held, edge-anchored shapes jump to a radius equal to the whole width.
                if(shapeType == 0x1 || shapeType == 0x2)
                    currentRadius = getViewWidth();
                break;
            case stateShrinking:
                // The click is delivered here only with delayClick on; without it,
                // onPressReleased() has already called the listener.
                if (delayClick && pendingClick) {
                    if (listener != null)
                        listener.onRippleFinished();
                    pendingClick = false;
                }
                reset();
                break;
        }
        view.invalidate();
    }

    /**
     * Returns to idle and drops any pending click, so a new touch, a hidden window or disabling
     * the view during a delayed ripple loses that click. The radius becomes a quarter of the
     * height (integer division). On a view at least 4 pixels tall this is nonzero, so draw() does
     * not recompute the sizes.
     */
    public void reset() {
        state = stateIdle;
        pendingClick = false;
        currentRadius = getViewHeight() / 4;
        currentAlpha = 0x0;
    }

    /**
     * Updates the paints and alpha steps at once and leaves the radii untouched.
     */
    public void setRippleColor(int color){
        rippleColor = color;
        updatePaint();
    }

    /**
     * Paints one frame: the background first, then the ripple for the current state, then one
     * animation step. The save and restore around the drawing undo the clip set for pressed and
     * released frames.
     */
    public void draw(Canvas canvas) {
        if(currentRadius == 0 || maxRadius == 0)
            updateSizes();

        canvas.setDrawFilter(drawFilter);
        canvas.save();

        // A background drawable is stretched to the view bounds and takes precedence over
        // backgroundColor.
        if(background != null){
            background.setBounds(0, 0, getViewWidth(), getViewHeight());
            background.draw(canvas);
        }else if(backgroundColor != 0){
            canvas.drawColor(backgroundColor);
        }

        switch (state) {
            // While pressed or released, the circle at currentRadius is drawn with ripplePaint and
            // the canvas is clipped by that circle. The fill at its current alpha is then drawn
            // over the full ripple area: maxRadius, or the whole canvas for a non-center shape 0.
            case statePressed:
            case stateReleased:
                switch(shapeType){
                    case 0x0:
                        circlePath.reset();
                        circlePath.addCircle(touchX, touchY, currentRadius, Path.Direction.CCW);
                        canvas.drawPath(circlePath, ripplePaint);
                        // From API 26, clipPath(Path) intersects the clip with the circle; earlier
                        // versions take the deprecated Region.Op.XOR form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            canvas.clipPath(circlePath);
                        } else {
                            //noinspection deprecation
                            canvas.clipPath(circlePath, Region.Op.XOR);
                        }
                        if(aspect == typeCenter)
                            canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, maxRadius,
                                    fillPaint);
                        else
                            canvas.drawPaint(fillPaint);
                        break;
                    case 0x1:
                        circlePath.reset();
                        circlePath.addCircle(0, getViewHeight() / 2, currentRadius,
                                Path.Direction.CCW);
                        canvas.drawPath(circlePath, ripplePaint);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            canvas.clipPath(circlePath);
                        } else {
                            //noinspection deprecation
                            canvas.clipPath(circlePath, Region.Op.XOR);
                        }
                        canvas.drawCircle(0, getViewHeight() / 2, maxRadius, fillPaint);
                        break;
                    case 0x2:
                        circlePath.reset();
                        circlePath.addCircle(getViewWidth(), getViewHeight() / 2, currentRadius,
                                Path.Direction.CCW);
                        canvas.drawPath(circlePath, ripplePaint);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            canvas.clipPath(circlePath);
                        } else {
                            //noinspection deprecation
                            canvas.clipPath(circlePath, Region.Op.XOR);
                        }
                        canvas.drawCircle(getViewWidth(), getViewHeight() / 2, maxRadius, fillPaint);
                        break;
                    case 0x3:
                        circlePath.reset();
                        circlePath.addCircle(getViewWidth() / 2, getViewHeight() / 2, currentRadius,
                                Path.Direction.CCW);
                        canvas.drawPath(circlePath, ripplePaint);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            canvas.clipPath(circlePath);
                        } else {
                            //noinspection deprecation
                            canvas.clipPath(circlePath, Region.Op.XOR);
                        }
                        canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, maxRadius,
                                fillPaint);
                        break;
                }
                break;
            // Fading, held after the ripple peaked, draws only the fill at the shape's full
            // extent.
            case stateFading:
                switch(shapeType){
                    case 0x0:
                        if(aspect == typeCenter)canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2,
                                Math.min(getViewWidth(), getViewHeight()) / 2, fillPaint);
                        else
                            canvas.drawPaint(fillPaint);
                        break;
                    case 0x1:
                        canvas.drawCircle(0, getViewHeight() / 2, getViewWidth(), fillPaint);
                        break;
                    case 0x2:
                        canvas.drawCircle(getViewWidth(), getViewHeight() / 2, getViewWidth(),
                                fillPaint);
                        break;
                    case 0x3:
                        canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2,
                                Math.max(getViewWidth(), getViewHeight()) / 2, fillPaint);
                        break;
                }
                break;
            // Shrinking draws the fill at currentRadius, which advanceState() and stepAnimation()
            // hold at maxRadius while the alpha drops to 0.
            case stateShrinking:
                switch(shapeType){
                    case 0x0:
                        if(aspect == typeCenter)
                            canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, currentRadius,
                                    fillPaint);
                        else
                            canvas.drawPaint(fillPaint);
                        break;
                    case 0x1:
                        canvas.drawCircle(0, getViewHeight() / 2, currentRadius, fillPaint);
                        break;
                    case 0x2:
                        canvas.drawCircle(getViewWidth(), getViewHeight() / 2, currentRadius, fillPaint);
                        break;
                    case 0x3:
                        canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, currentRadius, fillPaint);
                        break;
                }
                break;
        }
        canvas.restore();
        // Because the step comes after drawing, each frame shows the values from the previous
        // step.
        stepAnimation();
    }

    /**
     * A drawable replaces any solid color. Its intrinsic size feeds measureBackground(), so
     * requestLayout() makes the host measure again.
     */
    public void setBackgroundDrawable(Drawable d){
        background = d;
        backgroundColor = Color.TRANSPARENT;
        if(background != null){
            backgroundWidth = background.getIntrinsicWidth();
            backgroundHeight = background.getIntrinsicHeight();
        } else {
            backgroundWidth = backgroundHeight = 0;
        }
        view.requestLayout();
        view.invalidate();
    }

    /**
     * A down event restarts the ripple and drops any pending click. Up or cancel either switches
     * an expanding ripple to the faster released steps or, once it has peaked, starts the
     * fade-out.
     */
    public void onTouchEvent(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state != stateIdle)
                    reset();
                touchX = event.getX();
                touchY = event.getY();
                // The touch point is snapped by aspect; on a 200x50 horizontal view, a touch at
                // (150, 10) becomes (150, 25). Only shape 0 draws from touchX and touchY.
                switch(aspect){
                    case typeCenter:
                        touchX = getViewWidth() / 2;
                        touchY = getViewHeight() / 2;
                        break;
                    case typeHorizontal:
                        touchY = getViewHeight() / 2;
                        break;
                    case typeVertical:
                        touchX = getViewWidth() / 2;
                        break;
                }
                state = statePressed;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (state == statePressed)
                    state = stateReleased;
                // fall through
            case MotionEvent.ACTION_UP:
                // Apart from reset(), this is the only way out of fading.
                if (state == stateFading)
                    advanceState();
                else if (state == statePressed)
                    state = stateReleased;
                break;
        }
        view.invalidate();
    }

    /**
     * Hiding the window stops the ripple and drops any pending click.
     */
    public void onWindowVisibilityChanged(View v, int visibility) {
        if (visibility != View.VISIBLE)
            reset();
    }

    public void setDelayClick(boolean delay) {
        delayClick = delay;
    }

    /**
     * Measures against the background's intrinsic size: EXACTLY takes the given size, AT_MOST caps
     * the intrinsic size at it, and UNSPECIFIED uses the intrinsic size. Example: AT_MOST 300 with
     * a 120-wide background gives 120. Without a drawable the sizes are 0. The result is returned
     * as {width, height}.
     */
    public int[] measureBackground(int wms, int hms){
        int widthMode = View.MeasureSpec.getMode(wms);
        int widthSize = View.MeasureSpec.getSize(wms);
        int heightMode = View.MeasureSpec.getMode(hms);
        int heightSize = View.MeasureSpec.getSize(hms);

        int width;
        int height;
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            width = Math.min(backgroundWidth, widthSize);
        } else {
            width = backgroundWidth;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(backgroundHeight, heightSize);
        } else {
            height = backgroundHeight;
        }
        return new int[]{width, height};
    }

    /**
     * With delayClick off, the listener fires at once. With it on, a ripple already in fading also
     * fires at once; otherwise the click is marked pending and fires when shrinking ends in
     * advanceState(). An idle or pressed ripple is switched to released, while shrinking and
     * fading keep their state.
     */
    public void onPressReleased() {
        if (this.state != stateShrinking && this.state != stateFading)
            this.state = stateReleased;
        if (!this.delayClick) {
            if(this.listener != null)
                this.listener.onRippleFinished();
        } else if (this.state == stateFading) {
            if(this.listener != null)
                this.listener.onRippleFinished();
        } else {
            this.pendingClick = true;
        }
    }

    /**
     * Recomputes the radii, default color and steps for the new shape; before layout,
     * updateSizes() returns without changes.
     */
    public void setShapeType(int type){
        shapeType = type;
        updateSizes();
    }

    /**
     * Disabling stops the ripple and drops any pending click.
     */
    public void onEnabledChanged(boolean enabled) {
        if (!enabled)
            reset();
    }

    /**
     * Clears the drawable and its intrinsic size, so hasBackground() becomes false and
     * measureBackground() gives 0 unless the spec is EXACTLY.
     */
    public void setBackgroundColor(int color){
        background = null;
        backgroundWidth = backgroundHeight = 0;
        backgroundColor = color;
    }

    /**
     * True only for a drawable with a positive intrinsic width and height; a color background, or
     * a drawable reporting -1, gives false.
     */
    public boolean hasBackground(){
        return backgroundWidth > 0 && backgroundHeight > 0;
    }
}
