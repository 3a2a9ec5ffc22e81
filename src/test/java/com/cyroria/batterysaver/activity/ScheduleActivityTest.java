package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.entity.Schedule;
import com.yaohao.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    /**
     * One day in milliseconds, 86,400,000, and the repeat interval every enabled schedule's two
     * alarms must have.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    // The modes' rows in the dialogs' wheel, in the provider's order.
    private static final int LONG = 0, SHORT = 1, SLEEP = 2;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh list through the whole lifecycle. A second call stands for a new visit, so it
     * can only show what was stored.
     */
    private static ScheduleActivity openList() {
        return Robolectric.buildActivity(ScheduleActivity.class).setup().get();
    }

    /**
     * Opens the row's time dialog, sets both wheels and confirms. It relies on that click's dialog
     * being the latest one shown.
     */
    private static void pickTime(AddScheduleActivity form, int row, int hour, int minute) {
        form.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_hours)).setCurrentItem(hour);
        ((WheelView) dialog.findViewById(R.id.wv_mins)).setCurrentItem(minute);
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
    }

    /**
     * Same as pickTime for a mode wheel. mode is a wheel row: LONG, SHORT or SLEEP.
     */
    private static void pickMode(AddScheduleActivity form, int row, int mode) {
        form.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_low)).setCurrentItem(mode);
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
    }

    private static AddScheduleActivity openForm(Intent intent) {
        // Fails here if the click started some other screen, not later on a wrong activity.
        assertEquals(AddScheduleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();
    }

    /** Adds a schedule through the add button and the form's dialogs, as a user would. */
    private static void addSchedule(ScheduleActivity list, int startH, int startM, int endH, int endM,
                                    int during, int after) {
        list.findViewById(R.id.rl_addschedule).performClick();
        AddScheduleActivity form = openForm(shadowOf(list).getNextStartedActivity());
        pickTime(form, R.id.rl_start, startH, startM);
        pickTime(form, R.id.rl_end, endH, endM);
        pickMode(form, R.id.rl_current_time, during);
        pickMode(form, R.id.rl_huifu_time, after);
        form.findViewById(R.id.btn_save).performClick();
        // Save must close the form. A form that stays open means the schedule was rejected.
        assertTrue(form.isFinishing());
        // Lets the list handle the saved schedule before the caller reads its rows.
        ShadowLooper.idleMainLooper();
    }

    /** The rows the list shows, as "HH:MM-HH:MM mode" with a "*" for an enabled one. */
    private static List<String> rows(ScheduleActivity list) {
        ListView listView = (ListView) list.findViewById(R.id.schedule_list);
        // Pending adapter updates run first; otherwise the rows read are stale.
        ShadowLooper.idleMainLooper();
        // Gives the list a 1080x1920 size so its rows exist as child views. Only rows that fit are
        // read, which is enough for the two used here.
        layOut(listView, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            rows.add(text(row, R.id.tv_starttime_h) + ":" + text(row, R.id.tv_starttime_m) + "-"
                    + text(row, R.id.tv_endtime_h) + ":" + text(row, R.id.tv_endtime_m) + " "
                    + text(row, R.id.currentMode)
                    + (((RadioButton) row.findViewById(R.id.rb_schedule)).isChecked() ? " *" : ""));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(ScheduleActivity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.schedule_list);
        // The position doubles as the row id. Tapping a row flips its enabled state.
        listView.performItemClick(listView.getChildAt(position), position, position);
        // Lets the toggle's alarm and storage work finish before anything is checked.
        ShadowLooper.idleMainLooper();
    }

    private static PopupWindow longPressRow(ScheduleActivity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.schedule_list);
        View row = listView.getChildAt(position);
        // The listener is called directly and must report the press as handled.
        assertTrue(listView.getOnItemLongClickListener().onItemLongClick(listView, row, position, position));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void addedSchedulesAreListed() {
        ScheduleActivity list = openList();
        assertTrue(rows(list).isEmpty());

        addSchedule(list, 7, 30, 22, 15, SLEEP, SHORT);
        addSchedule(list, 23, 0, 6, 45, LONG, SHORT);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // Rows keep the order they were added in, not time order. Mode names are compared exactly
        // as the screen shows them.
        assertEquals("07:30-22:15 Sleep", rows.get(0));
        assertEquals("23:00-06:45 mode_name_long", rows.get(1));

        // Cancel adds nothing; a new visit lists what was stored.
        list.findViewById(R.id.rl_addschedule).performClick();
        AddScheduleActivity form = openForm(shadowOf(list).getNextStartedActivity());
        pickTime(form, R.id.rl_start, 5, 5);
        form.findViewById(R.id.btn_cancel).performClick();
        assertTrue(form.isFinishing());
        // A fresh list showing the same rows proves the cancelled form stored nothing.
        assertEquals(rows, rows(openList()));
    }

    /** The next time of day at hour:minute from now, as the alarm should first ring. */
    private static void assertNextAt(long triggerAt, int hour, int minute) {
        long now = System.currentTimeMillis();
        // The minute of slack allows a trigger set to the start of the current minute. Example:
        // now 23:00:30 and trigger 23:00:00. Anything later than one day ahead fails.
        assertTrue(triggerAt > now - 60_000 && triggerAt <= now + DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(triggerAt);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    @Test
    public void enablingSetsTwoDailyAlarmsAndDisablingCancelsThem() {
        ScheduleActivity list = openList();
        addSchedule(list, 7, 30, 22, 15, SLEEP, SHORT);
        addSchedule(list, 23, 0, 6, 45, LONG, SHORT);
        assertTrue(alarms().isEmpty());

        // Enables only the second schedule; row 0 must stay off.
        tapRow(list, 1);
        assertEquals("23:00-06:45 mode_name_long *", rows(list).get(1));
        assertEquals("07:30-22:15 Sleep", rows(list).get(0));
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(DAY, alarm.getIntervalMs());
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            Schedule schedule = (Schedule) fired.getSerializableExtra("schedule");
            // Both alarms carry the enabled schedule, identified by its start hour.
            assertEquals("23", schedule.getStart_h());
            // "Alarm" rings at the start time, "AlarmEnd" at the end time; no other action is
            // allowed.
            if ("Alarm".equals(fired.getAction())) {
                assertNextAt(alarm.getTriggerAtMs(), 23, 0);
            } else {
                assertEquals("AlarmEnd", fired.getAction());
                assertNextAt(alarm.getTriggerAtMs(), 6, 45);
            }
        }

        // A second enabled schedule has alarms of its own; turning one off leaves the other's.
        tapRow(list, 0);
        assertEquals("[Alarm 07, Alarm 23, AlarmEnd 07, AlarmEnd 23]", alarmedSchedules());
        tapRow(list, 1);
        assertEquals("23:00-06:45 mode_name_long", rows(list).get(1));
        // Only the disabled schedule's pair is cancelled.
        assertEquals("[Alarm 07, AlarmEnd 07]", alarmedSchedules());
        tapRow(list, 0);
        assertTrue(alarms().isEmpty());
        // The state is stored: a new visit shows both off.
        assertEquals("[07:30-22:15 Sleep, 23:00-06:45 mode_name_long]", rows(openList()).toString());
    }

    /** Each scheduled alarm as its action and the start hour of the schedule it carries, sorted. */
    private String alarmedSchedules() {
        List<String> found = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            found.add(fired.getAction() + " " + ((Schedule) fired.getSerializableExtra("schedule")).getStart_h());
        }
        // Sorted so the result does not depend on the order the alarm manager lists alarms.
        java.util.Collections.sort(found);
        return found.toString();
    }

    @Test
    public void longPressEditsOrDeletesAndAnEnabledScheduleIsLocked() {
        ScheduleActivity list = openList();
        addSchedule(list, 7, 30, 22, 15, SLEEP, SHORT);
        addSchedule(list, 23, 0, 6, 45, LONG, SHORT);

        PopupWindow popup = longPressRow(list, 0);
        assertEquals("07", text(popup.getContentView(), R.id.tv_starttime_hh));
        assertEquals("15", text(popup.getContentView(), R.id.tv_endtime_mm));
        // Edit must close the popup before opening the form.
        popup.getContentView().findViewById(R.id.btn_schedule_edit).performClick();
        assertFalse(popup.isShowing());
        AddScheduleActivity form = openForm(shadowOf(list).getNextStartedActivity());
        assertEquals("07", ((TextView) form.findViewById(R.id.tv_start_time_h)).getText().toString());
        pickTime(form, R.id.rl_start, 8, 0);
        pickMode(form, R.id.rl_current_time, LONG);
        form.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        // The edit replaces the row in place; the count stays at two.
        assertEquals("08:00-22:15 mode_name_long", rows(list).get(0));
        assertEquals(2, rows(list).size());

        longPressRow(list, 1).getContentView().findViewById(R.id.btn_schedule_delete).performClick();
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals("08:00-22:15 mode_name_long", rows.get(0));

        // Enabled, then off, edited and enabled again: its alarm carries the edited mode.
        tapRow(list, 0);
        tapRow(list, 0);
        longPressRow(list, 0).getContentView().findViewById(R.id.btn_schedule_edit).performClick();
        form = openForm(shadowOf(list).getNextStartedActivity());
        pickMode(form, R.id.rl_current_time, SLEEP);
        form.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("08:00-22:15 Sleep", rows(list).get(0));
        // Once enabled, the schedule opens greyed out and cannot be changed.
        tapRow(list, 0);
        for (ScheduledAlarm alarm : alarms()) {
            Schedule carried = (Schedule) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("schedule");
            assertEquals("Sleep", carried.getDurMode());
        }
        longPressRow(list, 0).getContentView().findViewById(R.id.btn_schedule_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertNotNull(edit);
        AddScheduleActivity locked = openForm(edit);
        assertFalse(locked.findViewById(R.id.btn_save).isEnabled());
        assertFalse(locked.findViewById(R.id.rl_start).isEnabled());
        // A locked row is dimmed to half opacity.
        assertEquals(0.5f, locked.findViewById(R.id.rl_current_time).getAlpha(), 0.001f);
        locked.findViewById(R.id.rl_top).performClick();
        assertEquals(app.getString(R.string.notedit), ShadowToast.getTextOfLatestToast());

        // Deleting the enabled schedule takes its alarms with it.
        longPressRow(list, 0).getContentView().findViewById(R.id.btn_schedule_delete).performClick();
        assertTrue(rows(list).isEmpty());
        assertTrue(alarms().isEmpty());
    }
}
