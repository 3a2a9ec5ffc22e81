/*
 * Draws a white three-bar icon on top of an LButton. The constructor reads the button type and the
 * delay-click setting from the LButtonStyle attributes. The first draw with a nonzero size derives
 * every coordinate from the view's width and height. Each draw then rotates the canvas about the
 * centre and strokes the three bars, whose left ends are shifted by the slide offsets.
 */
package com.garnorio.material.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.garnorio.material.AppResources;

/**
 * UI组件-抽屉按钮
 *
 */
public class LDrawerButton extends LButton {

    private final String tag = "LDrawerButton";

    // 画笔
    private Paint paint = new Paint();

    // 中心点x坐标
    private int centerX;
    // 中心点y坐标
    private int centerY;
    // 画笔粗度
    private int strokeWidth;
    // 三个个横之间的间距
    private int arrowGap;
    // 三个横的长度的一半
    private int halfLength;
    // 第一条横的左侧x坐标
    private int leftX;
    // 第一条横的右侧x坐标
    private int rightX;

    // 抽屉上三条细横的y坐标
    private int topY;
    private int midY;
    private int bottomY;

    // 横左端的x偏移
    private float slideX;
    // 上下两条横左端的y偏移
    private float slideTopY;
    // 上下两条横右端的y偏移
    private float slideBottomY;

    // 中间横与下横的间距
    private int armSpan;

    // 是否正向
    private boolean forward = true;

    // 初始化旋转角度
    private int initialRotation = 0;
    // 当前旋转角度
    private int rotation = 0;

    public LDrawerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.WHITE);

        if (attrs != null) {
            TypedArray tArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.LButtonStyle);
            int type = tArray.getInt(AppResources.Styleable.LButtonStyle_widget_type, 1);
            // Type 2 makes the button reverse with a starting rotation of 180. Any other value
            // keeps it forward, including the default 1 used when the attribute is missing.
            forward = (type != 2);
            setDelayClick(tArray.getBoolean(AppResources.Styleable.LButtonStyle_widget_delayclick, false));
            initialRotation = forward ? 0 : 180;
            tArray.recycle();
        }
    }

    private void updateGeometry() {
        // Example: a 100 x 70 view gives centre (50,35), stroke 2, gap 6 and half-length 15. The
        // bars then run from x 35 to 65 at y 27, 35 and 43.
        if (getWidth() != 0 && getHeight() != 0) {
            // 中心点x坐标
            centerX = getWidth() / 2;
            // 中心点y坐标
            centerY = getHeight() / 2;
            // 画笔粗度
            strokeWidth = getHeight() / 35;
            paint.setStrokeWidth(strokeWidth);
            // 三个个横之间的间距
            arrowGap = strokeWidth * 3;
            // 三个个横的长度的一半
            halfLength = (int) (getHeight() / 4.5f);
            // 第一条横的左侧x坐标
            leftX = centerX - halfLength;
            // 第一条横的右侧x坐标
            rightX = centerX + halfLength;

            // 三条横的y坐标
            topY = centerY - arrowGap - strokeWidth;
            midY = centerY;
            bottomY = centerY + arrowGap + strokeWidth;

            armSpan = bottomY - midY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is built only once, so a later size change keeps the first values. A zero-size
        // view retries on every draw.
        if (centerX == 0 || centerY == 0) updateGeometry();

        // The bars come after super.onDraw, so they sit on top of the button's own drawing, and
        // the rotation turns all three about the centre.
        canvas.rotate(rotation, centerX, centerY);
        canvas.drawLine(leftX + slideX, topY - slideTopY, rightX, topY + slideBottomY, paint);
        // The middle bar's left end moves a third as far as the left ends of the outer bars.
        canvas.drawLine(leftX + (slideX / 3), midY, rightX, midY, paint);
        canvas.drawLine(leftX + slideX, bottomY + slideTopY, rightX, bottomY - slideBottomY, paint);
    }
}
