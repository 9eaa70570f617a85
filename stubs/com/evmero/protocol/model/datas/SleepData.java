// Stand-in for the watch's SDK (com.evmero.protocol): one night's sleep record.
package com.evmero.protocol.model.datas;

public class SleepData {

    private final String date;
    private final TimeData sleepDown;
    private final TimeData sleepUp;
    private final int deepSleepTime;
    private final int lowSleepTime;

    /** Times in minutes; allSleepTime is deep + light; the other figures are 0, the sleep line empty. */
    public SleepData(String date, TimeData sleepDown, TimeData sleepUp, int deepSleepTime, int lowSleepTime) {
        this.date = date;
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
    }

    public String getDate() {
        return date;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    public int getAllSleepTime() {
        return deepSleepTime + lowSleepTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public int getWakeCount() {
        return 0;
    }

    public int getSleepQulity() {
        return 0;
    }

    public int getCali_flag() {
        return 0;
    }

    public String getSleepLine() {
        return "";
    }
}
