// Stand-in for BluetoothKit (com.inuker.bluetooth.library): adapter state and link status.
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;

import com.evmero.protocol.VPOperateManager;
import com.inuker.bluetooth.library.Constants;

public final class BluetoothUtils {

    private BluetoothUtils() {
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** STATUS_DEVICE_CONNECTED (2) while the simulated watch with this MAC is linked, else 0. */
    public static int getConnectStatus(String mac) {
        VPOperateManager.Watch watch = VPOperateManager.watch();
        return mac != null && watch.isConnected() && mac.equalsIgnoreCase(watch.getMac())
                ? Constants.STATUS_DEVICE_CONNECTED
                : Constants.STATUS_DEVICE_DISCONNECTED;
    }
}
