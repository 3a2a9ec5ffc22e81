/*
 * Describes one running app through public fields with no accessors; unset fields read null, 0 or
 * false.
 */
package com.cyroria.batterysaver.entity;

import android.graphics.drawable.Drawable;

public class RuningApp {

	public Drawable icon;

	public String packname;

	public String runingsoftname;

	public long memory;

	public boolean ischecked;

	public boolean isUser = false;

	public boolean isSystem;

}
