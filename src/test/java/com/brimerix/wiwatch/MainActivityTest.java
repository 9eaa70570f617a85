/*
 * Tests the main screen's navigation and start-up dialogs. Notification access is granted by
 * writing the listener component into the secure setting Android reads, and a stored device
 * address stands for a paired watch. Without access the first dialog asks for it; with access but
 * no stored watch, a dialog offers pairing. Tests press buttons and pick bottom-bar items, call
 * idle so fragment changes settle, and compare the title bar's Turkish text.
 */
package com.brimerix.wiwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.brimerix.wiwatch.Device.DeviceScanActivity;
import com.brimerix.wiwatch.NotificationService.AppNotificationManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    private void grantNotificationAccess() {
        // Stores the flattened component name in the secure setting that lists apps with listener
        // access, so the access dialog does not show.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AppNotificationManager.class).flattenToString());
    }

    /**
     * ShadowDialog keeps the most recently shown dialog; the cast fails if that is not an
     * appcompat AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void bottomNavigationAndTitleBarMoveBetweenScreens() {
        grantNotificationAccess();
        // A stored device address keeps the no-watch dialog away while navigation is tested.
        prefs().edit().putString("device_mac", "C0:FF:EE:00:00:01").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        TextView title = main.findViewById(R.id.tv_activity_main_title);
        assertEquals("Ana Sayfa", title.getText().toString());

        nav.setSelectedItemId(R.id.navigation_analysis);
        idle();
        assertEquals("Analiz", title.getText().toString());
        assertTrue(main.findViewById(R.id.fragment_analysis_tab_layout).isShown());

        nav.setSelectedItemId(R.id.navigation_settings);
        idle();
        assertEquals("Ayarlar", title.getText().toString());
        // The step target screen opened from settings changes the title and shows both the back
        // button and the extra title-bar button.
        main.findViewById(R.id.bt_fragment_band_settings_step_target).performClick();
        idle();
        assertEquals("Adım Hedefi", title.getText().toString());
        assertEquals(View.VISIBLE, main.mBackButton.getVisibility());
        assertEquals(View.VISIBLE, main.mCommonButton.getVisibility());

        // Back returns to the settings destination, which the nav controller's current destination
        // confirms, and hides the extra button.
        main.mBackButton.performClick();
        idle();
        assertEquals(R.id.navigation_settings,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertEquals(View.GONE, main.mCommonButton.getVisibility());

        nav.setSelectedItemId(R.id.navigation_home);
        idle();
        assertEquals("Ana Sayfa", title.getText().toString());
        assertEquals(View.GONE, main.mBackButton.getVisibility());
    }

    @Test
    public void notificationAccessDialogOpensListenerSettingsAndAsksAgainWhenDeclined() {
        // No access granted and no device stored: the access dialog comes first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog asked = latestDialog();
        assertTrue(asked.isShowing());
        assertTrue(message(asked).contains("bildirimleri yönlendirebilmemiz"));

        // Declining shows a new dialog object rather than the old one again, which assertNotSame
        // checks.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog again = latestDialog();
        assertNotSame(asked, again);
        assertTrue(again.isShowing());

        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The expected action is the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutWatchTheNoWatchDialogOpensPairing() {
        // Access is granted but no device address is stored, so the no-watch dialog shows.
        grantNotificationAccess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Daha önce hiç saat bağlamadınız. Bağlamak istiyor musunuz?", message(dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DeviceScanActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: once the main screen is destroyed, getInstance no longer hands out the closed screen. */
    @Test
    public void destroyedMainScreenIsNotHandedOutAgain() {
        grantNotificationAccess();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertSame(main, MainActivity.getInstance());

        // Full teardown through destroy; afterwards getInstance may return null or another screen,
        // only not this one.
        controller.pause().stop().destroy();
        assertNotSame(main, MainActivity.getInstance());
    }
}
