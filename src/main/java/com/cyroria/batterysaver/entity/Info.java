package com.cyroria.batterysaver.entity;

import android.graphics.drawable.Drawable;

/**
 * An app on the optimize lists. Lists remove entries by identity.
 */
public class Info {

    /**
     * Info has no equals or hashCode. Two objects for the same package are different entries, and
     * a list removes only the instance it holds.
     */
    private String name;
    private Drawable icon;
    private String packagename;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
