// Stand-in for the watch's SDK (com.evmero.protocol): today's running step count.
package com.evmero.protocol.model.datas;

public class SportData {

    private final int step;

    public SportData(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
