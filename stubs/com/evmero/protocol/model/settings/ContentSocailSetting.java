// Stand-in for the watch's SDK (com.evmero.protocol): an app notification shown on the watch.
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ESocailMsg;

public class ContentSocailSetting extends ContentSetting {

    public ContentSocailSetting(ESocailMsg msgType, String title, String content) {
        super(msgType, title, content);
    }
}
