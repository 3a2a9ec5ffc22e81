package vn.brilazo.obs.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyroria.batterysaver.R;
import com.yaohao.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeDialogTest {

    private final String[] chosen = new String[2];

    private TimeDialog show(String hour, String minute) {
        TimeDialog dialog = new TimeDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setSelectedTime(hour, minute);
        dialog.setOnTimeSelectedListener((h, m) -> {
            chosen[0] = h;
            chosen[1] = m;
        });
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** A finger drags the wheel by {@code rows} rows (up moves to later items), holds, lifts, and the wheel settles. */
    private static void drag(WheelView wheel, float rows) {
        View row = wheel.getChildAt(0);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float to = y - rows * row.getHeight();
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x,
                    y + (to - y) * step / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void returnsTheHourAndMinuteItsWheelsShow() {
        TimeDialog dialog = show("07", "30");
        WheelView hours = (WheelView) dialog.findViewById(R.id.wv_hours);
        WheelView minutes = (WheelView) dialog.findViewById(R.id.wv_mins);
        assertEquals(7, hours.getCurrentItem());
        assertEquals(30, minutes.getCurrentItem());

        drag(hours, 3);
        drag(minutes, -2);
        assertNotEquals(7, hours.getCurrentItem());
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals(String.format("%02d", hours.getCurrentItem()), chosen[0]);
        assertEquals(String.format("%02d", minutes.getCurrentItem()), chosen[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUnknownTimeFallsBackTo2300OnTheWheelsAndInTheAnswer_andCancelAnswersNothing() {
        // "9" is not padded like the wheel's "09", and there is no minute 75.
        TimeDialog dialog = show("9", "75");
        assertEquals(23, ((WheelView) dialog.findViewById(R.id.wv_hours)).getCurrentItem());
        assertEquals(0, ((WheelView) dialog.findViewById(R.id.wv_mins)).getCurrentItem());
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("23", chosen[0]);
        assertEquals("00", chosen[1]);

        chosen[0] = null;
        TimeDialog cancelled = show("10", "15");
        cancelled.findViewById(R.id.btn_myinfo_cancel).performClick();
        assertEquals(null, chosen[0]);
        assertFalse(cancelled.isShowing());
    }
}
