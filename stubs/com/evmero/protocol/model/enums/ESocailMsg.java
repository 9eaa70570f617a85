// Stand-in for the watch's SDK (com.evmero.protocol): kinds of message the watch can show.
package com.evmero.protocol.model.enums;

public enum ESocailMsg {
    PHONE, SMS, WECHAT, QQ, SINA, FACEBOOK, TWITTER, FLICKR, LINKIN, WHATS, LINE, INSTAGRAM, SNAPCHAT, SKYPE, GMAIL
}
