/*
 * Tests Connection against the simulated watch. Each test starts ServiceManager as a service. It
 * then delivers advertisements to the app's BLE scans through Robolectric's shadow scanner, and
 * switches Bluetooth by changing the shadow adapter and broadcasting ACTION_STATE_CHANGED. Before
 * each test, Bluetooth is turned on and the stored watch address, name and profile are written to
 * preferences. The first test expects the profile to reach the watch on connection. The running
 * scans, the watch's connection flag and Connection.connectionStatus are read after each step to
 * check when the app searches, connects and stops.
 */
package com.brimerix.wiwatch.Background.BluetoothModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.Background.ScheduleManager;
import com.brimerix.wiwatch.Background.ServiceManager;
import com.brimerix.wiwatch.Consts.CONNECTION_STATUS;
import com.brimerix.wiwatch.MainApplication;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.ESex;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ConnectionTest extends AppTestBase {

    private static final String MAC = "C0:FF:EE:00:00:01"; // the simulated watch's
    private BluetoothAdapter adapter;

    @Before
    public void pairedWatchAndBluetoothOn() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // commit writes synchronously, so the stored values are in place before the test starts
        // the service.
        prefs().edit().putString("device_mac", MAC).putString("device_name", "X1")
                .putString("sex", "MAN").putString("weight", "72.5").putInt("height", 180).putInt("age", 30)
                .putInt("step_target", 8000).putInt("sleep_target", 480).commit();
    }

    /** The app's BLE scans running now (Nordic's scanner hands Android a callback per scan). */
    private List<ScanCallback> scans() {
        // A copy, so a callback that stops its scan while advertisement loops over the list does
        // not change it mid-loop.
        return new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
    }

    /** Android reports an advertisement of the watch service from mac to the running scans. */
    private void advertisement(String mac) {
        byte[] record = {3, 3, (byte) 0xE7, (byte) 0xFE, 3, 9, 'X', '1'}; // service 0xFEE7, name X1
        // -50 is the signal strength in dBm and 0 the timestamp in nanoseconds.
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -50, 0L);
        for (ScanCallback scan : scans()) {
            // Every running scan receives the same result.
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app asks for 1 s batches
        // Then runs whatever the batch delivery made due now.
        idle();
    }

    private void bluetooth(boolean on) {
        shadowOf(adapter).setEnabled(on);
        // The shadow's flag is set before the broadcast, so code reacting to it sees the matching
        // adapter state.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle();
    }

    private int status() {
        return Connection.getInstance().connectionStatus;
    }

    @Test
    public void serviceStartsItsModulesAndConnectsToTheStoredWatchItScansFor() {
        // No start flags, start id 1.
        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        idle();
        VPOperateManager.Watch watch = VPOperateManager.watch();

        assertTrue("ScheduleManager started", ScheduleManager.isInstance());
        assertTrue("DeviceControl listens to the watch's keys", watch.pressKey(VPOperateManager.Watch.Key.SOS));
        assertEquals("Connection searches for the stored watch", 1, scans().size());

        // Same advertisement from a different address: it must neither connect nor stop the scan.
        advertisement("C0:FF:EE:00:00:99"); // another watch of the same model
        assertFalse(watch.isConnected());
        assertEquals(1, scans().size());

        advertisement(MAC);
        assertTrue(watch.isConnected());
        assertEquals(CONNECTION_STATUS.ON_CONNECT_SUCCESS, status());
        assertTrue("scan stopped once found", scans().isEmpty());
        assertEquals("0000", watch.getLastPasswordTried());
        assertNotNull(MainApplication.getInstance().socialMsgData);
        PersonInfoData person = watch.getPersonInfo();
        assertEquals(ESex.MAN, person.getSex());
        // The stored weight "72.5" reaches the watch as 72.
        assertEquals(72, person.getWeight());
        assertEquals(180, person.getHeight());
        assertEquals(30, person.getAge());
        assertEquals(8000, person.getStepAim());
        assertEquals(480, person.getSleepAim());
    }

    @Test
    public void searchesAgainAfterLinkLossAndFollowsTheBluetoothSwitch() {
        Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        idle();
        advertisement(MAC);
        VPOperateManager.Watch watch = VPOperateManager.watch();
        assertTrue(watch.isConnected());

        // Simulates the link breaking while connected.
        watch.dropConnection();
        idle();
        assertEquals(CONNECTION_STATUS.ON_CONNECT_FAILED, status());
        assertEquals("searches again after the link broke", 1, scans().size());

        // Off drops the scan; on must start it again without the service being restarted.
        bluetooth(false);
        assertTrue("no scan while Bluetooth is off", scans().isEmpty());

        bluetooth(true);
        assertEquals("searches when Bluetooth is back", 1, scans().size());
        advertisement(MAC);
        assertTrue(watch.isConnected());
        assertEquals(CONNECTION_STATUS.ON_CONNECT_SUCCESS, status());

        // Turning Bluetooth off while connected must both break the link and leave no scan
        // running.
        bluetooth(false);
        assertFalse(watch.isConnected());
        assertEquals(CONNECTION_STATUS.ON_CONNECT_FAILED, status());
        assertTrue(scans().isEmpty());
    }
}
