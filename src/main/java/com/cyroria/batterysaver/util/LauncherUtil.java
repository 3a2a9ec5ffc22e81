package com.cyroria.batterysaver.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

/**
 * Finds the favorites table of the home screen app, where launchers keep their shortcuts.
 */
public class LauncherUtil {

    // AOSP launcher; used when the home app exposes no settings provider. A query on an
    // authority that no app serves gives a null cursor.
    private static final String DEFAULT_AUTHORITY = "com.android.launcher3.settings";

    /**
     * The favorites URI of the provider the home app guards with its READ_SETTINGS permission,
     * e.g. "content://com.android.launcher3.settings/favorites?notify=true".
     */
    public static String getFavoritesUri(Context context) {
        String authority = DEFAULT_AUTHORITY;
        PackageManager pm = context.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With no default home app set, this can be the system chooser. Its package has no such
        // provider, so the default authority stays.
        ResolveInfo resolve = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolve != null && resolve.activityInfo != null) {
            try {
                PackageInfo info = pm.getPackageInfo(resolve.activityInfo.packageName,
                        PackageManager.GET_PROVIDERS);
                if (info.providers != null) {
                    for (ProviderInfo provider : info.providers) {
                        // Launchers prefix this permission with their own package, so only the
                        // suffix is matched.
                        if (provider.readPermission != null
                                && provider.readPermission.endsWith(".permission.READ_SETTINGS")) {
                            // A provider may list several authorities separated by ';'.
                            authority = provider.authority.split(";")[0];
                            // The first matching provider wins, even if later ones also match.
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The home app went away meanwhile: keep the default.
            }
        }
        return "content://" + authority + "/favorites?notify=true";
    }
}
