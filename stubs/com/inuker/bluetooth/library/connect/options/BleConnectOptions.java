// Stand-in for BluetoothKit (com.inuker.bluetooth.library): retry and timeout options of a connect.
package com.inuker.bluetooth.library.connect.options;

/**
 * Every builder setter here ignores its value and build() keeps none, unlike BluetoothKit, whose
 * options carry them.
 */
public class BleConnectOptions {

    public static class Builder {

        public Builder setConnectRetry(int retry) {
            return this;
        }

        public Builder setConnectTimeout(int timeoutMs) {
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeoutMs) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions();
        }
    }
}
