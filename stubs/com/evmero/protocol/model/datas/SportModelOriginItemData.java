// Stand-in for the watch's SDK (com.evmero.protocol): one minute inside a sport session.
package com.evmero.protocol.model.datas;

public class SportModelOriginItemData {

    private final TimeData time;
    private final int rate;
    private final int stepCount;
    private final double kcal;

    public SportModelOriginItemData(TimeData time, int rate, int stepCount, double kcal) {
        this.time = time;
        this.rate = rate;
        this.stepCount = stepCount;
        this.kcal = kcal;
    }

    public TimeData getTime() {
        return time;
    }

    public int getRate() {
        return rate;
    }

    public int getStepCount() {
        return stepCount;
    }

    public double getKcal() {
        return kcal;
    }
}
