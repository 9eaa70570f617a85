/*
 * Alarm creation screen whose only behaviour is a handler for the activity's shared common button.
 * The handler is registered with MainActivity when the view is created and unregistered in
 * onDestroy. Pressing the button restores the plus icon, pops this screen off the parent back
 * stack, opens the alarm list screen by name and then calls save.
 */
package com.brimerix.wiwatch.Menu.Settings.Alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.OnActionEvent;

public class AlarmAddSettingsFragment extends Fragment {

    /**
     * Set to the newest instance each time onCreateView runs, so getInstance returns null until a
     * view has been created.
     */
    private static AlarmAddSettingsFragment mInstance;
    private ViewHolder mViewHolder;
    private OnActionEvent listener;

    private class ViewHolder {

    }

    private void initializeViewHolder(View v) {
        mViewHolder = new ViewHolder();
    }

    private void initializeViewListeners(View v) {
        // The icon swap mirrors the alarm list screen, which switches the button to the tick icon
        // when it opens this one.
        listener = new OnActionEvent() {
            @Override
            public void action() {
                MainActivity.getInstance().mCommonButton.setImageResource(R.mipmap.plus_icon);

                FragmentManager fm = getParentFragmentManager();
                fm.popBackStack();

                MainActivity.getInstance().callFragment("AlarmSettingsFragment");

                save();
            }
        };

        MainActivity.getInstance().registerAction(listener);
    }

    private void initializeViewData(View v) { }

    public void save() {

    }

    public static AlarmAddSettingsFragment getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInstance = this;

        getChildFragmentManager();

        View v = inflater.inflate(R.layout.fragment_alarm_add_settings, container, false);

        initializeViewHolder(v);
        initializeViewData(v);
        initializeViewListeners(v);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.getInstance().unregisterAction(listener);
    }
}
