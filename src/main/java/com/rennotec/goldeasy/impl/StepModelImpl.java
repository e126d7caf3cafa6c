package com.rennotec.goldeasy.impl;

import android.content.Context;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.eventbus.StepChangeNotify;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.TimeUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Today's steps for the home tab and its screens: the step count, the kcal and the distance in
 * km. The goal starts at the "target" setting until the bracelet reports its own.
 */
public class StepModelImpl {
    private int stepGoal;
    private int steps;
    private int calories;
    private float distance;
    private Map<Integer, Integer> hourlySteps;

    public StepModelImpl(Context context) {
        // The saved target is used, or 10000 steps when none is set.
        stepGoal = MySharedPf.getInstance(context).getInt("target", 10000);
        // Registering is what lets onCaroChanged receive the kcal.
        EventBus.getDefault().register(this);
    }

    /** The bracelet's kcal, which HardSdk posts before the live steps they go with. */
    @Subscribe
    public void onCaroChanged(StepChangeNotify.CaroChanged caro) {
        // Only the kcal come in here. Steps, distance and hours come through their setters.
        calories = caro.calories;
    }

    /** Loads today's stored day. */
    public void refreshData() {
        StepInfos info = SqlHelper.getInstance().queryDayStepInfos(MyApplication.userAccount, TimeUtil.nowDate());
        // With no stored day the fields keep what they held, so call clearData first for a blank
        // day.
        if (info != null) {
            steps = info.step;
            calories = info.calories;
            distance = info.distance;
            hourlySteps = info.stepOneHourInfo;
        }
    }

    public void clearData() {
        steps = 0;
        calories = 0;
        distance = 0;
        // stepGoal is kept because it is a setting, not part of the day.
        hourlySteps = null;
    }

    /** Stores today's live count with its hours, so the day page shows it before the next sync. */
    public void resetSteps() {
        // Nothing here zeroes the fields. clearData does that.
        SqlHelper.getInstance().saveStepInfos(MyApplication.userAccount,
                new StepInfos(TimeUtil.nowDate(), steps, calories, distance, hourlySteps));
    }

    public void setTodayDistance(float km) {
        distance = km;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }

    public void setHourlySteps(Map<Integer, Integer> hourlySteps) {
        this.hourlySteps = hourlySteps;
    }

    public void setTodaySteps(int steps) {
        this.steps = steps;
    }

    public int getStepGoal() {
        return stepGoal;
    }

    public int getTodaySteps() {
        return steps;
    }

    public int getTodayCalories() {
        return calories;
    }

    public float getTodayDistance() {
        return distance;
    }
}
