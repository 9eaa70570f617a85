/*
 * Stores one training session's summary as a LitePal row, each field saved as a column through
 * LitePalSupport. Everything is set through setters. Only crc, kcals, sportTime, startTime,
 * stopTime and sportType can be read back, so those six are what code using a stored session can
 * see. startTime identifies the session, so a second save under the same print describes the same
 * session.
 */
package com.brimerix.wiwatch.DbModel;

import org.litepal.LitePalSupport;

/**
 * One training session's summary. startTime and stopTime hold the print of the watch's time
 * objects; startTime is the cache key. sportTime is in seconds.
 */
public class DBSportModelOriginHeadData extends LitePalSupport {

    private int averRate;
    private int crc;
    /**
     * Kept as a double, as kcals is, so fractional values survive storage.
     */
    private double distance;
    private double kcals;
    private int oxsporttimes;
    private int pauseCount;
    private int peisu;
    private int recordCount;
    private int sportCount;
    /**
     * A session of 45 min 30 s is stored as 2730.
     */
    private int sportTime;
    /**
     * Matched as text when used as the key, so the same print must be produced each time for a
     * session to be found again.
     */
    private String startTime;
    private int stepCount;
    private String stopTime;
    private int sportType;

    public void setAverRate(int averRate) {
        this.averRate = averRate;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getKcals() {
        return kcals;
    }

    public void setKcals(double kcals) {
        this.kcals = kcals;
    }

    public void setOxsporttimes(int oxsporttimes) {
        this.oxsporttimes = oxsporttimes;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public void setPeisu(int peisu) {
        this.peisu = peisu;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public void setSportCount(int sportCount) {
        this.sportCount = sportCount;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }
}
