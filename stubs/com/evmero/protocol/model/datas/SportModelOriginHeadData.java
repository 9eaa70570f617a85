// Stand-in for the watch's SDK (com.evmero.protocol): summary of one sport session.
package com.evmero.protocol.model.datas;

public class SportModelOriginHeadData {

    private final int sportType;
    private final TimeData startTime;
    private final TimeData stopTime;
    private final int sportTime;
    private final int stepCount;
    private final double kcals;
    private final double distance;
    private final int averRate;

    /** sportTime in seconds; the counts, pace and crc not given here are 0. */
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

    public TimeData getStartTime() {
        return startTime;
    }

    public TimeData getStopTime() {
        return stopTime;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getSportCount() {
        return 0;
    }

    public double getKcals() {
        return kcals;
    }

    public double getDistance() {
        return distance;
    }

    public int getAverRate() {
        return averRate;
    }

    public int getRecordCount() {
        return 0;
    }

    public int getPauseCount() {
        return 0;
    }

    public int getOxsporttimes() {
        return 0;
    }

    public int getPeisu() {
        return 0;
    }

    public int getCrc() {
        return 0;
    }
}
