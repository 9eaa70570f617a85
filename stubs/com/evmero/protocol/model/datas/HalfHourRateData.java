// Stand-in for the watch's SDK (com.evmero.protocol): the heart rate of one half hour.
package com.evmero.protocol.model.datas;

public class HalfHourRateData {

    private final String date;
    private final int rateValue;

    public HalfHourRateData(TimeData time, int rateValue) {
        this.date = time.getDate();
        this.rateValue = rateValue;
    }

    /** yyyy-MM-dd */
    public String getDate() {
        return date;
    }

    public int getRateValue() {
        return rateValue;
    }
}
