/*
 * Shows nine on/off switches, one per training type, and routes every switch change to one shared
 * handler. onCreateView inflates the layout, then initializeViewHolder finds each switch and
 * registers this fragment as its listener, and initializeViewData turns all nine on. Because
 * listeners are attached before the switches are set, the initial checks reach onCheckedChanged
 * for any switch whose state actually changes. The switch states live only in the views, so each
 * newly built view starts with every switch on.
 */
package com.brimerix.wiwatch.Menu.Settings.Trainings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.brimerix.wiwatch.R;

public class TrainingsSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Filled in onCreateView; the switch fields stay null until the view exists.
     */
    private ViewHolder mViewHolder;

    //region Fragment Methods

    public static Fragment newInstance() {
        return new TrainingsSettingsFragment();
    }

    //endregion

    //region Initialization Methods

    private void initializeViewHolder(final View fragmentView) {
        mViewHolder = new ViewHolder();
        mViewHolder.run = fragmentView.findViewById(R.id.sw_fragment_trainings_run);
        mViewHolder.walk = fragmentView.findViewById(R.id.sw_fragment_trainings_walk);
        mViewHolder.bicycle = fragmentView.findViewById(R.id.sw_fragment_trainings_bicycle);
        mViewHolder.hiking = fragmentView.findViewById(R.id.sw_fragment_trainings_hiking);
        mViewHolder.climbing = fragmentView.findViewById(R.id.sw_fragment_trainings_climbing);
        mViewHolder.threadmill = fragmentView.findViewById(R.id.sw_fragment_trainings_threadmill);
        mViewHolder.spinning = fragmentView.findViewById(R.id.sw_fragment_trainings_spinning);
        mViewHolder.yoga = fragmentView.findViewById(R.id.sw_fragment_trainings_yoga);
        mViewHolder.fitness = fragmentView.findViewById(R.id.sw_fragment_trainings_fitness);
        mViewHolder.run.setOnCheckedChangeListener(this);
        mViewHolder.walk.setOnCheckedChangeListener(this);
        mViewHolder.bicycle.setOnCheckedChangeListener(this);
        mViewHolder.hiking.setOnCheckedChangeListener(this);
        mViewHolder.climbing.setOnCheckedChangeListener(this);
        mViewHolder.threadmill.setOnCheckedChangeListener(this);
        mViewHolder.spinning.setOnCheckedChangeListener(this);
        mViewHolder.yoga.setOnCheckedChangeListener(this);
        mViewHolder.fitness.setOnCheckedChangeListener(this);
    }

    /**
     * Order matters: the holder must be filled before initializeViewData and
     * initializeViewListeners, which read its fields.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        getChildFragmentManager();
        final View fragmentView = layoutInflater.inflate(R.layout.fragment_trainings_settings,
                container, false);
        initializeViewHolder(fragmentView);
        initializeViewData(fragmentView);
        initializeViewListeners(fragmentView);
        return fragmentView;
    }

    /**
     * Sets every switch on each time the view is built, so a rebuilt view shows all nine on
     * regardless of earlier taps.
     */
    private void initializeViewData(final View fragmentView) {
        mViewHolder.run.setChecked(true);
        mViewHolder.walk.setChecked(true);
        mViewHolder.bicycle.setChecked(true);
        mViewHolder.hiking.setChecked(true);
        mViewHolder.climbing.setChecked(true);
        mViewHolder.threadmill.setChecked(true);
        mViewHolder.spinning.setChecked(true);
        mViewHolder.yoga.setChecked(true);
        mViewHolder.fitness.setChecked(true);
    }

    private void initializeViewListeners(final View fragmentView) {
    }

    //endregion

    //region Overriden Methods

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_fragment_trainings_run:
                break;
            case R.id.sw_fragment_trainings_walk:
                break;
            case R.id.sw_fragment_trainings_bicycle:
                break;
            case R.id.sw_fragment_trainings_hiking:
                break;
            case R.id.sw_fragment_trainings_climbing:
                break;
            case R.id.sw_fragment_trainings_threadmill:
                break;
            case R.id.sw_fragment_trainings_spinning:
                break;
            case R.id.sw_fragment_trainings_yoga:
                break;
            case R.id.sw_fragment_trainings_fitness:
                break;
        }
    }

    //endregion

    //region Private Classes

    private class ViewHolder {

        Switch run,walk,bicycle,hiking,climbing,threadmill,spinning,yoga,fitness;
    }

    //endregion
}
