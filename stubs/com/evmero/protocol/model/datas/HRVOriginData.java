// Stand-in for the watch's SDK (com.evmero.protocol): one heart-rate-variability record.
package com.evmero.protocol.model.datas;

public class HRVOriginData {

    private final int rate;
    private final int[] rrValues;

    /** rate in beats per minute; rrValues are the beat-to-beat intervals in ms (may be empty). */
    public HRVOriginData(TimeData time, int rate, int[] rrValues) {
        this.rate = rate;
        this.rrValues = rrValues;
    }

    public int getRate() {
        return rate;
    }

    public int[] getRrValues() {
        return rrValues;
    }
}
