/*
 * Snapshots the installed application list once at construction and answers lookups by process
 * name against that snapshot.
 */
package com.cyroria.batterysaver.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackagesInfo {
    private List<ApplicationInfo> applist;

    public PackagesInfo(Context contexts) {
        PackageManager pm = contexts.getApplicationContext().getPackageManager();
        // The list is never refreshed, so apps installed later are not found.
        applist = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    public ApplicationInfo getInfo(String name) {
        if (name != null) {
            for (ApplicationInfo i : applist) {
                // This is a linear scan where the first match wins; a null name or no match
                // returns null.
                if (name.equals(i.processName)) {
                    return i;
                }
            }
        }
        return null;
    }
}
