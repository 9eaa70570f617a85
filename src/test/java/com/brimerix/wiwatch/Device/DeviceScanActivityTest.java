/*
 * Tests the pairing screen. With Bluetooth enabled it scans and lists each advertising watch of a
 * supported model once, with name, address and signal strength. A tap connects the watch, sends
 * the saved profile and settings, stores the device in preferences and moves on to MainActivity.
 * advertise gives the simulated watch and the shadow adapter the same name, and open enables the
 * adapter before the activity is built. With Bluetooth off, the screen asks to turn it on and asks
 * again after a refusal.
 */
package com.brimerix.wiwatch.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.ESex;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DeviceScanActivityTest extends AppTestBase {

    /** The watch advertises itself; the phone's Bluetooth stack learns its name from the advertisement. */
    private void advertise(String name, String mac) {
        // The -55 signal strength is the value the row later shows as text.
        VPOperateManager.watch().advertise(name, mac, -55);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setName(name);
    }

    private DeviceScanActivity open() {
        // Enabled before setup, since the activity checks the adapter as it starts; the
        // Bluetooth-off test builds it without this step.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view for the position, so its text reflects the adapter's current
        // data without any layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnFoundWatchPairsItSendsSettingsAndOpensMainScreen() {
        // Profile values in the types the screen reads them in: sex and weight as strings, the
        // rest as ints.
        prefs().edit().putString("sex", "WOMEN").putString("weight", "61.8").putInt("height", 165)
                .putInt("age", 28).putInt("step_target", 9000).putInt("sleep_target", 450).commit();
        advertise("X1", "C0:FF:EE:00:00:42");
        DeviceScanActivity activity = open();

        ListView list = activity.findViewById(R.id.lv_activity_scan_device);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("X1", rowText(list, 0, R.id.tv_activity_scan_item_adapter_name));
        assertEquals("C0:FF:EE:00:00:42", rowText(list, 0, R.id.tv_activity_scan_item_adapter_mac));
        assertEquals("-55", rowText(list, 0, R.id.tv_activity_scan_item_adapter_rssi));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();

        VPOperateManager.Watch watch = VPOperateManager.watch();
        assertTrue(watch.isConnected());
        // The connect used the password "0000".
        assertEquals("0000", watch.getLastPasswordTried());
        assertEquals(ELanguage.TURKISH, watch.getLanguage());
        FunctionSocailMsgData social = watch.getSocialMsg();
        // Three message types are sent switched on and another switched off.
        assertEquals(EFunctionStatus.SUPPORT_OPEN, social.getWhats());
        assertEquals(EFunctionStatus.SUPPORT_OPEN, social.getInstagram());
        assertEquals(EFunctionStatus.SUPPORT_OPEN, social.getGmail());
        assertEquals(EFunctionStatus.SUPPORT_CLOSE, social.getSkype());
        PersonInfoData person = watch.getPersonInfo();
        assertEquals(ESex.WOMEN, person.getSex());
        assertEquals(165, person.getHeight());
        // Weight 61.8 arrives as 61, with the fraction dropped.
        assertEquals(61, person.getWeight());
        assertEquals(28, person.getAge());
        assertEquals(9000, person.getStepAim());
        assertEquals(450, person.getSleepAim());
        assertEquals("C0:FF:EE:00:00:42", prefs().getString("device_mac", null));
        assertEquals("X1", prefs().getString("device_name", null));
        // The pairing is saved as address, name and a true status flag.
        assertTrue(prefs().getBoolean("device_status", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The scan screen finishes after starting the main screen.
        assertTrue(activity.isFinishing());
    }

    /** Rule: a watch paired before the profile is saved gets no profile, and pairing still ends on the main screen. */
    @Test
    public void pairingBeforeTheProfileIsSavedSendsNoProfile() {
        // No profile keys are stored in preferences before this pairing.
        advertise("X1", "C0:FF:EE:00:00:42");
        DeviceScanActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_activity_scan_device);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();

        assertTrue(VPOperateManager.watch().isConnected());
        assertNull(VPOperateManager.watch().getPersonInfo());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsOnlySupportedModelsOneRowPerWatch() {
        // This name is not a supported model, so the first scan lists nothing.
        advertise("Mi Band 4", "C0:FF:EE:00:00:09");
        DeviceScanActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_activity_scan_device);
        View refresh = activity.findViewById(R.id.btn_activity_scan_scan);
        assertEquals(0, list.getAdapter().getCount());

        String mac = "C0:FF:EE:00:00:10";
        // Each pass advertises one supported model under a new address: X2 uses the one ending in
        // 10, then "1" plus the name length gives 12 for Xee-1 and 15 for Wi-1; two taps report
        // the same watch twice, yet one row shows.
        for (String model : new String[]{"X2", "Xee-1", "Wi-1"}) {
            advertise(model, mac);
            refresh.performClick();
            refresh.performClick(); // a double tap: the same watch is reported by both scans
            idle();
            assertEquals(model, 1, list.getAdapter().getCount());
            assertEquals(model, rowText(list, 0, R.id.tv_activity_scan_item_adapter_name));
            mac = "C0:FF:EE:00:00:1" + model.length();
        }

        // Only an unsupported name is advertised under this scan.
        advertise("Mi Band 4", "C0:FF:EE:00:00:09");
        refresh.performClick();
        idle();
        assertEquals("a new scan drops the old rows", 0, list.getAdapter().getCount());
    }

    @Test
    public void bluetoothOffAsksToTurnItOnUntilItIs() {
        // The adapter is left disabled here, unlike in open.
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        idle();

        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // The toast text is fixed, and the list stays empty because no scan runs.
        assertEquals("蓝牙没有开启", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.lv_activity_scan_device);
        assertEquals(0, list.getAdapter().getCount());

        // Refusing the request makes the screen start the same enable request again.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
