/*
 * Opens three settings screens by name through MainActivity.callFragment and checks their title,
 * navigation destination and starting controls. Before each test the app is listed as an enabled
 * notification listener and a watch address is stored, then the activity is built. The alarm test
 * follows the shared title-bar button between the alarm list and the add screen, where the
 * button's action and icon change with the screen.
 */
package com.brimerix.wiwatch.Menu.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.NotificationService.AppNotificationManager;
import com.brimerix.wiwatch.R;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsScreensTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void openMainScreen() {
        // Puts AppNotificationManager in the secure setting Android keeps for enabled notification
        // listeners, so the app sees its listener access as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AppNotificationManager.class).flattenToString());
        // Only an address is stored; no watch is connected in these tests.
        prefs().edit().putString("device_mac", "C0:FF:EE:00:00:01").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void open(String fragment) {
        main.callFragment(fragment);
        idle();
    }

    /**
     * Id of the destination the nav host currently shows.
     */
    private int destination() {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private String title() {
        return main.mTitle.getText().toString();
    }

    /**
     * The resource the common button's drawable was made from, read through its Robolectric
     * shadow.
     */
    private int commonIcon() {
        return shadowOf(main.mCommonButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alarmListCommonButtonOpensAddScreenWhoseButtonLeadsBack() {
        open("AlarmSettingsFragment");
        assertEquals(R.id.navigation_alarm, destination());
        assertEquals("Alarm", title());

        // the list leaves the common button hidden; a click runs the action it registered
        main.mCommonButton.performClick();
        idle();
        assertEquals(R.id.navigation_alarm_add, destination());
        assertEquals("Alarm Ekle", title());
        // On the add screen the button shows the tick and leads back to the list.
        assertEquals(R.mipmap.tick_icon, commonIcon());

        main.mCommonButton.performClick();
        idle();
        assertEquals(R.id.navigation_alarm, destination());
        assertEquals("Alarm", title());
        // Back on the list the icon is the plus again.
        assertEquals(R.mipmap.plus_icon, commonIcon());
    }

    @Test
    public void trainingsScreenShowsEveryTrainingSwitchedOn() {
        open("TrainingsSettingsFragment");
        assertEquals("Antrenmanlar", title());
        int[] ids = {R.id.sw_fragment_trainings_run, R.id.sw_fragment_trainings_walk,
                R.id.sw_fragment_trainings_bicycle, R.id.sw_fragment_trainings_hiking,
                R.id.sw_fragment_trainings_climbing, R.id.sw_fragment_trainings_threadmill,
                R.id.sw_fragment_trainings_spinning, R.id.sw_fragment_trainings_yoga,
                R.id.sw_fragment_trainings_fitness};
        for (int id : ids) {
            Switch training = main.findViewById(id);
            assertTrue(training.isShown());
            // The switch's text names the failing training in the assert message.
            assertTrue(training.getText() + " off", training.isChecked());
        }
    }

    @Test
    public void unitScreenStartsOnImperialUnits() {
        open("UnitSettingsFragment");
        assertEquals("Birim Ayarları", title());
        WheelView<?> weight = main.findViewById(R.id.wh_fragment_unit_settings_weight);
        WheelView<?> length = main.findViewById(R.id.wh_fragment_unit_settings_length);
        assertTrue(weight.isShown() && length.isShown());
        // Both wheels start on their imperial entries.
        assertEquals("Imperyal (Lbs)", weight.getSelectionItem());
        assertEquals("Imperyal (Ft,mil)", length.getSelectionItem());
    }
}
