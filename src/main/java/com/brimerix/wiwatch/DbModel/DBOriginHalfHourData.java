package com.brimerix.wiwatch.DbModel;

import org.litepal.LitePalSupport;

/**
 * One day's half-hour summary, keyed by its yyyy-MM-dd date: the day's steps and the average,
 * highest and lowest heart rate of its half-hour readings.
 */
public class DBOriginHalfHourData extends LitePalSupport {

    /**
     * The whole day's steps, not one half-hour's.
     */
    private int allStep;
    private String date;
    /**
     * Average, highest and lowest come from the same readings, so avgHeart lies between minHeart
     * and maxHeart.
     */
    private int avgHeart;
    private int maxHeart;
    private int minHeart;

    public int getAllStep() {
        return allStep;
    }

    public void setAllStep(int allStep) {
        this.allStep = allStep;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }
}
