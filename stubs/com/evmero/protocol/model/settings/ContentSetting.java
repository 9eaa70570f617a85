// Stand-in for the watch's SDK (com.evmero.protocol): a message shown on the watch (base of the content kinds).
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ESocailMsg;

public abstract class ContentSetting {

    private final ESocailMsg msgType;
    private final String title;
    private final String content;

    protected ContentSetting(ESocailMsg msgType, String title, String content) {
        this.msgType = msgType;
        this.title = title;
        this.content = content;
    }

    public ESocailMsg getMsgType() {
        return msgType;
    }

    /** Sender, app title or caller. */
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
