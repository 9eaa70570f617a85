/*
 * Lets the user pick a nightly sleep goal from a wheel of half-hour labels and saves it as a count
 * of minutes. onCreateView fills the wheel, preselects the stored goal and registers an action
 * with MainActivity. When the action runs, it reloads the other profile fields from the "x1Data"
 * preferences and turns the chosen label into minutes. It then sends the whole profile to the
 * watch through syncPersonInfo, stores the goal locally and goes back. The wheel listener and the
 * action share selectedValue, and onDestroy undoes the two MainActivity calls made while the view
 * was created.
 */
package com.brimerix.wiwatch.Menu.Settings.SleepTarget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Utils.OnActionEvent;
import com.brimerix.wiwatch.Utils.WriteResponse;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class SleepTargetSettingsFragment extends Fragment
{
    private ViewHolder mViewHolder;
    /**
     * Holds the wheel's current label until the action runs. The action then overwrites it with
     * the minute count as a string, so "2sa 30dk" becomes "150".
     */
    private String selectedValue;
    private OnActionEvent listener;

    /**
     * These profile values are reloaded from preferences on each action, because syncPersonInfo
     * takes the whole profile and not just the sleep goal.
     */
    private String weight;
    private String sex;
    private int age;
    private int stepTarget;
    private int height;

    private WriteResponse writeResponse = new WriteResponse();
    private boolean mConnection = false;;

    private class ViewHolder
    {
        WheelView sleep;


    }

    private void InitializeViewHolder(View view)
    {
        mViewHolder = new ViewHolder();

        mViewHolder.sleep = view.findViewById(R.id.wh_fragment_sleep_target);
        mViewHolder.sleep.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.sleep.setSkin(WheelView.Skin.Holo);
        mViewHolder.sleep.setWheelData(getData());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        mViewHolder.sleep.setStyle(style);
    }

    /**
     * Builds 31 labels in ascending half-hour steps: "30dk", then the pair "isa" and "isa 30dk"
     * for each i from 1 to 15. Index k therefore stands for (k+1)*30 minutes, so index 2 is "1sa
     * 30dk", which is 90 minutes. InitializeViewData and the action both depend on this exact
     * spacing.
     */
    private List getData()
    {
        List list = new ArrayList();
        list.add("30dk");

        for(int i = 1; i <= 15; i++)
        {
            list.add(i + "sa");
            list.add(i + "sa 30dk");
        }

        return list;
    }

    private void InitializeViewData(View view)
    {
        SharedPreferences sharedPreferences = MainActivity.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);

        int sleepTarget = sharedPreferences.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);
        // A stored 150 splits into hour 2 and minute 30, which the branches below turn into "2sa
        // 30dk", found at index 4.
        int hour = sleepTarget / 60;
        int minute = sleepTarget % 60;

        // A stored 30 gives "30dk", the list's first entry; when the key is absent indexOf returns
        // -1.
        String valueStr = "";
        // Each branch must spell the label exactly as getData does, or indexOf finds no match.
        if(minute == 0)
            valueStr = hour + "sa";
        else if(hour == 0)
            valueStr = minute + "dk";
        else
            valueStr = hour + "sa " + minute + "dk";

        int index = getData().indexOf(valueStr);

        mViewHolder.sleep.setSelection(index);
    }

    private void InitializeViewListeners(View view)
    {
        mViewHolder.sleep.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener()
        {
            @Override
            public void onItemSelected(int position, Object o)
            {
                // Reads the label from the wheel itself and keeps it for the action to parse.
                selectedValue = (String)mViewHolder.sleep.getSelectionItem();
            }
        });

        listener = new OnActionEvent()
        {
            @Override
            public void action()
            {
                SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                age = sharedPreferences.getInt("age", PREF_FILES.NOT_EXIST_INT);
                weight = sharedPreferences.getString("weight", PREF_FILES.NOT_EXIST_STRING);
                height = sharedPreferences.getInt("height", PREF_FILES.NOT_EXIST_INT);
                sex = sharedPreferences.getString("sex", PREF_FILES.NOT_EXIST_STRING);
                stepTarget = sharedPreferences.getInt("step_target", PREF_FILES.NOT_EXIST_INT);

                // Weight is stored as a decimal string, and the cast drops the fraction, so "72.8"
                // is sent as 72.
                int myWeight = (int) Double.parseDouble(weight);

                // Splitting on the space gives two parts for "2sa 30dk" and one part for
                // single-unit labels such as "3sa" or "30dk".
                String[] spinnerValues = selectedValue.split(" ");
                String[] hour = spinnerValues[0].split("sa");

                int minute = 0;

                if(spinnerValues.length == 2)
                {
                    String[] minuteParts = spinnerValues[1].split("dk");

                    // With two parts, the first counts 60 minutes each and the second adds plain
                    // minutes: "2sa 30dk" gives 2*60 + 30 = 150.
                    minute = Integer.valueOf(hour[0]) * 60;
                    minute += Integer.valueOf(minuteParts[0]);
                }
                else
                {
                    // With one part, the suffix decides the unit: "30dk" gives 30 and "3sa" gives
                    // 3*60 = 180.
                    if(spinnerValues[0].contains("dk"))
                    {
                        String[] parts = spinnerValues[0].split("dk");
                        minute = Integer.valueOf(parts[0]);
                    }
                    else if(spinnerValues[0].contains("sa"))
                    {
                        String[] parts = spinnerValues[0].split("sa");
                        minute = Integer.valueOf(parts[0]) * 60;
                    }
                }

                // From here on, selectedValue holds minutes, which both the local save and the
                // callback below parse back to an int.
                selectedValue = String.valueOf(minute);


                // Sends the reloaded profile with the new sleep goal as the last argument. When
                // the watch answers, the callback writes the same goal again and shows its own
                // toast.
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).syncPersonInfo(
                        writeResponse,new IPersonInfoDataListener()
                        {
                            @Override
                            public void OnPersoninfoDataChange(EOprateStauts eOprateStauts)
                            {
                                SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                                sharedPreferences.edit().putInt("sleep_target", Integer.parseInt(selectedValue)).apply();
                                // The application's context: the watch may answer after the screen is gone.
                                Toast.makeText(MainApplication.getInstance(), "Adım Başarı ile kaydediidi.", Toast.LENGTH_LONG).show();
                            }
                        },
                        new PersonInfoData(ESex.valueOf(sex), height, myWeight, age, stepTarget/*stepTarget*/, Integer.parseInt(selectedValue)/*sleepTarget*/));

                // Saves the goal and leaves the screen straight after the request, without waiting
                // for the watch's answer.
                sharedPreferences.edit().putInt("sleep_target", Integer.parseInt(selectedValue)).apply();
                Toasty.success(MainActivity.getInstance(), "Başarı ile kaydedildi",Toast.LENGTH_LONG, true).show();
                MainActivity.getInstance().onBackPressed();
            }
        };

        MainActivity.getInstance().registerAction(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sleep_target_settings, container, false);
        // Shows the shared button while this screen is open; onDestroy hides it again.
        MainActivity.getInstance().setVisibilityCommonButton(View.VISIBLE);
        InitializeViewHolder(view);
        InitializeViewData(view);
        InitializeViewListeners(view);
        return view;
    }

    /**
     * Unregisters the action that InitializeViewListeners registered and hides the button that
     * onCreateView made visible.
     */
    public void onDestroy()
    {
        super.onDestroy();

        MainActivity.getInstance().unregisterAction(listener);
        MainActivity.getInstance().setVisibilityCommonButton(View.GONE);
    }
}
