/*
 * Fragment holding three wheel pickers, all filled with string items: a whole weight from 30 to
 * 250, a decimal digit from .0 to .9, and a height from 50 to 250. onCreateView inflates the
 * layout, and initializeView finds the wheels. It gives each an adapter built on the wizard
 * activity instance, the Holo skin, a gray-on-transparent style and its item list, then moves the
 * height and weight wheels to starting indexes. WizardActivity reads the selected strings through
 * the public mViewHolder and parses them when the wizard finishes.
 */
package com.brimerix.wiwatch.Wizard.Adapters;

import android.graphics.Color;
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

public class WizardAdapterStep3 extends Fragment {

    private static final String ARG_POSITION = "position";
    public ViewHolder mViewHolder;

    public static WizardAdapterStep3 newInstance(int position) {
        WizardAdapterStep3 f = new WizardAdapterStep3();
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
        View view = inflater.inflate(R.layout.fragment_wizard_step_3, container, false);
        initializeView(view);
        // initializeViewListeners needs the holder that initializeView fills, so these two calls
        // cannot swap.
        initializeViewListeners(view);
        ViewCompat.setElevation(view, 50);
        return view;
    }

    private void initializeView(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.weight = view.findViewById(R.id.wh_wizard_fragment_step_three_weight_picker);
        mViewHolder.weightDouble = view.findViewById(R.id.wh_wizard_fragment_step_three_weight_picker_double);
        mViewHolder.height = view.findViewById(R.id.wh_wizard_fragment_step_three_height_picker);
        // Uses the instance that WizardActivity.onCreate stores as the context, so that activity
        // has to exist before this view is built.
        mViewHolder.weight.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.weight.setSkin(WheelView.Skin.Holo);

        mViewHolder.weight.setWheelData(getDataWeight());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        // Color constants are ARGB ints; TRANSPARENT lets the page background show behind the
        // wheel.
        style.backgroundColor = Color.TRANSPARENT;
        style.textColor = Color.GRAY;
        style.selectedTextColor = Color.LTGRAY;
        mViewHolder.weight.setStyle(style);

        mViewHolder.weightDouble.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.weightDouble.setSkin(WheelView.Skin.Holo);
        mViewHolder.weightDouble.setWheelData(getDataWeightDouble());
        WheelView.WheelViewStyle styleWeightDouble = new WheelView.WheelViewStyle();
        styleWeightDouble.selectedTextSize = 20;
        styleWeightDouble.textSize = 16;
        styleWeightDouble.backgroundColor = Color.TRANSPARENT;
        styleWeightDouble.textColor = Color.GRAY;
        styleWeightDouble.selectedTextColor = Color.LTGRAY;
        mViewHolder.weightDouble.setStyle(styleWeightDouble);

        mViewHolder.height.setWheelAdapter(new ArrayWheelAdapter(WizardActivity.getInstance()));
        mViewHolder.height.setSkin(WheelView.Skin.Holo);
        mViewHolder.height.setWheelData(getDataHeight());
        WheelView.WheelViewStyle styleHeight = new WheelView.WheelViewStyle();
        styleHeight.selectedTextSize = 20;
        styleHeight.textSize = 16;
        styleHeight.backgroundColor = Color.TRANSPARENT;
        styleHeight.textColor = Color.GRAY;
        styleHeight.selectedTextColor = Color.LTGRAY;
        mViewHolder.height.setStyle(styleHeight);

        // setSelection takes a list index, not a value: height index 100 is "150" (50 + 100) and
        // weight index 30 is "60" (30 + 30). The decimal wheel is not moved.
        mViewHolder.height.setSelection(100);
        mViewHolder.weight.setSelection(30);
    }

    private void initializeViewListeners(View view) {
        // The listeners are empty; WizardActivity calls getSelectionItem on each wheel when it
        // needs a value.
        mViewHolder.weight.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
        mViewHolder.height.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
        mViewHolder.weightDouble.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
            }
        });
    }

    /**
     * Index i holds 30 + i as text, giving 221 items from "30" to "250".
     */
    private List<String> getDataWeight() {
        List<String> list = new ArrayList<>();
        for (int i = 30; i <= 250; i++)
            list.add(i + "");
        return list;
    }

    /**
     * The leading dot lets WizardActivity join the two selections directly, e.g. "72" + ".5" gives
     * "72.5".
     */
    private List<String> getDataWeightDouble() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= 9; i++)
            list.add("." + i);
        return list;
    }

    /**
     * 201 items, with index i holding 50 + i. WizardActivity parses the chosen one with
     * Integer.valueOf, which works because each item is digits only.
     */
    private List<String> getDataHeight() {
        List<String> list = new ArrayList<>();
        for (int i = 50; i <= 250; i++)
            list.add(i + "");
        return list;
    }

    /**
     * Public so WizardActivity can reach the wheels; all three are null until onCreateView runs.
     */
    public class ViewHolder {
        public WheelView height;
        public WheelView weightDouble;
        public WheelView weight;
    }
}
