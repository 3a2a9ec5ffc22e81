/*
 * Serializable schedule entry holding two mode strings, start and end times, a selection marker
 * and an id, each behind a plain getter and setter.
 */
package com.cyroria.batterysaver.entity;

import java.io.Serializable;

public class Schedule  implements Serializable{
	
	private String DurMode;
	private String AfterMode;
	/**
	 * Hour and minute are kept as separate strings, so any parsing or range check happens in the
	 * caller, not here.
	 */
	private String Start_h;
	private String Start_m;
	private String End_h;
	private String End_m;
	/**
	 * isChoose is an int rather than a boolean; no values are enforced, and an unset instance
	 * reads 0.
	 */
	private int isChoose;
	private int id;
	public String getAfterMode() {
		return AfterMode;
	}
	public String getDurMode() {
		return DurMode;
	}
	public String getEnd_h() {
		return End_h;
	}
	public String getEnd_m() {
		return End_m;
	}
	public int getId() {
		return id;
	}
	public int getIsChoose() {
		return isChoose;
	}
	public String getStart_h() {
		return Start_h;
	}
	public String getStart_m() {
		return Start_m;
	}
	public void setAfterMode(String afterMode) {
		AfterMode = afterMode;
	}
	public void setDurMode(String durMode) {
		DurMode = durMode;
	}
	public void setEnd_h(String endH) {
		End_h = endH;
	}
	public void setEnd_m(String endM) {
		End_m = endM;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsChoose(int isChoose) {
		this.isChoose = isChoose;
	}
	public void setStart_h(String startH) {
		Start_h = startH;
	}
	public void setStart_m(String startM) {
		Start_m = startM;
	}

	
}
