package com.cyroria.batterysaver.entity;

import android.graphics.drawable.Drawable;

/**
 * An installed app as AppInfoProvider reads it.
 */
public class AppInfo {

    private String name;
    private String packName;
    private Drawable appIcon;
    /** Installed on internal storage. */
    private boolean inRom;
    /** Not a system app. */
    private boolean userApp;

    /**
     * Every field is fixed here. The class has no setters, so a changed app needs a new AppInfo.
     */
    public AppInfo(String name, String packName, Drawable appIcon, boolean inRom, boolean userApp) {
        this.name = name;
        this.packName = packName;
        this.appIcon = appIcon;
        this.inRom = inRom;
        this.userApp = userApp;
    }

    public String getName() {
        return name;
    }

    public String getPackName() {
        return packName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public boolean isUserApp() {
        return userApp;
    }
}
