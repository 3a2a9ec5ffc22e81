/*
 * Mutable holder that pairs an app's name, package name, icon and id with two numeric values.
 * Every field is read and written only through plain accessors, with no validation and no defaults
 * beyond Java's null and zero.
 */
package com.cyroria.batterysaver.entity;

import android.graphics.drawable.Drawable;

public class Bean {

	private String Appname;
	private String Packagebname;
	private Drawable drawable;
	/**
	 * No unit or range is checked here; a bean whose setters were never called reports 0.0 for
	 * both Mysize and percent.
	 */
	private double Mysize;
	private double percent;
	private String appId;

	public String getAppId() {
		return appId;
	}

	public String getAppname() {
		return Appname;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public double getMysize() {
		return Mysize;
	}

	public String getPackagebname() {
		return Packagebname;
	}

	public double getPercent() {
		return percent;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppname(String appname) {
		Appname = appname;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setMysize(double mysize) {
		Mysize = mysize;
	}

	public void setPackagebname(String packagebname) {
		Packagebname = packagebname;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

}
