// Stand-in for the watch's SDK (com.evmero.protocol): turns HRV records into the RR series of a Lorenz plot.
package com.evmero.protocol.util;

import com.evmero.protocol.model.datas.HRVOriginData;

import java.util.ArrayList;
import java.util.List;

public class HrvScoreUtil {

    /**
     * RR intervals in ms, in record order: each record's own RR values, or 60000 / heart rate for
     * a record that has none. Empty input gives an empty array.
     */
    public static double[] getLorenData(List<HRVOriginData> data) {
        List<Double> series = new ArrayList<>();
        for (HRVOriginData record : data) {
            boolean hasRr = false;
            for (int rr : record.getRrValues()) {
                if (rr > 0) {
                    series.add((double) rr);
                    hasRr = true;
                }
            }
            if (!hasRr && record.getRate() > 0) {
                series.add(60000d / record.getRate());
            }
        }
        double[] result = new double[series.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = series.get(i);
        }
        return result;
    }
}
