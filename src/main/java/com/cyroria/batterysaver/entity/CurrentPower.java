package com.cyroria.batterysaver.entity;

/**
 * One battery-level sample for today's chart, stored by the battery service in "AIOBattery".
 */
public class CurrentPower {

    private int id;
    /** Battery level as text. */
    private String power;
    /** Chart slot 0 to 24 (00:01, then each full hour, then 23:50). */
    private int time;
    /** Day of the sample, "yyyy-MM-dd". */
    private String dateTime;

    public String getPower() {
        return power;
    }

    /**
     * Stored as text, so parse it to a number before comparing or charting it.
     */
    public void setPower(String power) {
        this.power = power;
    }

    public int getTime() {
        return time;
    }

    /**
     * This is a slot index, not a clock time. Slot 0 is 00:01 and slot 24 is 23:50, so slots 1 to
     * 23 are the full hours in between.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
