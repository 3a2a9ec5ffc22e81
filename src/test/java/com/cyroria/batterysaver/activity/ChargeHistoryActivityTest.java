package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.chargehistory.DateUtil;
import com.cyroria.batterysaver.dialog.ChargeHistoryDialog;
import com.cyroria.batterysaver.entity.ChargeHistory;
import com.dbhelper.core.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The charge history calendar, fed by the rows the battery service stores at the end of a charge. */
@RunWith(RobolectricTestRunner.class)
public class ChargeHistoryActivityTest {

    /**
     * Session lengths are given in multiples of this: 1.25 * HOUR is 4,500,000 ms, shown as 1 h 15
     * min.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private ChargeHistoryActivity screen;

    @Test
    public void storedSessionsShowAsDayMarkersCountsAndDayDialog() throws Exception {
        // This month: day 3 a short top-up; day 5 a full 15->100 % charge and a top-up;
        // day 8 a ten-hour charge that also went from low to full (over 9 h wins).
        store(0, 3, 10, 2.5 * HOUR, false, false, false);
        // 01:00 plus 3 h is 04:00. Going from under 20 % to over 95 % makes it the "Full charge"
        // row.
        store(0, 5, 1, 3 * HOUR, true, true, false);
        // 20:00 plus 1.25 h is 21:15, shown as 1 h and 15 min.
        store(0, 5, 20, 1.25 * HOUR, false, false, false);
        // Although low20 and high95 are also set, this session counts only as an overcharge,
        // giving counts of full 1 (day 5), normal 2 (day 3 and day 5) and overcharge 1 (day 8).
        store(0, 8, 22, 10 * HOUR, true, true, true);
        // Last month: one top-up.
        store(-1, 10, 9, HOUR, false, false, false);

        open();
        assertEquals(DateUtil.getMonth(0), text(R.id.tv_month));
        assertCounts("1", "2", "1");
        assertMarker(3, R.id.grid_item_tip);
        // Day 5 has both a full and a normal charge and shows only the blue marker.
        assertMarker(5, R.id.grid_item_tip_blue);
        assertMarker(8, R.id.grid_item_tip_red);
        assertMarker(4, 0);

        // Day 5: both sessions, with their kind, times and length; OK closes the dialog.
        day(5).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChargeHistoryDialog);
        assertTrue(dialog.isShowing());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        ListView rows = (ListView) dialog.findViewById(R.id.lv_charge_history);
        assertEquals(2, rows.getChildCount());
        // Rows come earliest first.
        assertRow(rows.getChildAt(0), "Full charge", "01:00", "04:00", "3", "0");
        assertRow(rows.getChildAt(1), "Normal charge", "20:00", "21:15", "1", "15");
        dialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(dialog.isShowing());

        // Month navigation: back a month, forward two, then the month title returns to today.
        tap(R.id.left_img);
        assertEquals(DateUtil.getMonth(-1), text(R.id.tv_month));
        // Counts cover only the month shown, so last month's single top-up is the whole count.
        assertCounts("0", "1", "0");
        assertMarker(10, R.id.grid_item_tip);
        tap(R.id.right_img);
        tap(R.id.right_img);
        // Two steps forward from last month lands on next month, which has no sessions.
        assertEquals(DateUtil.getMonth(1), text(R.id.tv_month));
        assertCounts("0", "0", "0");
        // The title is a plain view, so it is clicked directly rather than through a ripple.
        screen.findViewById(R.id.tv_month).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DateUtil.getMonth(0), text(R.id.tv_month));
        assertCounts("1", "2", "1");
    }

    @Test
    public void noHistoryYetShowsZerosAndUnmarkedDays() {
        open();
        assertCounts("0", "0", "0");
        assertMarker(3, 0);
        // An unmarked day opens nothing.
        day(3).performClick();
        // Robolectric resets dialogs between tests, so null means no dialog was shown in this
        // test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void legendExplainsEachKindAndBackCloses() {
        open();
        assertToast(R.id.ll_full_charge, "Full charge");
        assertToast(R.id.ll_normal_charge, "Normal charge");
        assertToast(R.id.ll_over_charge, "Overcharge");
        tap(R.id.iv_charge_history_back);
        assertTrue(screen.isFinishing());
    }

    /** Saves a session as BatteryInfoService1 does at the end of a charge. */
    private static void store(int monthOffset, int day, int hour, double length, boolean low20,
                              boolean high95, boolean over9h) throws Exception {
        Calendar start = Calendar.getInstance();
        // Moving to day 1 before the month step keeps today's date from affecting which month
        // results. The target day is set only after that.
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, monthOffset);
        start.set(Calendar.DAY_OF_MONTH, day);
        start.set(Calendar.HOUR_OF_DAY, hour);
        // With minutes, seconds and millis zeroed, the start shows exactly as "hh:00".
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        ChargeHistory history = new ChargeHistory();
        history.setStartTime(start.getTimeInMillis());
        history.setLow20(low20);
        // The cast drops any fraction of a millisecond; every length used here is a whole number
        // of milliseconds.
        history.setEndTime(start.getTimeInMillis() + (long) length);
        history.setHeight95(high95);
        history.setMore9hours(over9h);
        DbManager.create(RuntimeEnvironment.getApplication()).save(history);
    }

    private void open() {
        screen = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void assertCounts(String full, String normal, String over) {
        assertEquals("full", full, text(R.id.tv_full));
        assertEquals("normal", normal, text(R.id.tv_normal));
        assertEquals("over", over, text(R.id.tv_overcharge));
    }

    /** The one marker shown under the day (0: none). */
    private void assertMarker(int dayOfMonth, int marker) {
        View cell = day(dayOfMonth);
        for (int id : new int[]{R.id.grid_item_tip, R.id.grid_item_tip_blue, R.id.grid_item_tip_red}) {
            assertEquals("day " + dayOfMonth + " marker " + id, id == marker ? View.VISIBLE : View.GONE,
                    cell.findViewById(id).getVisibility());
        }
    }

    /** The grid cell showing this day of the shown month (other months' padding days are hidden). */
    private View day(int dayOfMonth) {
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.grid_item_tv);
            // Padding days from the next or previous month can carry the same number, and only the
            // visible label belongs to the month shown.
            if (label.getVisibility() == View.VISIBLE && label.getText().toString().equals(String.valueOf(dayOfMonth))) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("day " + dayOfMonth + " is not on the grid");
    }

    private static void assertRow(View row, String kind, String start, String end, String hours, String minutes) {
        assertEquals(kind, ((TextView) row.findViewById(R.id.tv_charge_status)).getText().toString());
        assertEquals(start, ((TextView) row.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals(end, ((TextView) row.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals(hours, ((TextView) row.findViewById(R.id.tv_total_h)).getText().toString());
        assertEquals(minutes, ((TextView) row.findViewById(R.id.tv_total_m)).getText().toString());
    }

    private void assertToast(int legend, String title) {
        screen.findViewById(legend).performClick();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The toast's second child holds the text: the kind's title, a newline, then its
        // explanation.
        String message = ((TextView) ((ViewGroup) toast.getView()).getChildAt(1)).getText().toString();
        assertTrue(message, message.startsWith(title + "\n"));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the L* button with this id (its click fires once its ripple has played). */
    private void tap(int id) {
        tapRipple(screen.findViewById(id), 100);
    }
}
