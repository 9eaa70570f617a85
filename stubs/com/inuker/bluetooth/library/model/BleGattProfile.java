// Stand-in for BluetoothKit (com.inuker.bluetooth.library): the GATT services found on a device.
package com.inuker.bluetooth.library.model;

/**
 * Holds nothing here; the library's profile lists the services.
 */
public class BleGattProfile {
}
