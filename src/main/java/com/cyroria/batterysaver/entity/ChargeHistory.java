/*
 * Serializable record of one charge: an id, start and end times, and three yes/no flags. Each
 * field is set and read directly, with nothing computed.
 */
package com.cyroria.batterysaver.entity;

import java.io.Serializable;

public class ChargeHistory implements Serializable {

	private int id;
	/**
	 * Times are raw longs, and nothing here checks that endTime comes after startTime.
	 */
	private long startTime;
	private long endTime;
	/**
	 * The three flags are stored independently and are never derived from the times in this class.
	 */
	private boolean isHeight95;
	private boolean isLow20;
	private boolean isMore9hours;

	public long getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isHeight95() {
		return isHeight95;
	}

	public boolean isLow20() {
		return isLow20;
	}

	public boolean isMore9hours() {
		return isMore9hours;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setHeight95(boolean isHeight95) {
		this.isHeight95 = isHeight95;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLow20(boolean isLow20) {
		this.isLow20 = isLow20;
	}

	public void setMore9hours(boolean isMore9hours) {
		this.isMore9hours = isMore9hours;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
