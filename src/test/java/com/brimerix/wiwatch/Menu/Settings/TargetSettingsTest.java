/*
 * Checks the personal, step, sleep and calorie target screens opened from Settings: each shows the
 * stored value and saves through the title bar's tick button, and with a linked watch the whole
 * profile is sent to it. Before each test a full profile is stored in preferences and the Settings
 * tab is opened. linkWatch stores and connects a watch; tests without it expect the values kept on
 * the phone and nothing sent. The wheel tests pick entries by index, and the index-to-value pairs
 * pin down how each wheel's list begins and steps.
 */
package com.brimerix.wiwatch.Menu.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.ESex;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

/** Personal settings (10), step (11), sleep (12) and calorie (13) targets, reached from Settings. */
public class TargetSettingsTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void wizardDone() {
        // Weight is stored as a string with one decimal, height, age and the three targets as
        // ints, sex by the name MAN, and the birth date with a one-based month.
        prefs().edit().putString("sex", "MAN").putString("birth_date", "1990-5-4").putString("weight", "72.5")
                .putInt("height", 175).putInt("age", 35).putInt("step_target", 8000)
                .putInt("sleep_target", 450).putInt("calorie_target", 500).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        idle();
    }

    /**
     * Stores and connects a watch after the activity exists, so whatever is saved afterwards is
     * sent to it.
     */
    private void linkWatch() {
        String mac = VPOperateManager.watch().getMac();
        prefs().edit().putString("device_mac", mac).putString("device_name", "X1").commit();
        VPOperateManager.getMangerInstance(app).connectDevice(mac, "X1", null, null);
        idle();
    }

    private void tapRow(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private WheelView<?> wheel(int id) {
        return main.findViewById(id);
    }

    /** The title bar's common (tick) button, then back on Settings with the button hidden. */
    private void save() {
        // A target screen must show the common button before it can save.
        View common = main.findViewById(R.id.bt_activity_main_common);
        assertEquals(View.VISIBLE, common.getVisibility());
        common.performClick();
        idle();
        // showedToast looks through every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("Başarı ile kaydedildi"));
        assertEquals(R.id.navigation_settings,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
        // Saving returns to Settings and hides the button again.
        assertEquals(View.GONE, common.getVisibility());
    }

    @Test
    public void personalSettingsSaveAndSyncTheProfile() {
        linkWatch();
        tapRow(R.id.bt_fragment_band_personal_settings);
        DatePicker birth = main.findViewById(R.id.iv_personal_settings_fragment_birth_date);
        // The stored 72.5 splits over two wheels: the whole part 72 and the decimal .5.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_personal_settings_fragment_male)).isChecked());
        assertEquals("175", wheel(R.id.wh_personal_settings_fragment_height_picker).getSelectionItem());
        assertEquals("72", wheel(R.id.wh_personal_settings_fragment_weight_picker).getSelectionItem());
        assertEquals(".5", wheel(R.id.wh_personal_settings_fragment_weight_picker_double).getSelectionItem());
        // DatePicker months start at 0, so the stored month 5 reads back as 4.
        assertEquals("1990-4-4", birth.getYear() + "-" + birth.getMonth() + "-" + birth.getDayOfMonth());

        main.findViewById(R.id.rb_personal_settings_fragment_female).performClick();
        // Index 130 is 180 cm and index 120 later gives 170, both fitting a height wheel that
        // starts at 50 and steps by 1.
        wheel(R.id.wh_personal_settings_fragment_height_picker).setSelection(130);        // 180
        // Index 50 is 80 kg, fitting a weight wheel that starts at 30, the same 30 shown when no
        // weight is saved.
        wheel(R.id.wh_personal_settings_fragment_weight_picker).setSelection(50);         // 80
        wheel(R.id.wh_personal_settings_fragment_weight_picker_double).setSelection(0);   // .0
        // DatePicker month 0 is saved as 1, giving 1985-1-15.
        birth.updateDate(1985, 0, 15);
        save();

        // The expected age is the number of whole years from the birth date to today.
        int age = Period.between(LocalDate.of(1985, 1, 15), LocalDate.now()).getYears();
        assertEquals("WOMEN", prefs().getString("sex", null));
        assertEquals("1985-1-15", prefs().getString("birth_date", null));
        // The weight is saved as the string 80.0 but reaches the watch as the whole number 80.
        assertEquals("80.0", prefs().getString("weight", null));
        assertEquals(180, prefs().getInt("height", -1));
        assertEquals(age, prefs().getInt("age", -1));
        PersonInfoData sent = VPOperateManager.watch().getPersonInfo();
        assertEquals(ESex.WOMEN, sent.getSex());
        assertEquals(180, sent.getHeight());
        assertEquals(80, sent.getWeight());
        assertEquals(age, sent.getAge());
        // The step and sleep aims are sent from the stored targets, which this screen leaves
        // unchanged.
        assertEquals(8000, sent.getStepAim());
        assertEquals(450, sent.getSleepAim());
    }

    /** Rule: with no watch the profile is still saved on the phone. */
    @Test
    public void personalSettingsWithoutWatchAreSavedOnThePhone() {
        tapRow(R.id.bt_fragment_band_personal_settings);
        wheel(R.id.wh_personal_settings_fragment_height_picker).setSelection(120);        // 170
        save();

        assertEquals(170, prefs().getInt("height", -1));
        assertEquals("72.5", prefs().getString("weight", null));
        // With no watch nothing is sent, so the watch's profile stays null, and the weight left
        // untouched keeps its 72.5.
        assertNull(VPOperateManager.watch().getPersonInfo());
    }

    /** Rule: with no sex, birth date or weight saved yet the screen opens on its defaults and saves them. */
    @Test
    public void personalSettingsOpenAndSaveBeforeAnyProfileIsSaved() {
        // Without sex, birth date or weight the screen falls back to weight 30.0 and sex WOMEN,
        // and saves them.
        prefs().edit().remove("sex").remove("birth_date").remove("weight").commit();
        tapRow(R.id.bt_fragment_band_personal_settings);
        assertEquals("30", wheel(R.id.wh_personal_settings_fragment_weight_picker).getSelectionItem());
        assertEquals(".0", wheel(R.id.wh_personal_settings_fragment_weight_picker_double).getSelectionItem());
        save();

        assertEquals("30.0", prefs().getString("weight", null));
        assertEquals("WOMEN", prefs().getString("sex", null));

        // A weight stored without a decimal part still loads, showing 72 on the whole-number
        // wheel.
        prefs().edit().putString("weight", "72").commit();                             // no decimals
        tapRow(R.id.bt_fragment_band_personal_settings);
        assertEquals("72", wheel(R.id.wh_personal_settings_fragment_weight_picker).getSelectionItem());
    }

    @Test
    public void stepTargetIsSavedAndSyncedWithTheRestOfTheProfile() {
        linkWatch();
        tapRow(R.id.bt_fragment_band_settings_step_target);
        WheelView<?> steps = wheel(R.id.wh_fragment_step_target);
        assertEquals("8000", steps.getSelectionItem());

        steps.setSelection(11);                                                            // 12000
        save();

        assertEquals(12000, prefs().getInt("step_target", -1));
        PersonInfoData sent = VPOperateManager.watch().getPersonInfo();
        // Saving one target sends the whole profile, the other fields keeping their stored values
        // 450, MAN, 175 and 35.
        assertEquals(12000, sent.getStepAim());
        assertEquals(450, sent.getSleepAim());
        assertEquals(ESex.MAN, sent.getSex());
        assertEquals(175, sent.getHeight());
        // The stored 72.5 reaches the watch as 72.
        assertEquals(72, sent.getWeight());
        assertEquals(35, sent.getAge());
    }

    /** Rule: each label shape ("Ndk", "Nsa", "Nsa Mdk") becomes minutes, and minutes show as that label. */
    @Test
    public void sleepTargetWheelLabelsAreSavedAndSyncedAsMinutes() {
        linkWatch();
        String shown = "7sa 30dk";                       // the stored 450
        // Each row is {wheel index, label, minutes}; the three pairs fit 30 minutes per step
        // starting at 30, and shown carries the last saved label so every reopen checks the wheel
        // starts on it.
        Object[][] choices = {{0, "30dk", 30}, {17, "9sa", 540}, {14, "7sa 30dk", 450}};
        for (Object[] choice : choices) {
            tapRow(R.id.bt_fragment_band_settings_sleep_target);
            WheelView<?> sleep = wheel(R.id.wh_fragment_sleep_target);
            assertEquals(shown, sleep.getSelectionItem());

            sleep.setSelection((int) choice[0]);
            assertEquals(choice[1], sleep.getSelectionItem());
            save();

            // Each label is stored and sent as minutes: 30dk is 30, 9sa is 9 × 60 = 540, and 7sa
            // 30dk is 7 × 60 + 30 = 450.
            assertEquals(choice[2], prefs().getInt("sleep_target", -1));
            assertEquals(choice[2], VPOperateManager.watch().getPersonInfo().getSleepAim());
            assertEquals(8000, VPOperateManager.watch().getPersonInfo().getStepAim());
            shown = (String) choice[1];
        }
    }

    @Test
    public void calorieTargetIsSavedAndShownOnHome() {
        tapRow(R.id.bt_fragment_band_settings_calorie_target);
        WheelView<?> calories = wheel(R.id.wh_fragment_calorie_target);
        assertEquals("500", calories.getSelectionItem());

        calories.setSelection(7);                                                          // 800
        save();

        // No watch is linked here, so the target is only stored and later read by Home.
        assertEquals(800, prefs().getInt("calorie_target", -1));
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        idle();
        // Home is expected to show the new target when it opens.
        assertEquals("800 Kcal Hedef",
                ((TextView) main.findViewById(R.id.tv_home_fragment_target_value)).getText().toString());
    }
}
