package com.cyroria.batterysaver;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyroria.batterysaver.adapter.BoostPhoneAdapter;
import com.cyroria.batterysaver.entity.RuningApp;
import com.cyroria.batterysaver.view.ChartView;
import com.cyroria.batterysaver.view.RoundProgressBar;
import com.garnorio.material.widget.LButton;
import com.garnorio.material.widget.LImageButton;
import com.yaohao.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every layout inflates under the app's theme in an activity, and the views the code
 * looks up have the type it casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Any layout the source names through R.layout or AppResources.Layout; group 1 is the layout
     * name.
     */
    private static final Pattern LAYOUT = Pattern.compile("(?:R\\.layout|AppResources\\.Layout)\\.(\\w+)");
    /**
     * "(Type) receiver.findViewById(R.id.name)": group 1 is the cast type, group 2 the id. The
     * receiver may hold no spaces, so such a cast is not matched.
     */
    private static final Pattern CAST = Pattern.compile(
            "\\(\\s*([A-Z][\\w.]*)\\s*\\)\\s*[\\w.()]*?findViewById\\(\\s*(?:R\\.id|AppResources\\.Id)\\.(\\w+)\\s*\\)");

    @Test
    public void boostListRowShowsTheAppsIcon() {
        RuningApp app = new RuningApp();
        app.icon = new ColorDrawable(Color.RED);
        BoostPhoneAdapter adapter = new BoostPhoneAdapter(RuntimeEnvironment.getApplication());
        adapter.setList(Collections.singletonList(app));
        assertSame(app.icon, ((ImageView) adapter.getView(0, null, null).findViewById(R.id.iv_icon)).getDrawable());
    }

    @Test
    public void everyLayoutInflates_andTheViewsTheCodeLooksUpHaveTheCastType() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        Activity activity = controller.get();
        // Set before setup creates the window, so inflation uses the app's theme rather than the
        // platform default.
        activity.setTheme(activity.getApplicationInfo().theme);
        controller.setup();

        Map<String, View> layouts = new HashMap<>();
        for (Field field : R.layout.class.getFields()) {
            try {
                // Passing the FrameLayout without attaching lets the root's layout parameters
                // resolve as in a real parent.
                layouts.put(field.getName(), LayoutInflater.from(activity)
                        .inflate(field.getInt(null), new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + field.getName() + " does not inflate", e);
            }
        }

        // The custom views, spelled out.
        assertTrue(find(layouts, "fragment_save", "chartview") instanceof ChartView);
        assertTrue(find(layouts, "fragment_save", "rp_20") instanceof RoundProgressBar);
        assertTrue(find(layouts, "fragment_save", "setwallpaper") instanceof LImageButton);
        assertTrue(find(layouts, "consumption_fragment1", "lb_ignore") instanceof LImageButton);
        assertTrue(find(layouts, "consumption_fragment1", "gridView1") instanceof GridView);
        assertTrue(find(layouts, "material_alert_dialog", "button1") instanceof LButton);
        assertTrue(find(layouts, "material_alert_dialog", "close") instanceof LImageButton);
        assertTrue(find(layouts, "dialog_time", "wv_hours") instanceof WheelView);
        assertTrue(find(layouts, "dialog_time", "wv_mins") instanceof WheelView);
        assertTrue(find(layouts, "activity_main1", "viewpager1") instanceof android.support.v4.view.ViewPager);

        // Every "(Type) x.findViewById(R.id.name)" in the code, against the layouts the same file names.
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                String source = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                List<String> named = new ArrayList<>();
                for (Matcher m = LAYOUT.matcher(source); m.find(); ) {
                    named.add(m.group(1));
                }
                for (Matcher m = CAST.matcher(source); m.find(); ) {
                    Class<?> type = resolve(m.group(1), source);
                    for (String layout : named) {
                        // Each cast is held against every layout the file names; a layout without
                        // that id yields null and is skipped.
                        View view = find(layouts, layout, m.group(2));
                        if (view != null) {
                            checked++;
                            if (!type.isInstance(view)) {
                                wrong.add(file.getFileName() + ": " + layout + "/" + m.group(2) + " is "
                                        + view.getClass().getName() + ", cast to " + type.getName());
                            }
                        }
                    }
                }
            }
        }
        // Guards against the scan quietly matching nothing, e.g. after a path or pattern change;
        // 300 checks or fewer fails.
        assertTrue("checked " + checked, checked > 300);
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    private static View find(Map<String, View> layouts, String layout, String id) throws Exception {
        View root = layouts.get(layout);
        // An id missing from R.id throws and fails the test; an id missing only from this layout
        // gives null.
        return root == null ? null : root.findViewById(R.id.class.getField(id).getInt(null));
    }

    /** A cast's type: fully named, imported, in the file's own package, or one of android's view packages. */
    private static Class<?> resolve(String name, String source) throws IOException {
        List<String> candidates = new ArrayList<>();
        // A dotted name is tried exactly as written before anything else.
        if (name.contains(".")) {
            candidates.add(name);
        }
        Matcher imported = Pattern.compile("import\\s+([\\w.]+\\." + name + ");").matcher(source);
        if (imported.find()) {
            candidates.add(imported.group(1));
        }
        Matcher pkg = Pattern.compile("package\\s+([\\w.]+);").matcher(source);
        if (pkg.find()) {
            candidates.add(pkg.group(1) + "." + name);
        }
        // The first class that loads wins, so an import comes before a same-named class in the
        // file's package or android.widget.
        candidates.add("android.widget." + name);
        candidates.add("android.view." + name);
        for (String candidate : candidates) {
            try {
                return Class.forName(candidate);
            } catch (ClassNotFoundException e) {
                // try the next
            }
        }
        throw new AssertionError("cannot resolve the cast type " + name);
    }
}
