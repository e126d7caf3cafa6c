/*
 * Shows weeks as swipeable WeekFragment pages in a ViewPager and rebuilds them whenever an
 * UpdateUI event arrives.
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

public class WeekStatisticFragment extends BaseFragment {
    ViewPager viewPager;
    ScreenSlidePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.week_stati_fragemt, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_week_statistical);
        pagerAdapter = new ScreenSlidePagerAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // getCount is 1000, so ViewPager clamps item 1000 to the last position, 999, which
        // WeekFragment maps to the current week. Earlier weeks lie to the left.
        viewPager.setCurrentItem(1000);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateUI(UpdateUI updateUI) {
        System.out.println("Update: ------------------------");

        // Setting the same adapter again makes ViewPager discard its pages and ask for new
        // WeekFragments, which reload their data; the next line returns to the current week.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1000);
    }

    /**
     * Creates a fresh WeekFragment for each position on demand. FragmentStatePagerAdapter keeps
     * only pages near the current one alive and saves the state of the rest.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WeekFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 1000;
        }
    }
}
