/*
 * Hosts four tab fragments in one container above a row of equally wide text tabs. addTab attaches
 * each fragment under the tag "tab" plus its index and adds its tab view, and selectTab shows one
 * fragment and hides the rest. Tab views and fragments are added in the same order, so index i
 * names the same tab in tabs and in the tab bar.
 */
package com.rennotec.goldeasy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.fragment.DataTablePageFragment;
import com.rennotec.goldeasy.fragment.HomePageFragment;
import com.rennotec.goldeasy.fragment.MyFragment;
import com.rennotec.goldeasy.fragment.SettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tab fragments above a tab bar. Each tab is one addTab line; a tab's
 * fragment stays alive while another tab is shown.
 */
public class MainActivity extends FragmentActivity {

    private final List<Fragment> tabs = new ArrayList<>();
    private LinearLayout tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (LinearLayout) findViewById(R.id.tabBar);
        addTab(new HomePageFragment(), R.string.tab_home);
        addTab(new DataTablePageFragment(), R.string.tab_statistics);
        addTab(new SettingFragment(), R.string.tab_settings);
        addTab(new MyFragment(), R.string.tab_me);
        selectTab(0);
    }

    private void addTab(Fragment fragment, int titleId) {
        // Read before the fragment is added, so it is this tab's position in both tabs and the tab
        // bar; the click listener keeps it.
        final int index = tabs.size();
        // After a restart the fragment manager brings the tab back under its tag.
        FragmentManager manager = getSupportFragmentManager();
        Fragment kept = manager.findFragmentByTag("tab" + index);
        if (kept == null) {
            // commitNow attaches the fragment at once, so the show and hide in selectTab act on an
            // added fragment.
            manager.beginTransaction().add(R.id.mainContent, fragment, "tab" + index).commitNow();
            kept = fragment;
        }
        // A restored fragment wins over the new instance, which is then dropped, so a restart does
        // not stack two copies.
        tabs.add(kept);
        TextView tab = new TextView(this);
        tab.setText(titleId);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the bar.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
            tabs.get(i).setUserVisibleHint(i == index);
            if (i == index) transaction.show(tabs.get(i));
            else transaction.hide(tabs.get(i));
        }
        transaction.commit();
    }
}
