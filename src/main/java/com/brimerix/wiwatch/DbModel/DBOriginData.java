/*
 * Stores one watch record as a LitePal row, each field becoming a column when the object is saved
 * through LitePalSupport. Most fields have only setters, so they are written and persisted here
 * but read back only through calValue, disValue, date and mTime. The two string fields are the
 * ones that tie a row to a moment: mTime to one record and date to the day that holds it.
 */
package com.brimerix.wiwatch.DbModel;

import org.litepal.LitePalSupport;

/**
 * One five-minute record from the watch, as SyncHeart stores it. mTime is the record time's print
 * and the cache key; date is its yyyy-MM-dd day.
 */
public class DBOriginData extends LitePalSupport {

    private int allPackage;
    private int calcType;
    private double calValue;
    /**
     * Queries by day match this text exactly, so every row must use the same yyyy-MM-dd form, with
     * zero-padding.
     */
    private String date;
    private double disValue;
    private int highValue;
    private int lowValue;
    /**
     * Compared as text when used as the key, so a row is found again only if the same print is
     * produced, character for character.
     */
    private String mTime;
    private int packageNumber;
    private int rateValue;
    private int sportValue;
    private int stepValue;
    private int tempOne;
    private int tempTwo;
    private int wear;

    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    public void setCalcType(int calcType) {
        this.calcType = calcType;
    }

    public double getCalValue() {
        return calValue;
    }

    public void setCalValue(double calValue) {
        this.calValue = calValue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getDisValue() {
        return disValue;
    }

    public void setDisValue(double disValue) {
        this.disValue = disValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    public void setRateValue(int rateValue) {
        this.rateValue = rateValue;
    }

    public void setSportValue(int sportValue) {
        this.sportValue = sportValue;
    }

    public void setStepValue(int stepValue) {
        this.stepValue = stepValue;
    }

    public void setTempOne(int tempOne) {
        this.tempOne = tempOne;
    }

    public void setTempTwo(int tempTwo) {
        this.tempTwo = tempTwo;
    }

    public void setWear(int wear) {
        this.wear = wear;
    }
}
