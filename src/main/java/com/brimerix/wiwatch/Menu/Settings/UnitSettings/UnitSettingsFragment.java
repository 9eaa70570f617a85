/*
 * Shows two wheel pickers, one for weight units and one for length units, each offering a metric
 * and an imperial label. onCreateView inflates the layout and builds the wheels in three steps.
 * initializeViewHolder binds each wheel to an adapter, the Holo skin, its label list and its text
 * sizes. initializeViewData then turns both wheels to the imperial entry, and
 * initializeViewListeners attaches selection listeners. The chosen units live only in the wheels;
 * nothing else in the class keeps them.
 */
package com.brimerix.wiwatch.Menu.Settings.UnitSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class UnitSettingsFragment extends Fragment {

    private ViewHolder mViewHolder;

    //region Fragment Methods

    public static Fragment newInstance() {
        return new UnitSettingsFragment();
    }

    //endregion

    //region Initialization Methods

    private void initializeViewHolder(final View fragmentView) {
        mViewHolder = new ViewHolder();
        mViewHolder.weight = fragmentView.findViewById(R.id.wh_fragment_unit_settings_weight);
        mViewHolder.length = fragmentView.findViewById(R.id.wh_fragment_unit_settings_length);
        mViewHolder.weight.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.weight.setSkin(WheelView.Skin.Holo);
        mViewHolder.weight.setWheelData(getDataWeight());
        // The selected row is drawn at size 20 and the others at 16; each wheel gets its own style
        // object holding the same values.
        WheelView.WheelViewStyle s = new WheelView.WheelViewStyle();
        s.selectedTextSize = 20;
        s.textSize = 16;
        mViewHolder.weight.setStyle(s);
        mViewHolder.length.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.length.setSkin(WheelView.Skin.Holo);
        mViewHolder.length.setWheelData(getDataLength());
        WheelView.WheelViewStyle s1 = new WheelView.WheelViewStyle();
        s1.selectedTextSize = 20;
        s1.textSize = 16;
        mViewHolder.length.setStyle(s1);
    }


    /**
     * Builds a new list on each call; index 0 is metric and index 1 is imperial, and
     * initializeViewData relies on these exact strings.
     */
    private List<String> getDataWeight() {
        List<String> data = new ArrayList<>();
        data.add("Metrik (Kg)");
        data.add("Imperyal (Lbs)");
        return data;
    }

    /**
     * Same layout as getDataWeight: index 0 is metric, index 1 is imperial.
     */
    private List<String> getDataLength() {
        List<String> data = new ArrayList<>();
        data.add("Metrik (m,km)");
        data.add("Imperyal (Ft,mil)");
        return data;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        getChildFragmentManager();
        final View fragmentView = layoutInflater.inflate(R.layout.fragment_unit_settings,
                container, false);
        initializeViewHolder(fragmentView);
        initializeViewData(fragmentView);
        initializeViewListeners(fragmentView);
        return fragmentView;
    }

    /**
     * Looks up each imperial label by its text in a freshly built list, which gives index 1 for
     * both wheels. If a label here drifts from the one in the list builder, indexOf returns -1 and
     * that value is what the wheel receives.
     */
    private void initializeViewData(final View fragmentView) {
        int postionLength = getDataLength().indexOf("Imperyal (Ft,mil)");
        mViewHolder.length.setSelection(postionLength);
        int postionWeight = getDataWeight().indexOf("Imperyal (Lbs)");
        mViewHolder.weight.setSelection(postionWeight);
    }

    private void initializeViewListeners(final View fragmentView) {
        mViewHolder.weight.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {

            }
        });
        mViewHolder.length.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {

            }
        });
    }

    //endregion

    //region Private Classes

    private class ViewHolder {

        WheelView weight,length;
    }

    //endregion
}
