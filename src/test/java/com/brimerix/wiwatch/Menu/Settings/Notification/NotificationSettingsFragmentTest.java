/*
 * Checks that a notification switch changes the message settings on the watch and the copy kept in
 * MainApplication. The watch is stored in preferences and connected before MainActivity is built,
 * so the notification screen opens on the watch's current values. The screen is reached from the
 * Settings tab through its notification row.
 */
package com.brimerix.wiwatch.Menu.Settings.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.enums.EFunctionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationSettingsFragmentTest extends AppTestBase {

    @Test
    public void switchGoesToTheWatchAndIsKept() {
        // a paired watch that is linked when the main screen opens (it then reads the switches)
        String mac = VPOperateManager.watch().getMac();
        prefs().edit().putString("device_mac", mac).putString("device_name", "X1").commit();
        VPOperateManager.getMangerInstance(app).connectDevice(mac, "X1", null, null);
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.navigation_settings).performClick();
        idle();
        main.findViewById(R.id.bt_fragment_band_settings_notification).performClick();
        idle();
        assertEquals("Bildirmler", ((TextView) main.findViewById(R.id.tv_activity_main_title)).getText().toString());

        Switch phone = main.findViewById(R.id.sw_fragment_notification_phone);
        Switch whatsapp = main.findViewById(R.id.sw_fragment_notification_whatsapp);
        // The watch starts with phone on and WhatsApp off, and the WhatsApp switch is enabled so
        // it can be clicked.
        assertTrue(phone.isChecked());
        assertFalse(whatsapp.isChecked());
        assertTrue(whatsapp.isEnabled());

        whatsapp.performClick();
        idle();
        assertEquals(EFunctionStatus.SUPPORT_OPEN, VPOperateManager.watch().getSocialMsg().getWhats());
        // Turning WhatsApp on leaves phone open, so the other flags are kept when the setting is
        // sent.
        assertEquals(EFunctionStatus.SUPPORT_OPEN, VPOperateManager.watch().getSocialMsg().getPhone());
        assertEquals(EFunctionStatus.SUPPORT_OPEN, MainApplication.getInstance().socialMsgData.getWhats());

        // A second click closes it again on the watch.
        whatsapp.performClick();
        idle();
        assertEquals(EFunctionStatus.SUPPORT_CLOSE, VPOperateManager.watch().getSocialMsg().getWhats());
    }
}
