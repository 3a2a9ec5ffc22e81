package vn.brilazo.obs.andriod.batterystats2.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Names, packages and icons of the apps behind a uid, for the per-app power estimates. Where
 * several packages share a uid, the first one the PackageManager lists stands for them.
 */
public class UidInfo {
    /**
     * One shared instance; it holds no fields, so every caller can use the same one.
     */
    private static final UidInfo instance = new UidInfo();

    public static UidInfo getInstance() {
        return instance;
    }

    /** The app's label, or the uid itself when no installed app has it; never null. */
    public String getAppName(int uid, PackageManager pm) {
        ApplicationInfo app = getApplicationInfo(uid, pm);
        return app == null ? String.valueOf(uid) : pm.getApplicationLabel(app).toString();
    }

    /** The package name, or null when no installed app has the uid. */
    public String getPackageName(int uid, PackageManager pm) {
        String[] packages = pm.getPackagesForUid(uid);
        // getPackagesForUid gives null for a uid no package has; an empty array is treated the
        // same way.
        return packages == null || packages.length == 0 ? null : packages[0];
    }

    public Drawable getIcon(int uid, PackageManager pm) {
        ApplicationInfo app = getApplicationInfo(uid, pm);
        // Falls back to the platform's default activity icon, so a uid without an installed app
        // still gets an icon.
        return app == null ? pm.getDefaultActivityIcon() : pm.getApplicationIcon(app);
    }

    private ApplicationInfo getApplicationInfo(int uid, PackageManager pm) {
        String packageName = getPackageName(uid, pm);
        if (packageName == null) {
            return null;
        }
        try {
            return pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
