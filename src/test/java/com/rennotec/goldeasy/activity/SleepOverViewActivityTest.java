/*
 * Drives the sleep path end to end under Robolectric. It sets up a fresh store and the main
 * screen, then feeds one night into the home tab through onRealDataArrays. It taps the sleep tile
 * and opens SleepOverViewActivity with the intent that tap started. It then checks the overview's
 * formatted totals, and that the night was saved under Store.USER for today.
 */
package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Store;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.fragment.HomePageFragment;
import com.rennotec.goldeasy.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepOverViewActivityTest {

    @Test
    public void showsTheNightTheBandReportedAndStoresIt() throws Exception {
        Store.fresh(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home tab is found by the fragment tag "tab0". The cast fails if another fragment
        // type holds that tag.
        HomePageFragment home = (HomePageFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab0");
        // the band's night (23:00 light, 00:00 deep, 02:00 awake, 02:15 light until 06:00), as
        // HardSdk hands it to the home tab
        home.onRealDataArrays(420, 285, 120, new int[]{1, 0, 2, 1}, new int[]{0, 120, 135, 360}, new int[]{60, 120, 15, 225});

        // the user taps the sleep tile: the home tab pauses as the overview opens
        main.get().findViewById(R.id.rlSleep).performClick();
        // The intent is taken from the main screen's queue before the pause. The overview is then
        // built from that same intent, so it sees whatever extras the tile put in.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        SleepOverViewActivity screen = Robolectric.buildActivity(SleepOverViewActivity.class, next).setup().get();

        // Traced from the arrays: the durations give 60 + 120 + 15 + 225 = 420 min, shown as 07 hr
        // 00 min. Type 0 (deep) gives 120 min, shown as 02 hr 00 min. Type 1 (light) gives 60 +
        // 225 = 285 min, shown as 04 hr 45 min. Type 2 occurs once, shown as 1 Times.
        assertEquals("07 hr 00 min", ((TextView) screen.findViewById(R.id.stepValue)).getText().toString());
        assertEquals("02 hr 00 min", ((TextView) screen.findViewById(R.id.deepSleep)).getText().toString());
        assertEquals("04 hr 45 min", ((TextView) screen.findViewById(R.id.lightSleep)).getText().toString());
        assertEquals("1 Times", ((TextView) screen.findViewById(R.id.soberSleep)).getText().toString());
        // 420 is the first argument handed to onRealDataArrays. It must come back as totalTime of
        // the first sleep model stored for today.
        assertEquals(420, SqlHelper.getInstance().querySleepModels(Store.USER, TimeUtil.nowDate(), TimeUtil.nowDate()).get(0).totalTime);
        main.stop().destroy();
    }
}
