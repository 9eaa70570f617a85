// Stand-in for the watch's SDK (com.evmero.protocol): an incoming call shown on the watch.
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ESocailMsg;

public class ContentPhoneSetting extends ContentSetting {

    /** phoneNumber is the caller's name or number. */
    public ContentPhoneSetting(ESocailMsg msgType, String phoneNumber) {
        super(msgType, phoneNumber, "");
    }
}
