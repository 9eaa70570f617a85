// Stand-in for the watch's SDK (com.evmero.protocol): one night's sleep record.
package com.evmero.protocol.model.datas;

public class SleepData {

    private String date;
    private TimeData sleepDown;
    private TimeData sleepUp;
    private int allSleepTime;
    private int deepSleepTime;
    private int lowSleepTime;
    private int wakeCount;
    private int sleepQulity;
    private int cali_flag;
    private String sleepLine = "";

    public SleepData() {
    }

    /** Times in minutes; allSleepTime is deep + light. */
    public SleepData(String date, TimeData sleepDown, TimeData sleepUp, int deepSleepTime, int lowSleepTime) {
        this.date = date;
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
        this.allSleepTime = deepSleepTime + lowSleepTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public void setSleepDown(TimeData sleepDown) {
        this.sleepDown = sleepDown;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    public void setSleepUp(TimeData sleepUp) {
        this.sleepUp = sleepUp;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public void setAllSleepTime(int allSleepTime) {
        this.allSleepTime = allSleepTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public void setLowSleepTime(int lowSleepTime) {
        this.lowSleepTime = lowSleepTime;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public void setWakeCount(int wakeCount) {
        this.wakeCount = wakeCount;
    }

    public int getSleepQulity() {
        return sleepQulity;
    }

    public void setSleepQulity(int sleepQulity) {
        this.sleepQulity = sleepQulity;
    }

    public int getCali_flag() {
        return cali_flag;
    }

    public void setCali_flag(int cali_flag) {
        this.cali_flag = cali_flag;
    }

    public String getSleepLine() {
        return sleepLine;
    }

    public void setSleepLine(String sleepLine) {
        this.sleepLine = sleepLine;
    }
}
