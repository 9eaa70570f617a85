// Stand-in for the watch's SDK (com.evmero.protocol): a day's half-hour heart rates and its step total.
package com.evmero.protocol.model.datas;

import java.util.ArrayList;
import java.util.List;

public class OriginHalfHourData {

    private final List<HalfHourRateData> halfHourRateDatas;
    private final int allStep;

    public OriginHalfHourData(List<HalfHourRateData> halfHourRateDatas, int allStep) {
        this.halfHourRateDatas = new ArrayList<>(halfHourRateDatas);
        this.allStep = allStep;
    }

    public List<HalfHourRateData> getHalfHourRateDatas() {
        return halfHourRateDatas;
    }

    public int getAllStep() {
        return allStep;
    }
}
