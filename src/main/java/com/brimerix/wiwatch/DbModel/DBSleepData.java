/*
 * Stores one night of sleep as a LitePal row, its fields saved as columns through LitePalSupport.
 * Values are set one by one through setters, and only allSleepTime, date and sleepUp have getters
 * to read them back. date is the key that places the row on a day.
 */
package com.brimerix.wiwatch.DbModel;

import org.litepal.LitePalSupport;

/**
 * One night's sleep record, keyed by its yyyy-MM-dd date. allSleepTime is in minutes; sleepDown
 * and sleepUp hold the print of the watch's time objects.
 */
public class DBSleepData extends LitePalSupport {

    /**
     * A night of 7 h 30 min is stored as 450.
     */
    private int allSleepTime;
    private int cali_flag;
    private String date;
    private int deepSleepTime;
    private int lowSleepTime;
    /**
     * Kept as text, as sleepUp is, so the row holds whatever print it was given rather than a
     * parsed time.
     */
    private String sleepDown;
    private String sleepLine;
    private int sleepQulity;
    private String sleepUp;
    private int wakeCount;

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public void setAllSleepTime(int allSleepTime) {
        this.allSleepTime = allSleepTime;
    }

    public void setCali_flag(int cali_flag) {
        this.cali_flag = cali_flag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public void setLowSleepTime(int lowSleepTime) {
        this.lowSleepTime = lowSleepTime;
    }

    public void setSleepDown(String sleepDown) {
        this.sleepDown = sleepDown;
    }

    public void setSleepLine(String sleepLine) {
        this.sleepLine = sleepLine;
    }

    public void setSleepQulity(int sleepQulity) {
        this.sleepQulity = sleepQulity;
    }

    public String getSleepUp() {
        return sleepUp;
    }

    public void setSleepUp(String sleepUp) {
        this.sleepUp = sleepUp;
    }

    public void setWakeCount(int wakeCount) {
        this.wakeCount = wakeCount;
    }
}
