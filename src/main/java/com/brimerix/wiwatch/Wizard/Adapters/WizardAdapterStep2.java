/*
 * Fragment for a units page with two wheel pickers: one chooses metric or imperial weight and the
 * other metric or imperial distance. onCreateView inflates the layout. initializeView then finds
 * both wheels and gives each an ArrayWheelAdapter, the Holo skin, its two labels and its own
 * style, and initializeViewListeners attaches selection listeners that take no action. The holder
 * is private, so the chosen units cannot be read from outside this class.
 */
package com.brimerix.wiwatch.Wizard.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Wizard.WizardActivity;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WizardAdapterStep2 extends Fragment implements View.OnClickListener {

    private static final String ARG_POSITION = "position";
    private ViewHolder mViewHolder;

    public static WizardAdapterStep2 newInstance(int position) {
        WizardAdapterStep2 f = new WizardAdapterStep2();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_step_2, container, false);
        initializeView(view);
        // initializeViewListeners reads mViewHolder, which initializeView creates, so this order
        // must stay.
        initializeViewData(view);
        initializeViewListeners(view);
        ViewCompat.setElevation(view, 50);
        return view;
    }

    private void initializeView(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.unitWeight = view.findViewById(R.id.wh_wizard_fragment_step_two_weight_picker);
        mViewHolder.unitDistance = view.findViewById(R.id.wh_wizard_fragment_step_two_distance_picker);
        // The adapter's context is the static instance that WizardActivity.onCreate stores, so
        // that activity must be created before this fragment builds its view.
        mViewHolder.unitWeight.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.unitWeight.setSkin(WheelView.Skin.Holo);
        mViewHolder.unitWeight.setWheelData(getDataWeight());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.backgroundColor = android.R.color.transparent;
        style.textColor = R.color.white;
        style.selectedTextColor = R.color.white;
        style.holoBorderColor = R.color.app_main3;
        mViewHolder.unitWeight.setStyle(style);
        mViewHolder.unitDistance.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.unitDistance.setSkin(WheelView.Skin.Holo);
        mViewHolder.unitDistance.setWheelData(getDataLength());
        // A separate style object with the same values, so changing one wheel's style does not
        // alter the other's.
        WheelView.WheelViewStyle styleLen = new WheelView.WheelViewStyle();
        styleLen.selectedTextSize = 20;
        styleLen.textSize = 16;
        styleLen.backgroundColor = android.R.color.transparent;
        styleLen.textColor = R.color.white;
        styleLen.selectedTextColor = R.color.white;
        styleLen.holoBorderColor = R.color.app_main3;
        mViewHolder.unitDistance.setStyle(styleLen);
    }

    private void initializeViewData(View view) {
    }

    private void initializeViewListeners(View view) {
        mViewHolder.unitWeight.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
        mViewHolder.unitDistance.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
    }

    /**
     * Index 0 is the metric label and index 1 the imperial one; a listener's position argument
     * follows this order.
     */
    private List<String> getDataWeight() {
        List<String> list = new ArrayList<>();
        list.add("Metrik (Kg)");
        list.add("Imperyal (Lbs)");
        return list;
    }

    /**
     * Same layout as the weight list: metric at index 0, imperial at index 1.
     */
    private List<String> getDataLength() {
        List<String> list = new ArrayList<>();
        list.add("Metrik (m,km)");
        list.add("Imperyal (Ft,mil)");
        return list;
    }

    @Override
    public void onClick(View v) {
        // No case is listed, so any click that reaches this handler does nothing.
        switch (v.getId()) {
        }
    }

    /**
     * Both wheels stay null until onCreateView has run initializeView.
     */
    class ViewHolder {
        WheelView unitWeight;
        WheelView unitDistance;
    }
}
