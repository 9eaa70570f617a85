/*
 * Tests the three-page setup wizard by clicking its views as a user would. Page one picks sex and
 * birth date, page two weight and height, and page three the step, sleep and calorie targets. Next
 * on the last page saves everything to preferences and opens MainActivity. The checks cover the
 * stored forms: sex as "WOMEN" or "MAN", birth date as year-month-day without zero padding, age in
 * whole years, weight as a string and sleep target in minutes.
 */
package com.brimerix.wiwatch.Wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.viewpager.widget.ViewPager;

import com.brimerix.wiwatch.AppTestBase;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class WizardActivityTest extends AppTestBase {

    private WizardActivity wizard;

    /**
     * Clicks the floating next button and drains pending work so the page change or save has
     * happened before the caller goes on.
     */
    private void next() {
        wizard.findViewById(R.id.fab_activity_wizard_next).performClick();
        idle();
    }

    /**
     * Selects by item index, not by value; the trailing comments in runWizard give the value each
     * index shows.
     */
    private void wheel(int id, int index) {
        ((WheelView<?>) wizard.findViewById(id)).setSelection(index);
    }

    /** Answers the three pages as a user would and presses next on the last one. */
    private Intent runWizard(int sexId, Calendar birth, int sleepIndex) {
        // setup() drives the activity through create, start and resume; idle() then lets the pager
        // attach its pages.
        wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        idle();
        // Picks a sex, then sets the picker; Calendar.MONTH is zero-based, as
        // DatePicker.updateDate also expects.
        wizard.findViewById(sexId).performClick();
        ((DatePicker) wizard.findViewById(R.id.iv_wizard_fragment_step_one_birth_date))
                .updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        next();
        // Index 42 shows "72" and index 5 ".5", so the stored weight is "72.5".
        wheel(R.id.wh_wizard_fragment_step_three_weight_picker, 42);        // "72"
        wheel(R.id.wh_wizard_fragment_step_three_weight_picker_double, 5);  // ".5"
        wheel(R.id.wh_wizard_fragment_step_three_height_picker, 125);       // "175"
        next();
        wheel(R.id.wh_wizard_fragment_step_four_step_picker, 9);            // "10000"
        wheel(R.id.wh_wizard_fragment_step_four_sleep_picker, sleepIndex);
        wheel(R.id.wh_wizard_fragment_step_four_calorie_picker, 24);        // "2500"
        next();
        // The intent started by the last next(), or null if none was started.
        return shadowOf(wizard).getNextStartedActivity();
    }

    /** Today plus some days, 28 years back (a multiple of 4: the same leap-year calendar as today). */
    private static Calendar yearsAgo28(int plusDays) {
        Calendar c = Calendar.getInstance();
        // Days are added before years, so with plusDays 1 the birthday falls tomorrow in this year
        // and the computed age is 27.
        c.add(Calendar.DAY_OF_YEAR, plusDays);
        c.add(Calendar.YEAR, -28);
        return c;
    }

    @Test
    public void refusesWithoutSexThenSavesAllAnswersAndOpensMainScreen() {
        wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        idle();
        ViewPager pager = wizard.findViewById(R.id.vp_activity_wizard_pager);
        next();
        // Next without a sex shows this toast and stays on page 0, and the back button is hidden
        // on the first page.
        assertEquals("Lütfen Cinsiyetinizi Seçiniz", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, wizard.findViewById(R.id.bt_activity_wizard_back).getVisibility());

        Calendar birth = yearsAgo28(0);
        Intent next = runWizard(R.id.rb_wizard_fragment_step_one_female, birth, 14); // "7sa 30dk"

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
        assertEquals("WOMEN", prefs().getString("sex", null));
        // The month is stored one-based without padding, so 4 May 1990 becomes "1990-5-4".
        assertEquals(birth.get(Calendar.YEAR) + "-" + (birth.get(Calendar.MONTH) + 1) + "-"
                + birth.get(Calendar.DAY_OF_MONTH), prefs().getString("birth_date", null));
        assertEquals(28, prefs().getInt("age", -1));
        assertEquals("72.5", prefs().getString("weight", null));
        assertEquals(175, prefs().getInt("height", -1));
        assertEquals(10000, prefs().getInt("step_target", -1));
        // "7sa 30dk" is stored as 7 * 60 + 30 = 450 minutes.
        assertEquals(7 * 60 + 30, prefs().getInt("sleep_target", -1));
        assertEquals(2500, prefs().getInt("calorie_target", -1));
    }

    @Test
    public void sleepTargetInHoursOnlyOrMinutesOnlyIsStoredInMinutes() {
        // The wizard runs twice in one test, and the second run overwrites the first run's
        // preferences.
        runWizard(R.id.rb_wizard_fragment_step_one_male, yearsAgo28(0), 15); // "8sa"
        assertEquals(8 * 60, prefs().getInt("sleep_target", -1));
        assertEquals("MAN", prefs().getString("sex", null));

        // Index 0 shows "30dk", which is stored as 30.
        runWizard(R.id.rb_wizard_fragment_step_one_male, yearsAgo28(0), 0); // "30dk"
        assertEquals(30, prefs().getInt("sleep_target", -1));
    }

    @Test
    public void ageIsOneYearLessWhileThisYearsBirthdayIsStillToCome() {
        runWizard(R.id.rb_wizard_fragment_step_one_female, yearsAgo28(1), 14); // turns 28 tomorrow
        // The birthday is tomorrow, so the age is 28 - 1 = 27.
        assertEquals(27, prefs().getInt("age", -1));
    }

    /** Rule: after the wizard is recreated (a rotation) its pages still read the answers. */
    @Test
    public void recreatedWizardStillReadsItsPages() {
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
        // recreate() destroys and rebuilds the activity, so get() must be read afterwards to click
        // the new instance.
        controller.recreate();
        wizard = controller.get();
        idle();
        wizard.findViewById(R.id.rb_wizard_fragment_step_one_male).performClick();
        next();
        // The sex choice was read from the recreated page, so next moved on to page 1.
        assertEquals(1, ((ViewPager) wizard.findViewById(R.id.vp_activity_wizard_pager)).getCurrentItem());
        next();
        // Two more presses on the default wheel values still finish the wizard.
        next();

        assertEquals(MainActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("MAN", prefs().getString("sex", null));
    }
}
