// Stand-in for the watch's SDK (com.evmero.protocol): told when the phone's Bluetooth turns on or off.
package com.evmero.protocol.listener.base;

public interface IABluetoothStateListener {

    void onBluetoothStateChanged(boolean openOrClosed);
}
