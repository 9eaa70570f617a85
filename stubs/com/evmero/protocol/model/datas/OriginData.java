// Stand-in for the watch's SDK (com.evmero.protocol): one five-minute record of heart rate, steps and more.
package com.evmero.protocol.model.datas;

public class OriginData {

    private final String date;
    private final TimeData mTime;
    private final int rateValue;
    private final int stepValue;
    private final double calValue;
    private final double disValue;

    /** The fields the app shows; the others are 0. */
    public OriginData(TimeData time, int rateValue, int stepValue, double calValue, double disValue) {
        this.date = time.getDate();
        this.mTime = time;
        this.rateValue = rateValue;
        this.stepValue = stepValue;
        this.calValue = calValue;
        this.disValue = disValue;
    }

    public String getDate() {
        return date;
    }

    public TimeData getmTime() {
        return mTime;
    }

    public int getAllPackage() {
        return 0;
    }

    public int getPackageNumber() {
        return 0;
    }

    public int getRateValue() {
        return rateValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public int getSportValue() {
        return 0;
    }

    public double getCalValue() {
        return calValue;
    }

    public double getDisValue() {
        return disValue;
    }

    public int getHighValue() {
        return 0;
    }

    public int getLowValue() {
        return 0;
    }

    public int getCalcType() {
        return 0;
    }

    public int getWear() {
        return 0;
    }

    public int getTempOne() {
        return 0;
    }

    public int getTempTwo() {
        return 0;
    }
}
