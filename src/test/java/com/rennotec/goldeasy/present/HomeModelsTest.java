/*
 * Checks that the home tab's presenters store what they are handed. HomePersenter keeps the day's
 * steps, distance, goal and hourly steps, which StepStatisticManage then finds for today.
 * HeartRatePersenter stores one averaged reading per finished measurement, under Store.USER only.
 * Store.fresh in setUp gives each test an empty store.
 */
package com.rennotec.goldeasy.present;

import android.content.Context;

import com.rennotec.goldeasy.Store;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.manager.StepStatisticManage;
import com.rennotec.goldeasy.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeModelsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Store.fresh(context);
    }

    @Test
    public void liveStepsAreStoredWithTheirHoursForTheStatistics() {
        HomePersenter home = HomePersenter.getInstance(context);
        Map<Integer, Integer> hours = new HashMap<>();
        // Keys are minutes from midnight, 07:00 and 08:00; the stored day must give back an equal
        // map.
        hours.put(420, 1200);
        hours.put(480, 2000);
        // as the home tab hands on a live update and then the bracelet's hours
        home.setStepGoal(8000);
        home.setTodayDistance(2.5f);
        home.setTodaySteps(3200);
        home.setHourlySteps(hours);
        home.resetSteps();
        // clearData must zero the figures in memory. Since refreshData then brings back 3200, 2.5
        // and 8000, the calls before clearData must already have stored them.
        home.clearData();
        assertEquals(0, home.getTodaySteps());

        home.refreshData();
        assertEquals(3200, home.getTodaySteps());
        assertEquals(2.5f, home.getTodayDistance(), 0.001);
        assertEquals(8000, home.getStepGoal());
        StepInfos day = StepStatisticManage.getInstance(context).fetchStepInfos(TimeUtil.nowDate());
        assertEquals(3200, day.getStep());
        assertEquals(hours, day.getStepOneHourInfo());
    }

    @Test
    public void finishedHeartRateMeasurementIsStoredAsItsAverage() {
        HeartRatePersenter heart = HeartRatePersenter.getInstance(context);
        assertEquals(0, heart.getLatestHeartRate());
        // readings, then the end of the measurement, as the home tab hands them on
        heart.startMeasure();
        heart.addHeartRate(70);
        heart.addHeartRate(81);
        heart.resumeMeasure();
        heart.saveHeartRateData();
        heart.stopMeasure();

        // 70 and 81 average to 75.5, kept as 75. The day must then hold exactly one stored reading
        // for Store.USER and none for the visitor account.
        assertEquals(75, heart.getLatestHeartRate());
        assertEquals(1, SqlHelper.getInstance().queryHeartRates(Store.USER, TimeUtil.nowDate(), TimeUtil.nowDate()).size());
        assertEquals(0, SqlHelper.getInstance().queryHeartRates("visitor", TimeUtil.nowDate(), TimeUtil.nowDate()).size());
    }
}
