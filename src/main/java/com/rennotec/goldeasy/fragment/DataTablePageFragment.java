/*
 * Hosts the statistics screen: a title bar over a three-page ViewPager of day, week and month
 * pages, with three text tabs above it. The pager and the tabs stay in step in both directions.
 * Tapping a tab moves the pager through onClick, and every page change calls highlightTab through
 * the listener set in initPageListener. Page indexes 0, 1 and 2 come from the order in which
 * onCreateView adds the fragments, so onClick and highlightTab both depend on that order.
 */
package com.rennotec.goldeasy.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.adapter.FragmentsAdapter;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.view.TopTitleLableView;

import java.util.ArrayList;
import java.util.List;

public class DataTablePageFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    TopTitleLableView titleView;
    private FragmentsAdapter adapter;
    ViewPager viewPager;
    DayStatisticFragment dayFragment;

    List<Fragment> fragments;

    TextView dayTab;
    TextView weekTab;
    TextView monthTab;


    /**
     * Must run after viewPager is found and its adapter set. Only onPageSelected acts, so the
     * highlight follows both swipes and the setCurrentItem calls made by onClick.
     */
    void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resets all three tabs to white first, so only one tab is ever highlighted. Any position
     * other than 0 or 1 falls to the default branch and highlights month. Example: position 1
     * leaves day and month white and turns week to rgb(229, 92, 89).
     */
    void highlightTab(int position) {
        dayTab.setTextColor(Color.WHITE);
        weekTab.setTextColor(Color.WHITE);
        monthTab.setTextColor(Color.WHITE);

        switch (position) {
            case 0:
                dayTab.setTextColor(Color.rgb(229, 92, 89));
                break;
            case 1:
                weekTab.setTextColor(Color.rgb(229, 92, 89));
                break;
            default:
                monthTab.setTextColor(Color.rgb(229, 92, 89));
                break;
        }
    }

    /**
     * Maps each tab's view id to its page index and sets no colour itself; the page change reaches
     * highlightTab through the listener. Clicks from any other view match no case and are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.day:
                viewPager.setCurrentItem(0);
                break;
            case R.id.month:
                viewPager.setCurrentItem(2);
                break;
            case R.id.week:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistic, container, false);
        titleView = (TopTitleLableView) rootView.findViewById(R.id.topTitle);
        viewPager = (ViewPager) rootView.findViewById(R.id.contain);
        dayTab = (TextView) rootView.findViewById(R.id.day);
        weekTab = (TextView) rootView.findViewById(R.id.week);
        monthTab = (TextView) rootView.findViewById(R.id.month);

        titleView.getBackView().setVisibility(View.GONE);
        // From KITKAT on, the status bar is made translucent, so the title bar is grown to 72dp
        // and its back and title views are pushed down 22dp to keep them clear of the status bar
        // drawn over them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //适配沉浸式状态栏
            this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // One LayoutParams object is applied to both the title view and its inner layout, so
            // both take the same 72dp height.
            ViewGroup.LayoutParams titleparams = titleView.getTitleRl().getLayoutParams();
            titleparams.height = DensityUtils.dp2px(getContext(), 72);
            titleView.setLayoutParams(titleparams);
            titleView.getTitleRl().setLayoutParams(titleparams);
            titleView.getBackView().setPadding(DensityUtils.dp2px(getContext(), 14), DensityUtils.dp2px(getContext(), 22), 0, 0);
            titleView.getTitleView().setPadding(0, DensityUtils.dp2px(getContext(), 22), 0, 0);
        }
        // Add order fixes the page indexes: day 0, week 1, month 2, matching onClick and
        // highlightTab.
        dayFragment = new DayStatisticFragment();
        fragments = new ArrayList<>();
        fragments.add(dayFragment);
        fragments.add(new WeekStatisticFragment());
        fragments.add(new MonthStatisticFragment());
        // The child fragment manager ties the three pages to this fragment, so they are torn down
        // along with it.
        adapter = new FragmentsAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        initPageListener();
        // A limit of 4 exceeds the two neighbours any page can have, so all three pages are kept
        // alive once created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);

        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        // The pager already sits at page 0 after setAdapter, so setCurrentItem(0) selects no new
        // page and the listener never fires; the day tab is therefore coloured by hand here.
        dayTab.setTextColor(Color.rgb(229, 92, 89));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
