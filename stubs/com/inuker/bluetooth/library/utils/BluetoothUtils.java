// Stand-in for BluetoothKit (com.inuker.bluetooth.library): adapter state and link status.
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;

import com.evmero.protocol.VPOperateManager;
import com.inuker.bluetooth.library.Constants;

public final class BluetoothUtils {

    private BluetoothUtils() {
    }

    public static boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /** STATUS_DEVICE_CONNECTED (2) while the simulated watch with this MAC is linked, else 0. */
    public static int getConnectStatus(String mac) {
        VPOperateManager.Watch watch = VPOperateManager.watch();
        return watch.isConnected() && watch.getMac().equalsIgnoreCase(mac)
                ? Constants.STATUS_DEVICE_CONNECTED
                : Constants.STATUS_DEVICE_DISCONNECTED;
    }
}
