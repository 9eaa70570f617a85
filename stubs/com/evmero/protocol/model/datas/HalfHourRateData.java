// Stand-in for the watch's SDK (com.evmero.protocol): the heart rate of one half hour.
package com.evmero.protocol.model.datas;

public class HalfHourRateData {

    private final String date;
    private final TimeData time;
    private final int rateValue;

    public HalfHourRateData(TimeData time, int rateValue) {
        this.date = time.getDate();
        this.time = time;
        this.rateValue = rateValue;
    }

    /** yyyy-MM-dd */
    public String getDate() {
        return date;
    }

    public TimeData getTime() {
        return time;
    }

    public int getRateValue() {
        return rateValue;
    }
}
