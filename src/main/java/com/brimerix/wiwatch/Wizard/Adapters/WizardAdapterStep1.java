/*
 * Fragment for the first wizard page, holding a sex radio group with two buttons and a birth-date
 * picker. onCreateView inflates the layout, and initializeView finds the widgets and stores them
 * in the public mViewHolder; the hosting activity reads the checked button and the picker date
 * from there. The page position passed to newInstance travels in the arguments bundle and is read
 * back once the view exists. A date-set listener copies any year, month and day it receives into a
 * private Calendar.
 */
package com.brimerix.wiwatch.Wizard.Adapters;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.brimerix.wiwatch.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WizardAdapterStep1 extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String TAG = "CLOUD_USER_TAGS";
    public ViewHolder mViewHolder;
    public Bitmap bitmap;
    private int position;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog toDatePickerDialog;
    private final Calendar myCalendar = Calendar.getInstance();;


    /**
     * Passing the position through setArguments rather than a constructor lets the framework
     * restore it when it recreates the fragment.
     */
    public static WizardAdapterStep1 newInstance(int position) {
        WizardAdapterStep1 f = new WizardAdapterStep1();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_step_1, container, false);
        initializeView(view);
        ViewCompat.setElevation(view, 50);
        // Throws if the fragment was created without the arguments bundle that newInstance
        // supplies.
        position = getArguments().getInt(ARG_POSITION);
        return view;
    }

    private void initializeView(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.sex = view.findViewById(R.id.rg_wizard_fragment_step_one_sex);
        mViewHolder.male = view.findViewById(R.id.rb_wizard_fragment_step_one_male);
        mViewHolder.female = view.findViewById(R.id.rb_wizard_fragment_step_one_female);
        mViewHolder.birthDate = view.findViewById(R.id.iv_wizard_fragment_step_one_birth_date);
        // DatePicker months are zero-based, so the month argument 1 selects the second month.
        mViewHolder.birthDate.updateDate(2000, 1, 1);
    }
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    };

    public WizardAdapterStep1 getInstance() {
        return this;
    }


    public class ViewHolder {
        public RadioGroup sex;
        public DatePicker birthDate;
        public RadioButton male;
        public RadioButton female;
    }

}
