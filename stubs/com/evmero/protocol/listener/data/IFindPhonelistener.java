// Stand-in for the watch's SDK (com.evmero.protocol): the watch asks the phone to ring.
package com.evmero.protocol.listener.data;

public interface IFindPhonelistener {

    void findPhone();
}
