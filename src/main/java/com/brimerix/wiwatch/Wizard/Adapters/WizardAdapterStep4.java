/*
 * A setup-wizard page that shows three wheel pickers for step, sleep and calorie targets.
 * newInstance stores a position in the fragment's arguments, and onCreate reads it back.
 * onCreateView inflates the layout, then initializeView finds the three WheelViews, fills each one
 * with generated labels and gives it a shared look. Only after that does initializeViewListeners
 * attach selection listeners. Selections stay inside the wheels.
 */
package com.brimerix.wiwatch.Wizard.Adapters;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Wizard.WizardActivity;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WizardAdapterStep4 extends Fragment {

    /**
     * Stays null until onCreateView runs initializeView, so the wheels cannot be reached before
     * the view exists.
     */
    public ViewHolder mViewHolder;
    private static final String ARG_POSITION = "position";

    public WizardAdapterStep4() {
    }

    /**
     * Use this factory instead of the bare constructor, because onCreate needs the arguments
     * bundle it sets.
     */
    public static WizardAdapterStep4 newInstance(int position) {
        WizardAdapterStep4 f = new WizardAdapterStep4();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws a NullPointerException if the fragment was built without newInstance, because
        // getArguments() then returns null.
        int position = getArguments().getInt(ARG_POSITION);

    }

    // Sleep targets in half-hour steps, from 30 minutes up to 15 hours 30 minutes
    private List<String> getDataSleep() {
        // Builds 31 labels, the first entry plus two per hour across 15 hours.
        List<String> datas = new ArrayList<>();
        datas.add("30dk");
        for (int i = 1; i <= 15; i++) {
            datas.add(i + "sa");
            datas.add(i + "sa 30dk");
        }
        return datas;
    }

    /**
     * Builds 65 labels in steps of 1000, so i = 3 gives "3000" and the last entry is "65000".
     */
    private List<String> getDataStep() {
        List<String> datas = new ArrayList<>();
        for (int i = 1; i <= 65; i++) {
            datas.add(i * 1000 + "");
        }
        return datas;
    }

    /**
     * Builds 50 labels in steps of 100, from "100" up to "5000".
     */
    private List<String> getDataCalorie() {
        List<String> datas = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            datas.add(i * 100 + "");
        }
        return datas;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wizard_step_4, container, false);

        initializeView(rootView);
        // Must run after initializeView, which creates mViewHolder; swapping the two calls would
        // throw a NullPointerException.
        initializeViewListeners(rootView);

        // Elevation is given in pixels, so it is not scaled for screen density.
        ViewCompat.setElevation(rootView, 50);

        return rootView;
    }

    private void initializeViewListeners(View rootView) {

        mViewHolder.targetStep.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
        mViewHolder.targetSleep.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
        mViewHolder.targetCalorie.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });

    }

    /**
     * Each wheel gets its own WheelViewStyle with the same values, so a change to one wheel's look
     * must be repeated for the other two.
     */
    private void initializeView(View rootView) {

        mViewHolder = new ViewHolder();
        mViewHolder.targetStep = rootView.findViewById(R.id.
                wh_wizard_fragment_step_four_step_picker);
        mViewHolder.targetSleep = rootView.findViewById(R.id.
                wh_wizard_fragment_step_four_sleep_picker);
        mViewHolder.targetCalorie = rootView.findViewById(R.id.
                wh_wizard_fragment_step_four_calorie_picker);

        // The adapter takes its context from WizardActivity.getInstance() rather than from this
        // fragment's own context.
        mViewHolder.targetSleep.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.targetSleep.setSkin(WheelView.Skin.Holo);
        mViewHolder.targetSleep.setWheelData(getDataSleep());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        // A colour value of 0 is fully transparent in ARGB, so the layout's background shows
        // through the wheel.
        style.backgroundColor = 0;
        style.textColor = Color.GRAY;
        // The ARGB alpha byte is 0xff, so the selected text is an opaque light grey, brighter than
        // the grey of the unselected items.
        style.selectedTextColor = 0xffCCCCCC;
        mViewHolder.targetSleep.setStyle(style);

        mViewHolder.targetStep.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.targetStep.setSkin(WheelView.Skin.Holo);
        mViewHolder.targetStep.setWheelData(getDataStep());
        WheelView.WheelViewStyle styleStep = new WheelView.WheelViewStyle();
        styleStep.selectedTextSize = 20;
        styleStep.textSize = 16;
        styleStep.backgroundColor = 0;
        styleStep.textColor = Color.GRAY;
        styleStep.selectedTextColor = 0xffCCCCCC;
        mViewHolder.targetStep.setStyle(styleStep);

        mViewHolder.targetCalorie.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.targetCalorie.setSkin(WheelView.Skin.Holo);
        mViewHolder.targetCalorie.setWheelData(getDataCalorie());
        WheelView.WheelViewStyle styleCal = new WheelView.WheelViewStyle();
        styleCal.selectedTextSize = 20;
        styleCal.textSize = 16;
        styleCal.backgroundColor = 0;
        styleCal.textColor = Color.GRAY;
        styleCal.selectedTextColor = 0xffCCCCCC;
        mViewHolder.targetCalorie.setStyle(styleCal);
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its fragment. Its
     * fields stay null until initializeView assigns them.
     */
    public class ViewHolder {
        public WheelView targetSleep;
        public WheelView targetStep;
        public WheelView targetCalorie;
    }
}
