// Stand-in for BluetoothKit (com.inuker.bluetooth.library): link status values.
package com.inuker.bluetooth.library;

public final class Constants {

    /** Told to connect-status listeners when the link comes up or goes down. */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    /** Returned by BluetoothUtils.getConnectStatus. */
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTED = 2;

    private Constants() {
    }
}
