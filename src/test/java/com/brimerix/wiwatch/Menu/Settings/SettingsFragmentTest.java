/*
 * Checks the watch section of the Settings tab: the stored name and address, the link status, the
 * battery and the connection row. With a stored watch the row forgets it, disconnecting and
 * clearing its preferences; with none the row opens pairing. openSettings builds MainActivity only
 * once per test and otherwise just reselects the tab, so a return to Settings rebuilds the screen
 * on the same activity.
 */
package com.brimerix.wiwatch.Menu.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.Device.DeviceScanActivity;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.evmero.protocol.VPOperateManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SettingsFragmentTest extends AppTestBase {

    private MainActivity main;

    private void openSettings() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredWatchThenForgetsItOnConnectionRowTap() {
        String mac = VPOperateManager.watch().getMac();
        // device_status is true but nothing is linked yet, so the screen shows the trying state.
        prefs().edit().putString("device_mac", mac).putString("device_name", "X1")
                .putBoolean("device_status", true).commit();
        // The test expects battery level 3 to be shown as %75.
        VPOperateManager.watch().setBatteryLevel(3);

        // stored but not linked yet
        openSettings();
        assertEquals("Ayarlar", main.mTitle.getText().toString());
        assertEquals("X1", text(R.id.tv_fragment_band_settings_watch_name_value));
        assertEquals(mac, text(R.id.tv_fragment_band_settings_mac_number_value));
        assertEquals("Bağlantı Deniyor", text(R.id.tv_fragment_band_settings_connection_status_value));
        assertEquals("Bağlantıyı Unut", text(R.id.tv_fragment_band_settings_connection));

        // the background link comes up while the user is on Home; back on Settings
        VPOperateManager.getMangerInstance(app).connectDevice(mac, "X1", null, null);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        idle();
        // The link came up while Home was shown, so the reopened screen must read the live state
        // again.
        openSettings();
        assertEquals("Bağlı", text(R.id.tv_fragment_band_settings_connection_status_value));
        assertEquals("%75", text(R.id.tv_fragment_band_settings_version_battery_status_value));

        main.findViewById(R.id.bt_fragment_band_settings_connection).performClick();
        idle();
        assertFalse(VPOperateManager.watch().isConnected());
        // Forgetting removes all three stored keys.
        assertFalse(prefs().contains("device_mac"));
        assertFalse(prefs().contains("device_name"));
        assertFalse(prefs().contains("device_status"));
        // The labels change only after a second of delayed main-thread work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Bağlı Değil", text(R.id.tv_fragment_band_settings_connection_status_value));
        assertEquals("Bağlan", text(R.id.tv_fragment_band_settings_connection));
        // With no watch the name field falls back to XXX.
        assertEquals("XXX", text(R.id.tv_fragment_band_settings_watch_name_value));
    }

    @Test
    public void connectionRowWithoutStoredWatchOpensPairing() {
        openSettings();
        assertEquals("Bağlı Değil", text(R.id.tv_fragment_band_settings_connection_status_value));
        assertEquals("Bağlan", text(R.id.tv_fragment_band_settings_connection));

        main.findViewById(R.id.bt_fragment_band_settings_connection).performClick();

        // The click must start an activity whose intent names DeviceScanActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), next.getComponent().getClassName());
    }
}
