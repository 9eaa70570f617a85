// Stand-in for the watch's SDK (com.evmero.protocol): the watch's display settings.
package com.evmero.protocol.model.settings;

public class CustomSettingData {

    private final boolean is24Hour;

    public CustomSettingData(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public boolean isIs24Hour() {
        return is24Hour;
    }
}
