package com.rennotec.goldeasy.manager;

import android.content.Context;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.HeartRateModel;
import com.rennotec.goldeasy.utils.DateUtils;
import com.rennotec.goldeasy.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Heart-rate statistics for the day, week and month pages, read from SqlHelper for the current
 * user. Nothing is cached: the get* and fetch* queries are the same. Each bar is the average bpm
 * of its hour or day. Note that heartValues holds bpm after extractHeartRates but weekday slots
 * after extractDailyHeartRate, as the day and week pages read them.
 */
public class HeartRateStatisticManage {
    private static HeartRateStatisticManage instance;

    List<Integer> heartIndexes;
    List<Integer> heartValues;
    List<Integer> heartLabels;
    List<Integer> dayIndexes;
    List<Integer> dayHeartRates;

    /**
     * The context argument is not used.
     */
    public static HeartRateStatisticManage getInstance(Context context) {
        if (instance == null) {
            instance = new HeartRateStatisticManage();
        }
        return instance;
    }

    public List<HeartRateModel> getHeartRates(String date) {
        return fetchHeartRates(date);
    }

    public List<HeartRateModel> fetchHeartRates(String date) {
        return SqlHelper.getInstance().queryHeartRates(MyApplication.userAccount, date, date);
    }

    /** The latest reading; the list is in time order. */
    public int getCurrentHeartRate(List<HeartRateModel> list) {
        // This needs a non-empty list. An empty one throws IndexOutOfBoundsException.
        return list.get(list.size() - 1).rate;
    }

    public int averageHeartRate(List<HeartRateModel> list) {
        int sum = 0;
        for (HeartRateModel model : list) {
            sum += model.rate;
        }
        // An empty list gives 0 instead of dividing by zero. The average rounds down: 70 and 73
        // give 71.
        return list.isEmpty() ? 0 : sum / list.size();
    }

    /** Average bpm by key: 0 the hour, 1 the weekday slot (Sunday 0), 2 the day of month from 0. */
    private Map<Integer, Integer> averages(List<HeartRateModel> list, int by) {
        // A TreeMap keeps keys ascending, so the extracted lists run in hour, weekday or day
        // order.
        Map<Integer, List<HeartRateModel>> groups = new TreeMap<>();
        for (HeartRateModel model : list) {
            // time is minutes since midnight, so minute 845 falls in hour 14. A date ending in -03
            // gets day key 2.
            int key = by == 0 ? model.time / 60
                    : by == 1 ? TimeUtil.dayOfWeekOf(model.date) : Integer.valueOf(model.date.split("-")[2]) - 1;
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<HeartRateModel>());
            }
            groups.get(key).add(model);
        }
        Map<Integer, Integer> averages = new TreeMap<>();
        for (Map.Entry<Integer, List<HeartRateModel>> entry : groups.entrySet()) {
            averages.put(entry.getKey(), averageHeartRate(entry.getValue()));
        }
        return averages;
    }

    public void extractHeartRates(List<HeartRateModel> list) {
        Map<Integer, Integer> averages = averages(list, 0);
        // Both lists come from the same map, so position i in each refers to the same hour.
        heartIndexes = new ArrayList<>(averages.keySet());
        heartValues = new ArrayList<>(averages.values());
    }

    public List<Integer> getHeartIndexes() {
        return heartIndexes;
    }

    public List<Integer> getHeartValues() {
        return heartValues;
    }

    /**
     * dayOfWeek is not used.
     */
    public List getWeekList(String sunday, int dayOfWeek) {
        return fetchWeekList(sunday);
    }

    public List fetchWeekList(String sunday) {
        // The range runs from sunday to six days later, the seven days of that week.
        return SqlHelper.getInstance().queryHeartRates(MyApplication.userAccount, sunday, DateUtils.addDays(sunday, 6));
    }

    /** heartLabels the daily average bpm, heartValues the weekday slot (Sunday 0). */
    public void extractDailyHeartRate(List<HeartRateModel> list) {
        Map<Integer, Integer> averages = averages(list, 1);
        // Here the keys go to heartValues and the averages to heartLabels, the reverse of
        // extractHeartRates. This also replaces the hourly values.
        heartValues = new ArrayList<>(averages.keySet());
        heartLabels = new ArrayList<>(averages.values());
    }

    public List<Integer> getHeartLabels() {
        return heartLabels;
    }

    /** date: any day of the month, "yyyy-MM-dd" */
    public List getMonthList(String date, int month) {
        // This cuts the day off the date, leaving its yyyy-MM. The month argument is not used.
        return fetchMonthList(date.substring(0, date.lastIndexOf("-")));
    }

    /** month: "yyyy-MM" */
    public List fetchMonthList(String month) {
        // Querying from day 01 to day 31 covers the days of any month.
        return SqlHelper.getInstance().queryHeartRates(MyApplication.userAccount, month + "-01", month + "-31");
    }

    public void extractDayHeartRates(List<HeartRateModel> list, String month) {
        Map<Integer, Integer> averages = averages(list, 2);
        dayIndexes = new ArrayList<>(averages.keySet());
        dayHeartRates = new ArrayList<>(averages.values());
    }

    public List<Integer> getDayIndexes() {
        return dayIndexes;
    }

    public List<Integer> getDayHeartRates() {
        return dayHeartRates;
    }
}
