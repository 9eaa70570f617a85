// Stand-in for the watch's SDK (com.evmero.protocol): summary of one sport session.
package com.evmero.protocol.model.datas;

public class SportModelOriginHeadData {

    private int sportType;
    private TimeData startTime;
    private TimeData stopTime;
    private int sportTime;
    private int stepCount;
    private int sportCount;
    private double kcals;
    private double distance;
    private int averRate;
    private int recordCount;
    private int pauseCount;
    private int oxsporttimes;
    private int peisu;
    private int crc;

    public SportModelOriginHeadData() {
    }

    /** sportTime in seconds. */
    public SportModelOriginHeadData(int sportType, TimeData startTime, TimeData stopTime, int sportTime,
                                    int stepCount, double kcals, double distance, int averRate) {
        this.sportType = sportType;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.sportTime = sportTime;
        this.stepCount = stepCount;
        this.kcals = kcals;
        this.distance = distance;
        this.averRate = averRate;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeData startTime) {
        this.startTime = startTime;
    }

    public TimeData getStopTime() {
        return stopTime;
    }

    public void setStopTime(TimeData stopTime) {
        this.stopTime = stopTime;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getSportCount() {
        return sportCount;
    }

    public void setSportCount(int sportCount) {
        this.sportCount = sportCount;
    }

    public double getKcals() {
        return kcals;
    }

    public void setKcals(double kcals) {
        this.kcals = kcals;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getAverRate() {
        return averRate;
    }

    public void setAverRate(int averRate) {
        this.averRate = averRate;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public int getOxsporttimes() {
        return oxsporttimes;
    }

    public void setOxsporttimes(int oxsporttimes) {
        this.oxsporttimes = oxsporttimes;
    }

    public int getPeisu() {
        return peisu;
    }

    public void setPeisu(int peisu) {
        this.peisu = peisu;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }
}
