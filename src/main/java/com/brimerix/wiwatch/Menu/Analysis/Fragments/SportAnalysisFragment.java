/*
 * Lists stored sport records in a RecyclerView, ordered by CRC from highest to lowest.
 * onCreateView inflates the layout, looks up the list view, copies every record from the shared
 * DBHelper map into a new list, sorts it and hands it to SportAnalysisFragmentAdapter.
 */
package com.brimerix.wiwatch.Menu.Analysis.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimerix.wiwatch.DbModel.DBSportModelOriginHeadData;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.Menu.Analysis.Fragments.Adapter.SportAnalysisFragmentAdapter;
import com.brimerix.wiwatch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SportAnalysisFragment extends Fragment {
    private ViewHolder mViewHolder;
    /**
     * Holds the list given to the adapter along with the adapter, so both stay reachable from the
     * fragment.
     */
    private ViewData mViewData;

    public static Fragment newInstance() {
        return new SportAnalysisFragment();
    }

    private void initializeViewHolder(View view) {
        mViewHolder = new ViewHolder();
        mViewHolder.listView = view.findViewById(R.id.lv_fragment_analysis_sport);
    }

    private void initializeViewData(View view) {
        // Requires initializeViewHolder to have run first.
        if(mViewHolder == null)
            return;

        mViewData = new ViewData();
        // The copy keeps the sort from touching the map's own collection.
        mViewData.mListData = new ArrayList<>(DBHelper.getInstance().dbSportModelOriginHeadData.values());

        sort(mViewData.mListData);
        LinearLayoutManager manager = new LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
        mViewHolder.listView.setLayoutManager(manager);
        mViewData.adapter = new SportAnalysisFragmentAdapter(this, getActivity(), mViewData.mListData);
        mViewHolder.listView.setAdapter(mViewData.adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_sport, container, false);
        initializeViewHolder(view);
        initializeViewData(view);
        initializeViewListeners(view);
        return view;
    }

    private void sort(List<DBSportModelOriginHeadData> list){
        // This orders by CRC, highest first; equal CRCs compare as equal, as the sort's contract
        // asks.
        Collections.sort(list, (val1, val2) -> {
            // Returning 1 when the first CRC is smaller puts larger CRCs first, for example 30,
            // 20, 10.
            if(val1.getCrc()  < val2.getCrc()){
                return 1;
            }else if(val1.getCrc() == val2.getCrc()){
                return 0;
            }else{
                return -1;
            }
        });
    }

    private void initializeViewListeners(View view) {

    }

    private class ViewHolder{
        RecyclerView listView;
    }

    private class ViewData{
        List<DBSportModelOriginHeadData> mListData;
        SportAnalysisFragmentAdapter adapter;
    }

}
