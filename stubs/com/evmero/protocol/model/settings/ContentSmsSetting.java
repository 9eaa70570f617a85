// Stand-in for the watch's SDK (com.evmero.protocol): a text message shown on the watch.
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ESocailMsg;

public class ContentSmsSetting extends ContentSetting {

    public ContentSmsSetting(ESocailMsg msgType, String sender, String content) {
        super(msgType, sender, content);
    }
}
