package com.cyroria.batterysaver.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.cyroria.batterysaver.entity.RuningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetRuningAppNewTest {

    @Test
    public void anAppUsedOnSeveralDaysIsReportedOnce() {
        install("com.example.maps", "Maps");
        install("com.example.chat", "Chat");
        // day is 86,400,000 ms, so Maps gets buckets 2 days and 1 minute old, and Chat one bucket
        // 1 day old.
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        used("com.example.maps", now - 2 * day);
        used("com.example.chat", now - day);
        used("com.example.maps", now - 60 * 1000);

        // A one-element array, because the anonymous listener can only write through a final
        // reference.
        final int[] count = new int[1];
        final List<String> reported = new ArrayList<>();
        new GetRuningAppNew(RuntimeEnvironment.getApplication()).getTopPackage(
                new GetRuningAppNew.NewRuningAppManagerListener() {
                    public void AllNum(int n) {
                        count[0] = n;
                    }

                    public void NewDownCountSize(long memory, RuningApp app) {
                        reported.add(app.runingsoftname);
                    }
                });

        // Three usage buckets but two distinct packages, so Maps' second bucket must not be
        // counted again.
        assertEquals(2, count[0]);
        // Maps is expected before Chat; its latest bucket, a minute old, is newer than Chat's.
        assertEquals(Arrays.asList("Maps", "Chat"), reported);
    }

    /** Installs the package with its APK path, whose size the listener gets, and an icon. */
    private static void install(String packageName, String label) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pkg.applicationInfo.publicSourceDir = "/data/app/" + packageName + ".apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /** One usage bucket of the package, last used at the time given. */
    private static void used(String packageName, long lastUsed) {
        // Each bucket runs from one second before lastUsed to lastUsed, matching its 1000 ms in
        // the foreground.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(lastUsed - 1000).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed)
                        .setTotalTimeInForeground(1000).build());
    }
}
