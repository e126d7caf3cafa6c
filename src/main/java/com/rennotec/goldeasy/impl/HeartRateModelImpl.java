package com.rennotec.goldeasy.impl;

import android.content.Context;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.HeartRateModel;
import com.rennotec.goldeasy.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One heart-rate measurement at a time: addHeartRate adds a reading, saveHeartRateData stores the
 * readings' average at the current minute. getLatestHeartRate() is the latest stored bpm of today
 * (0 if none), as the home tile shows it.
 */
public class HeartRateModelImpl {
    private boolean measuring;
    /**
     * addHeartRate stores readings whether or not measuring is on. Only clearHeartRateData empties
     * them.
     */
    private List<Integer> values = new ArrayList<>();

    public HeartRateModelImpl(Context context) {
    }

    public void startMeasure() {
        measuring = true;
    }

    public void pauseMeasure() {
        measuring = false;
    }

    public void resumeMeasure() {
        measuring = true;
    }

    public void stopMeasure() {
        measuring = false;
    }

    public boolean isMeasuring() {
        return measuring;
    }

    public void addHeartRate(int bpm) {
        values.add(bpm);
    }

    /**
     * This is the list itself, not a copy, so changes made through it reach the stored readings.
     */
    public List<Integer> getHeartRateValues() {
        return values;
    }

    public void clearHeartRateData() {
        values.clear();
    }

    public void saveHeartRateData() {
        // With no readings nothing is stored, which also keeps the average from dividing by zero.
        if (values.isEmpty()) {
            return;
        }
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        Calendar now = Calendar.getInstance();
        // The average is an integer, rounded down, and the time is minutes since midnight.
        // Readings 72, 75 and 76 at 14:05 store 74 at minute 845.
        SqlHelper.getInstance().saveHeartRate(MyApplication.userAccount, new HeartRateModel(TimeUtil.nowDate(),
                now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), sum / values.size()));
    }

    public void syncHeartRateData() {
        // saved readings reach the statistics pages through SqlHelper
    }

    public void uploadHeartRateData() {
        // the account server has no heart-rate endpoint
    }

    public int getLatestHeartRate() {
        List<HeartRateModel> list = SqlHelper.getInstance().queryHeartRates(MyApplication.userAccount, TimeUtil.nowDate(), TimeUtil.nowDate());
        // Today's rows come in time order, so the last one is the latest. No rows gives 0.
        return list.isEmpty() ? 0 : list.get(list.size() - 1).rate;
    }
}
