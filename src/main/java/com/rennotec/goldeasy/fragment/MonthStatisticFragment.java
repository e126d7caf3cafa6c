/*
 * Hosts the monthly statistics as a swipeable pager of MonthFragment pages, built on demand
 * through the child fragment manager. The adapter reports 1000 pages, and the pager opens on the
 * last page, which maps to the current month. An UpdateUI event reattaches the adapter so that the
 * shown pages are rebuilt and reload their data.
 */
package com.rennotec.goldeasy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.eventbus.UpdateUI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MonthStatisticFragment extends BaseFragment {


    ViewPager pager;
    ScreenSlidePagerAdapter pagerAdapter;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView= inflater.inflate(R.layout.month_stati_fragemt, container,false);
        pager= (ViewPager) rootView.findViewById(R.id.vp_month_statistical);
        pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // 1000 is past the last index, 999. ViewPager clamps it to 999, the page for the current
        // month.
        pager.setCurrentItem(1000);
        return rootView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * FragmentStatePagerAdapter destroys pages that leave the pager and keeps only their saved
     * state, so a month page is rebuilt from its arguments.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {

            return MonthFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 1000;
        }
    }

    @Subscribe
    public void onUpdateUI(UpdateUI updateUI){
        System.out.println("Update: ------------------------");
        // Setting the adapter again makes the pager drop its current pages and call getItem for
        // new ones, so each shown month reloads from the managers.
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(1000);
    }

}
