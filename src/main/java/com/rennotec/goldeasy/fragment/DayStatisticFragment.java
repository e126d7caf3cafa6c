/*
 * Hosts the day pages in a ViewPager backed by a state pager adapter with 1000 positions;
 * DayFragment.newInstance builds each page, and the pager opens at position 1000. An UpdateUI
 * event sets the same adapter again and jumps back to that position, which makes the pager tear
 * down its pages and create them again through getItem, so each page reloads its data. EventBus
 * registration lasts from onCreate to onDestroy.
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

public class DayStatisticFragment extends BaseFragment {
    ScreenSlidePagerAdapter pagerAdapter;
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.day_statisc_viewpager, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.vp_day_statistica);

        pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // getCount is 1000, so the valid positions are 0 to 999, and ViewPager clamps 1000 down to
        // 999. That last page maps to today in DayFragment, with earlier days to the left.
        viewPager.setCurrentItem(1000);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateUI(UpdateUI update) {
        System.out.println("Update: ------------------------");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1000);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A state adapter keeps only saved state for pages away from the current one, so 1000
     * positions do not mean 1000 live fragments.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return DayFragment.newInstance(position);
        }

        /**
         * Fixed at 1000, which caps how far back the pager reaches: with the last page as today,
         * position 0 is 999 days earlier.
         */
        @Override
        public int getCount() {
            return 1000;
        }
    }
}
