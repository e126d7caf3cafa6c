package com.rennotec.goldeasy.entity;

import java.util.Map;

/**
 * One day of steps (despite the plural): the day's totals and the steps per hour, keyed by the
 * hour's first minute of the day (540 = 09:00), as the bracelet stores them.
 */
public class StepInfos {

    public String date;
    public int step;
    public int calories;
    public float distance;
    /**
     * Keys step by 60, from 0 to 1380. May be null, in which case saving stores no hours.
     */
    public Map<Integer, Integer> stepOneHourInfo;

    public StepInfos(String date, int step, int calories, float distance, Map<Integer, Integer> stepOneHourInfo) {
        this.date = date;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.stepOneHourInfo = stepOneHourInfo;
    }

    public String getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public Map<Integer, Integer> getStepOneHourInfo() {
        return stepOneHourInfo;
    }
}
