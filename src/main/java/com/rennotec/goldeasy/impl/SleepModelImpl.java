package com.rennotec.goldeasy.impl;

import android.content.Context;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.SleepModel;
import com.rennotec.goldeasy.utils.TimeUtil;

import java.util.List;

/**
 * Last night's sleep for the home tab and its screens, from the bracelet's arrays (SleepModel has
 * their meaning). The total, deep and light sleep are minutes; getSleepStages() gives the runs'
 * statuses, whose 2s the sleep overview counts as times awake.
 */
public class SleepModelImpl {
    private int total;
    private int deep;
    private int light;
    private int[] segments;
    private int[] stages;
    private int[] timePoints;

    public SleepModelImpl(Context context) {
    }

    /** Loads the night that ended today. */
    public void refreshData() {
        List<SleepModel> list = SqlHelper.getInstance().querySleepModels(MyApplication.userAccount, TimeUtil.nowDate(), TimeUtil.nowDate());
        // With no stored night the fields keep what they held, so call clearData first for a blank
        // day.
        if (!list.isEmpty()) {
            // Only the first of today's rows is used.
            SleepModel model = list.get(0);
            total = model.totalTime;
            deep = model.deepTime;
            light = model.lightTime;
            segments = model.durationTimeArray;
            stages = model.sleepStatueArray;
            timePoints = model.timePointArray;
        }
    }

    public void clearData() {
        total = 0;
        deep = 0;
        light = 0;
        segments = null;
        stages = null;
        timePoints = null;
    }

    public void setSleepSegments(int[] segments) {
        // The array itself is held, not a copy.
        this.segments = segments;
    }

    public void setSleepStages(int[] stages) {
        this.stages = stages;
    }

    public void setSleepTimes(int[] timePoints) {
        this.timePoints = timePoints;
    }

    public void setTotalSleep(int total) {
        this.total = total;
    }

    public void setLightSleep(int light) {
        this.light = light;
    }

    /** The runs' lengths: deep sleep is the sum of the deep (status 0) runs. */
    public void countDeepSleep(int[] durations) {
        // Deep sleep is recomputed from zero on each call. stages is read by the index of
        // durations, so setSleepStages must come first with at least as many entries.
        deep = 0;
        for (int i = 0; i < durations.length; i++) {
            // Only runs of status 0 add their minutes. Durations 30, 45, 20 with stages 0, 1, 0
            // give 50.
            deep += stages[i] == 0 ? durations[i] : 0;
        }
    }

    public int getTotalSleep() {
        return total;
    }

    public int getDeepSleep() {
        return deep;
    }

    public int getLightSleep() {
        return light;
    }

    public int[] getSleepStages() {
        return stages;
    }

    public void startSleepTracking() {
        // the bracelet tracks sleep itself
    }

    /** Stores the night as today's. */
    public void stopSleepTracking() {
        // This saves the fields exactly as they stand, so refresh or set them first.
        SqlHelper.getInstance().saveSleepModel(MyApplication.userAccount,
                new SleepModel(TimeUtil.nowDate(), total, deep, light, segments, stages, timePoints));
    }

    /**
     * Nothing here zeroes the fields. Only clearData does.
     */
    public void resetSleep() {
        // the night stays until clearData
    }
}
