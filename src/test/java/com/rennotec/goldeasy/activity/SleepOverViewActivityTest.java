package com.rennotec.goldeasy.activity;

import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Store;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SleepOverViewActivityTest {

    @Test
    public void showsTheNightTheBandReportedAndStoresIt() throws Exception {
        Store.fresh(RuntimeEnvironment.getApplication());
        HomePersenter home = HomePersenter.getInstance(RuntimeEnvironment.getApplication());
        // the band's night (23:00 light, 00:00 deep, 02:00 awake, 02:15 light until 06:00),
        // handed on as the home tab does
        int[] durations = {60, 120, 15, 225};
        home.setSleepSegments(durations);
        home.setSleepStages(new int[]{1, 0, 2, 1});
        home.setSleepTimes(new int[]{0, 120, 135, 360});
        home.setSleepDuration(285);
        home.setSleepGoal(420);
        home.setSleepQuality(durations);
        home.startSleepTracking();
        home.stopSleepTracking();

        SleepOverViewActivity screen = Robolectric.buildActivity(SleepOverViewActivity.class).setup().get();

        assertEquals("07 hr 00 min", ((TextView) screen.findViewById(R.id.stepValue)).getText().toString());
        assertEquals("02 hr 00 min", ((TextView) screen.findViewById(R.id.deepSleep)).getText().toString());
        assertEquals("04 hr 45 min", ((TextView) screen.findViewById(R.id.lightSleep)).getText().toString());
        assertEquals("1 Times", ((TextView) screen.findViewById(R.id.soberSleep)).getText().toString());
        assertEquals(420, SqlHelper.getInstance().querySleepModels(Store.USER, TimeUtil.nowDate(), TimeUtil.nowDate()).get(0).totalTime);
    }
}
