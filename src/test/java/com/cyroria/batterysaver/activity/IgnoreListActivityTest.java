package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.installPackageWithIcon;
import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.text.SpannedString;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.TestDevice;
import com.cyroria.batterysaver.dao.IgnoreListDBDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installPackageWithIcon("com.example.alpha", "Alpha", 0);
        // A styled label, as some apps have, is listed by its text.
        installPackageWithIcon("com.example.beta", new SpannedString("Beta"), 0);
        installPackageWithIcon("com.example.gamma", "Gamma", 0);
        // As a system app, Phone is never offered as a candidate.
        installPackageWithIcon("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
    }

    @Test
    public void addedAppsAreListedNewestFirstAndCanBeRemoved() {
        IgnoreListActivity ignoreList = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        TextView count = ignoreList.findViewById(R.id.tv_ignore_list_count);
        // The load runs off the main thread, so the count is read only after tv_info shows.
        waitUntil(() -> ignoreList.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE);
        assertEquals("0", count.getText().toString());

        tapRipple(ignoreList.findViewById(R.id.iv_add_ignore_list), 60);
        // Robolectric records the start but does not launch the screen, so addList builds it from
        // this intent.
        Intent add = shadowOf(ignoreList).getNextStartedActivity();
        assertEquals(IgnoreAddListActivity.class.getName(), add.getComponent().getClassName());
        ListView candidates = addList(add);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(candidates, R.id.tv_ignore_item));
        pressRowButton(candidates, "Alpha");
        pressRowButton(candidates, "Gamma");
        // Alpha's row was pressed, so its button is hidden and the "added" label is shown.
        View alphaRow = candidates.getChildAt(0);
        assertEquals(View.GONE, alphaRow.findViewById(R.id.bt_ignore_item).getVisibility());
        assertEquals(View.VISIBLE, alphaRow.findViewById(R.id.tv_ignore_item_added).getVisibility());

        ListView ignored = ignoreList.findViewById(R.id.lv_ignore_list);
        // Gamma was added after Alpha and is listed first.
        waitUntil(() -> "2".contentEquals(count.getText()) && ignored.getChildCount() == 2);
        assertEquals(View.VISIBLE, ignoreList.findViewById(R.id.rl_list).getVisibility());
        assertEquals(Arrays.asList("Gamma", "Alpha"), names(ignored, R.id.tv_ignore_item));

        pressRowButton(ignored, "Gamma");
        waitUntil(() -> "1".contentEquals(count.getText()) && ignored.getChildCount() == 1);
        assertEquals(Arrays.asList("Alpha"), names(ignored, R.id.tv_ignore_item));

        // Apps already ignored are not offered again.
        assertEquals(Arrays.asList("Beta", "Gamma"),
                names(addList(new Intent(app, IgnoreAddListActivity.class)), R.id.tv_ignore_item));
    }

    @Test
    public void theShownRowsKeepTheirCountUntilTheReloadReachesTheMainThread() throws InterruptedException {
        new IgnoreListDBDao(app).add("com.example.alpha");
        new IgnoreListDBDao(app).add("com.example.beta");
        IgnoreListActivity ignoreList = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        ListView ignored = ignoreList.findViewById(R.id.lv_ignore_list);
        waitUntil(() -> ignored.getChildCount() == 2);
        ignored.getChildAt(0).findViewById(R.id.bt_ignore_item).performClick();
        // Waits up to 250 x 20 ms, about 5 s, for the removal thread to post its reload to the
        // main looper.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // The reload is queued but has not run yet. The list must still agree with its adapter's
        // count, because ListView throws IllegalStateException on its next layout when they
        // differ.
        assertEquals(ignored.getCount(), ignored.getAdapter().getCount());
        // Running the queued reload updates the rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Alpha"), names(ignored, R.id.tv_ignore_item));
    }

    private ListView addList(Intent intent) {
        Activity screen = Robolectric.buildActivity(IgnoreAddListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_add_ignore_list);
        // All rows are laid out as children here, because the list is short enough to fit on the
        // screen.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_probar).getVisibility());
        return list;
    }

    private static List<String> names(ListView list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    private static void pressRowButton(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_ignore_item)).getText())) {
                row.findViewById(R.id.bt_ignore_item).performClick();
                // Runs the work the button's click posted before the caller reads the list again.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Runs the main looper while the screens' threads load, up to 250 tries 20 ms apart. */
    private static void waitUntil(Callable<Boolean> done) {
        // 249 * 20 is 4980 ms. Because the shared waitUntil also checks at 0, this gives at most
        // 250 steps of 20 ms.
        TestDevice.waitUntil(done, 249 * 20);
    }
}
