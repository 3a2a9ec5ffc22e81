package com.cyroria.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        install("com.example.gamma", "Gamma", 0);
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
    }

    @Test
    public void addedAppsAreListedNewestFirstAndCanBeRemoved() {
        IgnoreListActivity ignoreList = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        TextView count = ignoreList.findViewById(R.id.tv_ignore_list_count);
        waitUntil(() -> ignoreList.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE);
        assertEquals("0", count.getText().toString());

        tap(ignoreList.findViewById(R.id.iv_add_ignore_list));
        Intent add = shadowOf(ignoreList).getNextStartedActivity();
        assertEquals(IgnoreAddListActivity.class.getName(), add.getComponent().getClassName());
        ListView candidates = addList(add);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(candidates, R.id.tv_ignore_item));
        pressRowButton(candidates, "Alpha");
        pressRowButton(candidates, "Gamma");
        View alphaRow = candidates.getChildAt(0);
        assertEquals(View.GONE, alphaRow.findViewById(R.id.bt_ignore_item).getVisibility());
        assertEquals(View.VISIBLE, alphaRow.findViewById(R.id.tv_ignore_item_added).getVisibility());

        ListView ignored = ignoreList.findViewById(R.id.lv_ignore_list);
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

    private ListView addList(Intent intent) {
        Activity screen = Robolectric.buildActivity(IgnoreAddListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_add_ignore_list);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_probar).getVisibility());
        return list;
    }

    private void install(String packageName, String label, int flags) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.flags = flags;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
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
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Runs the main looper while the screens' threads load, up to a bound. */
    private static void waitUntil(Callable<Boolean> done) {
        try {
            for (int i = 0; !done.call(); i++) {
                assertTrue("timed out", i < 250);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The L* buttons click when their ripple has run, as it does while drawn. */
    private static void tap(View button) {
        button.performClick();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, button.getWidth()),
                Math.max(1, button.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            button.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
