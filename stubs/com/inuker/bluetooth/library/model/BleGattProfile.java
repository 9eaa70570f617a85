// Stand-in for BluetoothKit (com.inuker.bluetooth.library): the GATT services found on a device.
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattProfile {

    private final List<UUID> services;

    public BleGattProfile(List<UUID> services) {
        this.services = new ArrayList<>(services);
    }

    public List<UUID> getServices() {
        return new ArrayList<>(services);
    }
}
