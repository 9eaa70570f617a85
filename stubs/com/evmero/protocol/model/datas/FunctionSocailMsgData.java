// Stand-in for the watch's SDK (com.evmero.protocol): the watch's alert switch for each kind of message.
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ESocailMsg;

import java.util.EnumMap;
import java.util.Map;

/** A switch not set is null (getX() returns null). */
public class FunctionSocailMsgData {

    private final Map<ESocailMsg, EFunctionStatus> status = new EnumMap<>(ESocailMsg.class);

    public FunctionSocailMsgData() {
    }

    public FunctionSocailMsgData(FunctionSocailMsgData other) {
        status.putAll(other.status);
    }

    private EFunctionStatus getStatus(ESocailMsg kind) {
        return status.get(kind);
    }

    public void setStatus(ESocailMsg kind, EFunctionStatus value) {
        status.put(kind, value);
    }

    /** Copies every switch that other has set. */
    public void merge(FunctionSocailMsgData other) {
        status.putAll(other.status);
    }

    public EFunctionStatus getPhone() {
        return getStatus(ESocailMsg.PHONE);
    }

    public void setPhone(EFunctionStatus value) {
        setStatus(ESocailMsg.PHONE, value);
    }

    public EFunctionStatus getMsg() {
        return getStatus(ESocailMsg.SMS);
    }

    public void setMsg(EFunctionStatus value) {
        setStatus(ESocailMsg.SMS, value);
    }

    public void setWechat(EFunctionStatus value) {
        setStatus(ESocailMsg.WECHAT, value);
    }

    public void setQq(EFunctionStatus value) {
        setStatus(ESocailMsg.QQ, value);
    }

    public void setSina(EFunctionStatus value) {
        setStatus(ESocailMsg.SINA, value);
    }

    public EFunctionStatus getFacebook() {
        return getStatus(ESocailMsg.FACEBOOK);
    }

    public void setFacebook(EFunctionStatus value) {
        setStatus(ESocailMsg.FACEBOOK, value);
    }

    public EFunctionStatus getTwitter() {
        return getStatus(ESocailMsg.TWITTER);
    }

    public void setTwitter(EFunctionStatus value) {
        setStatus(ESocailMsg.TWITTER, value);
    }

    public void setFlickr(EFunctionStatus value) {
        setStatus(ESocailMsg.FLICKR, value);
    }

    public EFunctionStatus getLinkin() {
        return getStatus(ESocailMsg.LINKIN);
    }

    public void setLinkin(EFunctionStatus value) {
        setStatus(ESocailMsg.LINKIN, value);
    }

    public EFunctionStatus getWhats() {
        return getStatus(ESocailMsg.WHATS);
    }

    public void setWhats(EFunctionStatus value) {
        setStatus(ESocailMsg.WHATS, value);
    }

    public void setLine(EFunctionStatus value) {
        setStatus(ESocailMsg.LINE, value);
    }

    public EFunctionStatus getInstagram() {
        return getStatus(ESocailMsg.INSTAGRAM);
    }

    public void setInstagram(EFunctionStatus value) {
        setStatus(ESocailMsg.INSTAGRAM, value);
    }

    public void setSnapchat(EFunctionStatus value) {
        setStatus(ESocailMsg.SNAPCHAT, value);
    }

    public EFunctionStatus getSkype() {
        return getStatus(ESocailMsg.SKYPE);
    }

    public void setSkype(EFunctionStatus value) {
        setStatus(ESocailMsg.SKYPE, value);
    }

    public EFunctionStatus getGmail() {
        return getStatus(ESocailMsg.GMAIL);
    }

    public void setGmail(EFunctionStatus value) {
        setStatus(ESocailMsg.GMAIL, value);
    }
}
