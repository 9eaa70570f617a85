// Stand-in for the watch's SDK (com.evmero.protocol): keys pressed on the watch that control the phone.
package com.evmero.protocol.listener.data;

public interface IDeviceControlPhoneModelState {

    void inPttModel();

    void outPttModel();

    void rejectPhone();

    void cliencePhone();

    void knocknotify(int type);

    void sos();

    void nextMusic();

    void previousMusic();

    void pauseAndPlayMusic();
}
