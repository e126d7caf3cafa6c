package com.rennotec.goldeasy.manager;

import android.content.Context;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.SleepModel;
import com.rennotec.goldeasy.utils.DateUtils;
import com.rennotec.goldeasy.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep statistics for the day, week and month pages, read from SqlHelper for the current user.
 * Nothing is cached: the get* and fetch* queries are the same. The extract and process methods
 * leave their results in fields for the getters that follow them.
 */
public class SleepStatisticManage {
    private static SleepStatisticManage instance;

    int allDurationTime;
    int[] durationTimes;
    int[] perDurationTime;
    int[] durationStatus;
    int[] timePoints;
    List<Integer> durationStartPos;
    String startSleepTime;
    String endSleepTime;

    List<Integer> sleepLabels;
    List<Integer> sleepValues;
    List<Integer> dayIndexes;
    List<Integer> daySleeps;

    /**
     * The context argument is not used.
     */
    public static SleepStatisticManage getInstance(Context context) {
        if (instance == null) {
            instance = new SleepStatisticManage();
        }
        return instance;
    }

    public SleepModel getSleepModel(String date) {
        return fetchSleepModel(date);
    }

    /** The night that ended on date, or null. */
    public SleepModel fetchSleepModel(String date) {
        List<SleepModel> list = SqlHelper.getInstance().querySleepModels(MyApplication.userAccount, date, date);
        // Only the first row of that date is taken.
        return list.isEmpty() ? null : list.get(0);
    }

    public void parseSleepModel(SleepModel model) {
        // The model must carry its arrays, because the loop below reads durationTimeArray
        // directly.
        durationTimes = model.durationTimeArray;
        durationStatus = model.sleepStatueArray;
        timePoints = model.timePointArray;
        // The total is the sum of the runs' minutes. Runs of 30, 45 and 20 give 95.
        allDurationTime = 0;
        for (int duration : durationTimes) {
            allDurationTime += duration;
        }
    }

    public int getAllDurationTime() {
        return allDurationTime;
    }

    public int[] getDurationTimes() {
        return durationTimes;
    }

    public void setDurationTimes(int[] durationTimes) {
        this.durationTimes = durationTimes;
    }

    public void processDurations() {
        // This is a copy, so later changes to durationTimes leave perDurationTime as it was.
        perDurationTime = durationTimes.clone();
    }

    /** Each run starts its length before the minute it ends at; the night ends with the last run. */
    public void processSleepTimes() {
        // Call parseSleepModel and processDurations first. There must be at least one run, and at
        // least as many time points as runs.
        durationStartPos = new ArrayList<>();
        for (int i = 0; i < perDurationTime.length; i++) {
            // Adding a full day before the modulo keeps starts before midnight positive. A
            // 90-minute run ending at minute 30 (00:30) starts at 1380 (23:00).
            durationStartPos.add((timePoints[i] - perDurationTime[i] + 24 * 60) % (24 * 60));
        }
        // The night starts where the first run starts and ends at the last time point.
        startSleepTime = TimeUtil.minutesToClock(durationStartPos.get(0));
        endSleepTime = TimeUtil.minutesToClock(timePoints[timePoints.length - 1]);
    }

    public String getStartSleepTime() {
        return startSleepTime;
    }

    public String getEndSleepTime() {
        return endSleepTime;
    }

    public int[] getPerDurationTime() {
        return perDurationTime;
    }

    public int[] getDurationStatus() {
        return durationStatus;
    }

    public List<Integer> getDurationStartPos() {
        return durationStartPos;
    }

    /**
     * dayOfWeek is not used.
     */
    public List getWeekList(String sunday, int dayOfWeek) {
        return fetchWeekList(sunday);
    }

    public List fetchWeekList(String sunday) {
        return SqlHelper.getInstance().querySleepModels(MyApplication.userAccount, sunday, DateUtils.addDays(sunday, 6));
    }

    /** Nights with sleep only: sleepLabels the minutes, sleepValues the weekday slot (Sunday 0). */
    public void extractDailySleep(List<SleepModel> list) {
        sleepLabels = new ArrayList<>();
        sleepValues = new ArrayList<>();
        for (SleepModel model : list) {
            // Nights without sleep get no bar.
            if (model.totalTime > 0) {
                sleepLabels.add(model.totalTime);
                // sleepLabels and sleepValues stay paired by position.
                sleepValues.add(TimeUtil.dayOfWeekOf(model.date));
            }
        }
    }

    public List<Integer> getSleepLabels() {
        return sleepLabels;
    }

    public List<Integer> getSleepValues() {
        return sleepValues;
    }

    public int sumSleepMinutes(List<SleepModel> list) {
        int sum = 0;
        for (SleepModel model : list) {
            sum += model.totalTime;
        }
        return sum;
    }

    public int sumSleeps(List<SleepModel> list) {
        return sumSleepMinutes(list);
    }

    /** date: any day of the month, "yyyy-MM-dd" */
    public List getMonthList(String date, int month) {
        // This cuts the day off the date, leaving its yyyy-MM. The month argument is not used.
        return fetchMonthList(date.substring(0, date.lastIndexOf("-")));
    }

    /** month: "yyyy-MM" */
    public List fetchMonthList(String month) {
        // Querying from day 01 to day 31 covers the days of any month.
        return SqlHelper.getInstance().querySleepModels(MyApplication.userAccount, month + "-01", month + "-31");
    }

    /** Nights with sleep only: dayIndexes the day of month from 0, daySleeps the minutes. */
    public void extractDaySleeps(List<SleepModel> list) {
        dayIndexes = new ArrayList<>();
        daySleeps = new ArrayList<>();
        for (SleepModel model : list) {
            if (model.totalTime > 0) {
                // date is yyyy-MM-dd, so the 1st of the month is index 0.
                dayIndexes.add(Integer.valueOf(model.date.split("-")[2]) - 1);
                daySleeps.add(model.totalTime);
            }
        }
    }

    public List<Integer> getDayIndexes() {
        return dayIndexes;
    }

    public List<Integer> getDaySleeps() {
        return daySleeps;
    }
}
