/*
 * Activity that runs a three-page setup wizard in a ViewPager. When next is pressed on the last
 * page, it saves the profile and goals to shared preferences and opens MainActivity. The pager's
 * adapter creates the step-one, step-three and step-four fragments for pages 0, 1 and 2 and keeps
 * them in fields that validateNext reads. Swiping is blocked, so pages change only through the
 * next and back buttons, which redraw the dot indicator when the page moves. onCreate stores the
 * activity in a static field that the fragments reach through getInstance.
 */
package com.brimerix.wiwatch.Wizard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evmero.protocol.model.enums.ESex;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Wizard.Adapters.WizardAdapterStep1;
import com.brimerix.wiwatch.Wizard.Adapters.WizardAdapterStep2;
import com.brimerix.wiwatch.Wizard.Adapters.WizardAdapterStep3;
import com.brimerix.wiwatch.Wizard.Adapters.WizardAdapterStep4;

import java.util.Calendar;

public class WizardActivity extends AppCompatActivity {

    public static final String TAG = "X1_WIZARD_ACTIVITY";
    /**
     * Overwritten by every onCreate and handed out by getInstance to the fragments as their
     * adapter context.
     */
    private static WizardActivity mInstance;
    private static final Object lock = new Object();
    private WizardAdapterStep1 wizardAdapterStep1;
    private WizardAdapterStep2 wizardAdapterStep2;
    private WizardAdapterStep3 wizardAdapterStep3;
    private WizardAdapterStep4 wizardAdapterStep4;
    private Toolbar toolbar;
    private TextView title;
    private ImageView backButton;
    private AdapterDetail adapter;
    private ProgressDialog progressDialog;
    private ViewPager pager;
    private TextView navigator ;

    /**
     * Dismisses a dialog that is still showing before replacing the field, so an old spinner is
     * not left open with nothing referring to it.
     */
    private void showProgressDialog(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(WizardActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(message);
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        mInstance = this;
        toolbar = findViewById(R.id.tb_activity_wizard);
        backButton = toolbar.findViewById(R.id.bt_activity_wizard_back);
        title = toolbar.findViewById(R.id.tv_activity_wizard_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validatePrevious(pager);
            }
        });
        title.setText("Kişisel Bilgiler");
        pager = findViewById(R.id.vp_activity_wizard_pager);
        FloatingActionButton nextButton = findViewById(R.id.fab_activity_wizard_next);
        navigator = findViewById(R.id.mtv_activity_wizard_position_bar);
        adapter = new AdapterDetail(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // setNavigator needs the adapter attached and the current item set, since it loops over
        // getCount and marks the current page.
        pager.setCurrentItem(0);
        setNavigator();
        // Returning true consumes the pager's own touch handling, so swiping does not change
        // pages; only the next and back buttons do.
        pager.setOnTouchListener((v, event) -> {
            return true;
        });
        backButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(
                view -> validateNext(pager)
        );
    }

    /**
     * On page 0 it only redraws the dots. Otherwise it steps back one page and hides the back
     * button once page 0 is reached.
     */
    private void validatePrevious(ViewPager pager) {
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            if (pager.getCurrentItem() == 0)
                backButton.setVisibility(View.GONE);
        }
        setNavigator();
    }

    /**
     * On page 0 it insists on a sex choice, on page 2 it saves everything and leaves, and on other
     * pages it moves forward one page.
     */
    private void validateNext(ViewPager pager) {
        if (pager.getCurrentItem() == 0) {
            int checkedId = wizardAdapterStep1.mViewHolder.sex.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither id
            // and leads to the toast and an early return.
            if (checkedId == R.id.rb_wizard_fragment_step_one_female || checkedId == R.id.rb_wizard_fragment_step_one_male) {
            } else {
                Toast.makeText(getInstance(), "Lütfen Cinsiyetinizi Seçiniz", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Reached only after page 0 has passed its check, so the back button is shown on every
        // later page.
        backButton.setVisibility(View.VISIBLE);
        if (pager.getCurrentItem() == 2) {
            String sex = wizardAdapterStep1.mViewHolder.sex.getCheckedRadioButtonId() == R.id.rb_wizard_fragment_step_one_female ? ESex.WOMEN.toString() : ESex.MAN.toString();
            // DatePicker months are zero-based, so adding 1 gives the calendar month for the
            // string. Month index 1 and day 5 give "year-2-5", with no zero padding.
            int month = wizardAdapterStep1.mViewHolder.birthDate.getMonth()+1;
            String birthDate = wizardAdapterStep1.mViewHolder.birthDate.getYear() + "-" + month + "-" + wizardAdapterStep1.mViewHolder.birthDate.getDayOfMonth();
            // getSelectionItem returns the chosen item, cast to String, e.g. weight "72" and
            // weightDouble ".5".
            String weight = (String) wizardAdapterStep3.mViewHolder.weight.getSelectionItem();
            String weightDouble = (String) wizardAdapterStep3.mViewHolder.weightDouble.getSelectionItem();
            String height = (String) wizardAdapterStep3.mViewHolder.height.getSelectionItem();
            String target = (String) wizardAdapterStep4.mViewHolder.targetStep.getSelectionItem();
            String targetSleep = (String) wizardAdapterStep4.mViewHolder.targetSleep.getSelectionItem();
            String targetCalorie = (String) wizardAdapterStep4.mViewHolder.targetCalorie.getSelectionItem();

            // Sleep target text ("sa" = hours, "dk" = minutes) converted to total minutes
            String[] minuteSleep = targetSleep.split(" ");
            // For a two-token text like "7sa 30dk", hours[0] is "7" and minutes[0] is "30", giving
            // 7 * 60 + 30 = 450.
            String [] hours = minuteSleep[0].split("sa");
            int minute = 0;
            if(minuteSleep.length == 2){
                String [] minutes = minuteSleep[1].split("dk");
                minute = Integer.valueOf(hours[0])* 60 + Integer.valueOf(minutes[0]);
            }else{
                // A single token holds one unit: "45dk" gives 45, "8sa" gives 480, and a token
                // with neither unit leaves 0.
                if(minuteSleep[0].contains("dk")){
                    minute = Integer.valueOf(minuteSleep[0].split("dk")[0]);
                }else if(minuteSleep[0].contains("sa")){
                    minute = Integer.valueOf(minuteSleep[0].split("sa")[0]) * 60;
                }
            }
            // targetSleep now holds plain digits, such as "450", so the Integer.valueOf below
            // parses it.
            targetSleep = String.valueOf(minute);
            // month - 1 undoes the +1 above, since Calendar months are zero-based as well.
            int age = getAge(wizardAdapterStep1.mViewHolder.birthDate.getYear(), month - 1, wizardAdapterStep1.mViewHolder.birthDate.getDayOfMonth());
            // Eight keys go into the private x1Data file, each through its own editor and
            // asynchronous apply. Height and the three targets are parsed with Integer.valueOf, so
            // a selection that is not all digits throws NumberFormatException here.
            SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
            preferences.edit().putString("birth_date", birthDate).apply();
            preferences.edit().putString("sex", sex).apply();
            // Weight is kept as text joined from the two wheels, e.g. "72.5", not as a number.
            preferences.edit().putString("weight", weight + weightDouble).apply();
            preferences.edit().putInt("height", Integer.valueOf(height)).apply();
            preferences.edit().putInt("step_target", Integer.valueOf(target)).apply();
            preferences.edit().putInt("sleep_target", Integer.valueOf(targetSleep)).apply();
            preferences.edit().putInt("age", age).apply();
            preferences.edit().putInt("calorie_target", Integer.valueOf(targetCalorie)).apply();
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
            return;
        }
        // Only pages 0 and 1 reach here, because page 2 returned above, so the index never passes
        // the last page.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        setNavigator();
    }

    /**
     * Appends one dot per page, full for the current page and empty for the rest, each followed by
     * two spaces; page 1 of 3 reads empty, full, empty.
     */
    private void setNavigator() {
        StringBuilder navigatorBuilder = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == pager.getCurrentItem()) {
                navigatorBuilder.append(getString(R.string.material_icon_point_full));
                navigatorBuilder.append("  ");
            } else {
                navigatorBuilder.append(getString(R.string.material_icon_point_empty));
                navigatorBuilder.append("  ");
            }
        }
        navigator.setText(navigatorBuilder.toString());
    }

    /**
     * Returns the instance onCreate stored, building one with new only if none has been stored
     * yet; the lock makes that check-and-create happen as one step.
     */
    public static WizardActivity getInstance() {
        synchronized (lock) {
            if (mInstance == null) {
                mInstance = new WizardActivity();
            }
            return mInstance;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Whole years between the date of birth and today, minus one if today's month and day come
     * before the birthday's (the day of the year would be shifted by a leap day).
     */
    private int getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // dob keeps the current time of day, so only the date differs from today. A birth year 20
        // years back with a birthday month later than this month gives 19.
        dob.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Three-page adapter whose getItem and instantiateItem both refresh the activity's step
     * fields, so validateNext reads the fragments the pager holds.
     */
    class AdapterDetail extends FragmentPagerAdapter {

        AdapterDetail(FragmentManager fm) {
            super(fm);
        }

        /**
         * After the activity is recreated the pager reuses the restored fragments without calling
         * getItem, so the page fields are taken from what is shown here as well.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Same page mapping as getItem: 0 to step one, 1 to step three, anything else to step
            // four.
            if (position == 0) {
                wizardAdapterStep1 = (WizardAdapterStep1) fragment;
            } else if (position == 1) {
                wizardAdapterStep3 = (WizardAdapterStep3) fragment;
            } else {
                wizardAdapterStep4 = (WizardAdapterStep4) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment with newInstance and overwrites the matching field;
            // positions past 1 all give step four.
            if (position == 0) {
                wizardAdapterStep1 = WizardAdapterStep1.newInstance(position);

                return wizardAdapterStep1;
            } else if (position == 1) {
                wizardAdapterStep3 = WizardAdapterStep3.newInstance(position);
                return wizardAdapterStep3;
            } else {
                wizardAdapterStep4 = WizardAdapterStep4.newInstance(position);
                return wizardAdapterStep4;
            }
        }

        @Override
        public int getCount() {
            // With three pages, validateNext treats index 2 as the last page and setNavigator
            // draws three dots.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
