package com.garnorio.material.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** LButton, LImageButton and LFrameLayout click only when their ripple has played, as on a device. */
@RunWith(RobolectricTestRunner.class)
public class RippleClickTest {

    private final int[] clicks = new int[1];

    /** The widgets laid out on a screen, each 200 x 100 px, with a listener counting clicks. */
    private View[] showWidgets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LButton button = new LButton(activity);
        button.setText("OK");
        View[] widgets = {button, new LImageButton(activity), new LFrameLayout(activity)};
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        for (View widget : widgets) {
            screen.addView(widget, new LinearLayout.LayoutParams(200, 100));
            widget.setOnClickListener(v -> clicks[0]++);
        }
        activity.setContentView(screen);
        ShadowLooper.idleMainLooper();
        return widgets;
    }

    /** Draws frames, as the screen would while the ripple plays; returns the frame the click came on, or -1. */
    private int drawUntilClicked(View view, int frames) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 1; frame <= frames; frame++) {
            view.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper();
            if (clicks[0] > 0) {
                return frame;
            }
        }
        return -1;
    }

    @Test
    public void aTapReachesTheListenerOnceTheRippleHasPlayed() {
        for (View widget : showWidgets()) {
            clicks[0] = 0;
            widget.performClick();
            assertEquals(widget.getClass().getSimpleName() + " not at the tap", 0, clicks[0]);
            int frame = drawUntilClicked(widget, 60);
            assertFalse(widget.getClass().getSimpleName() + " clicked on frame " + frame, frame < 10);
            // Once only: later frames do not click again.
            drawUntilClicked(widget, 20);
            assertEquals(1, clicks[0]);
        }
    }

    @Test
    public void aDisabledButtonIgnoresATap() {
        View button = showWidgets()[0];
        button.setEnabled(false);
        long now = SystemClock.uptimeMillis();
        assertFalse(button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0)));
        assertFalse(button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 50, 0)));
        assertEquals(-1, drawUntilClicked(button, 60));

        // Enabled again, the same tap clicks once the ripple has played.
        button.setEnabled(true);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 100, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 50, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, clicks[0]);
        assertFalse(drawUntilClicked(button, 60) < 10);
    }

    @Test
    public void aLayoutWithABackgroundStillSizesItsChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (ViewGroup layout : new ViewGroup[]{new LLinearLayout(activity), new LFrameLayout(activity)}) {
            TextView child = new TextView(activity);
            child.setText("OK");
            layout.addView(child);
            layout.setBackgroundResource(R.drawable.btn_add);
            TestDevice.layOut(layout, 200, 100);
            assertTrue(layout.getClass().getSimpleName(), child.getWidth() > 0 && child.getHeight() > 0);
        }
    }
}
