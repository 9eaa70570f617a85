// Stand-in for the watch's SDK (com.evmero.protocol): one five-minute record of heart rate, steps and more.
package com.evmero.protocol.model.datas;

public class OriginData {

    private String date;
    private TimeData mTime;
    private int allPackage;
    private int packageNumber;
    private int rateValue;
    private int stepValue;
    private int sportValue;
    private double calValue;
    private double disValue;
    private int highValue;
    private int lowValue;
    private int calcType;
    private int wear;
    private int tempOne;
    private int tempTwo;

    public OriginData() {
    }

    /** The fields the app shows; the others stay 0 unless set. */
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

    public void setDate(String date) {
        this.date = date;
    }

    public TimeData getmTime() {
        return mTime;
    }

    public void setmTime(TimeData mTime) {
        this.mTime = mTime;
    }

    public int getAllPackage() {
        return allPackage;
    }

    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    public int getRateValue() {
        return rateValue;
    }

    public void setRateValue(int rateValue) {
        this.rateValue = rateValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public void setStepValue(int stepValue) {
        this.stepValue = stepValue;
    }

    public int getSportValue() {
        return sportValue;
    }

    public void setSportValue(int sportValue) {
        this.sportValue = sportValue;
    }

    public double getCalValue() {
        return calValue;
    }

    public void setCalValue(double calValue) {
        this.calValue = calValue;
    }

    public double getDisValue() {
        return disValue;
    }

    public void setDisValue(double disValue) {
        this.disValue = disValue;
    }

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public int getCalcType() {
        return calcType;
    }

    public void setCalcType(int calcType) {
        this.calcType = calcType;
    }

    public int getWear() {
        return wear;
    }

    public void setWear(int wear) {
        this.wear = wear;
    }

    public int getTempOne() {
        return tempOne;
    }

    public void setTempOne(int tempOne) {
        this.tempOne = tempOne;
    }

    public int getTempTwo() {
        return tempTwo;
    }

    public void setTempTwo(int tempTwo) {
        this.tempTwo = tempTwo;
    }
}
