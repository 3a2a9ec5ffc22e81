package vn.brilazo.obs.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.yaohao.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.brilazo.obs.android.provider.Profile;

@RunWith(RobolectricTestRunner.class)
public class BirthDialogTest {

    @Test
    public void listsTheModesFromTheProvider_andReturnsTheChosenName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Profile custom = new Profile();
        custom.name = "Cinema";
        custom.description = "Dark and quiet";
        Profile.insert(activity.getContentResolver(), custom);

        final String[] chosen = new String[1];
        BirthDialog dialog = new BirthDialog(activity);
        dialog.setSelectedMode("Sleep");
        dialog.setOnBirthSelectedListener(name -> chosen[0] = name);
        dialog.show();
        ShadowLooper.idleMainLooper();

        WheelView wheel = (WheelView) dialog.findViewById(R.id.wv_low);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < wheel.getChildCount(); i++) {
            rows.add(((TextView) wheel.getChildAt(i).findViewById(R.id.tempValue)).getText().toString());
        }
        assertEquals(Arrays.asList("mode_name_long", "mode_name_short", "Sleep", "Cinema"), rows);
        assertEquals(2, wheel.getCurrentItem());

        // The finger pulls the wheel down one row: the mode above Sleep.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        int row = wheel.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x,
                    y + row * step / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, x, y + row, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, wheel.getCurrentItem());

        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("mode_name_short", chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aModeThatIsGone_fallsBackToTheLongestLastingMode_onTheWheelAndInTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] chosen = new String[1];
        BirthDialog dialog = new BirthDialog(activity);
        dialog.setSelectedMode("Deleted mode");
        dialog.setOnBirthSelectedListener(name -> chosen[0] = name);
        dialog.show();
        ShadowLooper.idleMainLooper();

        assertEquals(0, ((WheelView) dialog.findViewById(R.id.wv_low)).getCurrentItem());
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("mode_name_long", chosen[0]);
    }
}
