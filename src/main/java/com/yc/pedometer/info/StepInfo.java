/*
 * Holds one set of activity totals keyed by a date string: step count, calories, distance and
 * sport time. It does not implement Serializable.
 */
package com.yc.pedometer.info;

public class StepInfo {

    public String date;
    public int step;
    public int calories;
    /**
     * Only distance is a float; calories and sportTime are ints, so fractional calories cannot be
     * stored.
     */
    public float distance;
    public int sportTime;

    /**
     * Leaves every number at 0 and date null, for callers that fill the fields afterwards.
     */
    public StepInfo(){}
    /**
     * Routes each argument through its setter, so any logic later placed in a setter also applies
     * here. Argument order is date, step, calories, distance, sportTime.
     */
    public StepInfo(String date, int step, int calories,float distance, int sportTime) {
        setDate(date);
        setStep(step);
        setCalories(calories);
        setDistance(distance);
        setSportTime(sportTime);
    }

    public int getCalories() {
        return calories;
    }

    public String getDate() {
        return date;
    }

    public float getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStep() {
        return step;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
