/*
 * Alarm list screen that, like the add screen, drives the activity's shared common button through
 * a listener registered with MainActivity in onCreateView and unregistered in onDestroy. Pressing
 * the button opens the add screen by name and switches the button to the tick icon. The add
 * screen's own handler later switches it back to the plus icon.
 */
package com.brimerix.wiwatch.Menu.Settings.Alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.settings.Alarm2Setting;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.OnActionEvent;
import com.brimerix.wiwatch.Utils.WriteResponse;

public class AlarmSettingsFragment extends Fragment{

    private class ViewHolder {

    }

    private static final String TAG = "Alarm";
    private ViewHolder mViewHolder;
    private WriteResponse writeResponse = new WriteResponse();
    private FunctionSocailMsgData socialMsgData;
    private OnActionEvent listener;
    /**
     * Static handle to the fragment whose view was created most recently; getInstance returns null
     * before the first onCreateView.
     */
    private static AlarmSettingsFragment mInstance;
    private KProgressHUD hud;

    private void initializeViewHolder(View v) {
        mViewHolder = new ViewHolder();
    }

    private void initializeViewData(View v) { }

    private Alarm2Setting getMultiAlarmSetting() {
        return new Alarm2Setting(16, 33, "1000010", 1, "0000-00-00", true);
    }

    private void initializeViewListeners(View v) {
        listener = new OnActionEvent() {
            @Override
            public void action() {
                MainActivity.getInstance().callFragment("AlarmAddSettingsFragment");
                MainActivity.getInstance().mCommonButton.setImageResource(R.mipmap.tick_icon);
            }
        };

        // Registration happens after the listener is assigned, and onDestroy passes this same
        // reference to unregisterAction so the handler stops reacting once the fragment is gone.
        MainActivity.getInstance().registerAction(listener);
    }

    public static AlarmSettingsFragment getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInstance = this;

        View v = inflater.inflate(R.layout.fragment_alarm_settings, container, false);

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
