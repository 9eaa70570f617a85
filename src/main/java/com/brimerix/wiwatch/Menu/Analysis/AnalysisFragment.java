/*
 * Builds the analysis screen: a tab strip over a ViewPager with five pages for steps, calories,
 * sleep, heart and sport. onCreateView inflates the layout, sets the shared title in MainActivity
 * and finds the tab layout and pager. It then creates a pager adapter on the child fragment
 * manager, fills it with the five page fragments and links the tabs to the pager. The holder must
 * be filled before the data step, which returns early without it.
 */
package com.brimerix.wiwatch.Menu.Analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.Menu.Analysis.Fragments.CalorieAnalysisFragment;
import com.brimerix.wiwatch.Menu.Analysis.Fragments.HeartAnalysisFragment;
import com.brimerix.wiwatch.Menu.Analysis.Fragments.SleepAnalysisFragment;
import com.brimerix.wiwatch.Menu.Analysis.Fragments.SportAnalysisFragment;
import com.brimerix.wiwatch.Menu.Analysis.Fragments.StepAnalysisFragment;
import com.brimerix.wiwatch.R;

import java.util.ArrayList;
import java.util.List;

public class AnalysisFragment extends Fragment {

    private ViewHolder mViewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_analysis, container, false);

        // The title is set on the activity's shared title view each time this view is created, so
        // it appears again when the screen is re-entered.
        MainActivity.getInstance().mTitle.setText("Analiz");

        initializeViewHolder(root);
        // This must run after initializeViewHolder, because it needs the views found there.
        initializeViewData(root);
        initializeViewListeners(root);

        return root;
    }

    private void initializeViewHolder(View root) {
        mViewHolder = new ViewHolder();

        mViewHolder.tabLayout = root.findViewById(R.id.fragment_analysis_tab_layout);
        mViewHolder.pager = root.findViewById(R.id.fragment_analysis_tab_layout_pager);
    }

    private void initializeViewData(View root) {
        if (null == mViewHolder)
            return;

        ViewData viewData = new ViewData();

        // Tabs appear in the order pages are added: position 0 is the step page and position 4 the
        // sport page. Each title is stored at the same index as its fragment.
        viewData.adapter.addFragment(StepAnalysisFragment.newInstance(), "Adım");
        viewData.adapter.addFragment(CalorieAnalysisFragment.newInstance(), "Kalori");
        viewData.adapter.addFragment(SleepAnalysisFragment.newInstance(), "Uyku");
        viewData.adapter.addFragment(HeartAnalysisFragment.newInstance(), "Kalp");
        viewData.adapter.addFragment(SportAnalysisFragment.newInstance(), "Spor");

        mViewHolder.pager.setAdapter(viewData.adapter);
        // setupWithViewPager builds one tab per page and takes each label from getPageTitle.
        mViewHolder.tabLayout.setupWithViewPager(mViewHolder.pager);
    }

    private void initializeViewListeners(View root) {
    }

    /**
     * addFragment keeps these two parallel lists the same length, so position n yields both the
     * fragment and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private class ViewData {
        /**
         * The adapter uses the child fragment manager, so the pages are managed inside this
         * fragment. It is created when ViewData is built during onCreateView, at which point the
         * fragment is attached.
         */
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
    }

    private class ViewHolder {
        TabLayout tabLayout;
        ViewPager pager;
    }
}
