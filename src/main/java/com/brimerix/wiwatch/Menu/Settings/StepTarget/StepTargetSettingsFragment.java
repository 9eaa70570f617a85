/*
 * Lets the user pick a daily step goal from 1000 to 65000 in steps of 1000 and sends it to the
 * watch along with the rest of the profile. onCreateView shows the common button, fills the wheel,
 * preselects the "step_target" value stored in "x1Data", and registers an action with
 * MainActivity. The wheel listener keeps the picked label in selectedValue. The action reloads
 * age, weight, height, sex and sleep goal, calls syncPersonInfo with the new step goal, stores it,
 * shows a toast and goes back. onDestroy unregisters the action and hides the button again.
 */
package com.brimerix.wiwatch.Menu.Settings.StepTarget;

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

public class StepTargetSettingsFragment extends Fragment
{
    private ViewHolder mViewHolder;
    /**
     * Holds the picked label, which is the plain step count as text, so the action can pass it
     * straight to Integer.parseInt.
     */
    private String selectedValue;
    private OnActionEvent listener;

    /**
     * These fields are reloaded from preferences each time the action runs, so the sync carries
     * the current profile.
     */
    private String weight;
    private String sex;
    private int age;
    private int sleepTarget;
    private int height;

    private WriteResponse writeResponse = new WriteResponse();

    public static Fragment newInstance()
    {
        return new StepTargetSettingsFragment();
    }

    private class ViewHolder
    {
        WheelView step;


    }

    private void InitializeViewHolder(View view)
    {
        mViewHolder = new ViewHolder();

        mViewHolder.step = view.findViewById(R.id.wh_fragment_step_target);
        mViewHolder.step.setWheelAdapter(new ArrayWheelAdapter(MainActivity.getInstance()));
        mViewHolder.step.setSkin(WheelView.Skin.Holo);
        mViewHolder.step.setWheelData(getData());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        mViewHolder.step.setStyle(style);
    }

    /**
     * Builds 65 labels from "1000" to "65000". Index k stands for (k+1)*1000 steps, so index 7 is
     * "8000".
     */
    private List getData()
    {
        List list = new ArrayList();

        for(int i = 1; i <= 65; i++)
            list.add("" + (i * 1000));

        return list;
    }

    private void InitializeViewData(View view)
    {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);


        // The stored goal is turned back into text and looked up in the list: 8000 matches "8000"
        // at index 7, and a value not in the list gives -1.
        int index = getData().indexOf(""+sharedPreferences.getInt("step_target", PREF_FILES.NOT_EXIST_INT));

        mViewHolder.step.setSelection(index);
    }

    private void InitializeViewListeners(View view)
    {
        mViewHolder.step.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener()
        {
            @Override
            public void onItemSelected(int position, Object o)
            {
                // The wheel label is the number itself, so no unit parsing is needed here, unlike
                // the sleep screen.
                selectedValue = (String)mViewHolder.step.getSelectionItem();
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
                // The stored sleep goal is sent back unchanged alongside the new step goal.
                sleepTarget = sharedPreferences.getInt("sleep_target", PREF_FILES.NOT_EXIST_INT);

                // Weight is stored as a decimal string; the cast drops the fraction, so "72.8" is
                // sent as 72.
                int myWeight = (int) Double.parseDouble(weight);


                // Sends the profile with the picked step goal in the step position. When the watch
                // answers, the callback stores the same goal again.
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).syncPersonInfo(
                        writeResponse,new IPersonInfoDataListener()
                        {
                            @Override
                            public void OnPersoninfoDataChange(EOprateStauts eOprateStauts)
                            {
                                SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                                sharedPreferences.edit().putInt("step_target", Integer.parseInt(selectedValue)).apply();
                            }
                        },
                        new PersonInfoData(ESex.valueOf(sex), height, myWeight, age, Integer.parseInt(selectedValue) /*stepTarget*/, sleepTarget/*sleepTarget*/));

                // Saves the goal and leaves the screen right after the request, without waiting
                // for the watch's answer.
                sharedPreferences.edit().putInt("step_target", Integer.parseInt(selectedValue)).apply();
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
        getChildFragmentManager();
        // Shows the shared button while this screen is open; onDestroy hides it.
        MainActivity.getInstance().setVisibilityCommonButton(View.VISIBLE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step_target_settings, container, false);
        InitializeViewHolder(view);
        InitializeViewData(view);
        InitializeViewListeners(view);
        return view;
    }

    /**
     * Unregisters this screen's action and hides the shared button, undoing the two MainActivity
     * calls made while the view was created.
     */
    public void onDestroy()
    {
        super.onDestroy();
        MainActivity.getInstance().unregisterAction(listener);
        MainActivity.getInstance().setVisibilityCommonButton(View.GONE);
    }
}
