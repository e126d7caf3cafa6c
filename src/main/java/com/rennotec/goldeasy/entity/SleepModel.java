package com.rennotec.goldeasy.entity;

/**
 * One night of sleep, dated by the day it ends on (the bracelet counts sleep after 18:00 to the
 * next day). Minutes throughout. The three arrays describe the night's runs in order, as the
 * bracelet's SleepTimeInfo does: each run's length, its status (0 deep, 1 light, 2 awake) and the
 * minute of day it ends at.
 */
public class SleepModel {

    public String date;
    public int totalTime;
    public int deepTime;
    public int lightTime;
    /**
     * The three arrays run in parallel, with index i describing the same run, so they must have
     * equal lengths. E.g. durations {60,30}, statues {0,1} and time points {120,150} mean deep
     * sleep until 02:00, then light sleep until 02:30.
     */
    public int[] durationTimeArray;
    public int[] sleepStatueArray;
    public int[] timePointArray;

    public SleepModel(String date, int totalTime, int deepTime, int lightTime,
                      int[] durationTimeArray, int[] sleepStatueArray, int[] timePointArray) {
        this.date = date;
        this.totalTime = totalTime;
        this.deepTime = deepTime;
        this.lightTime = lightTime;
        this.durationTimeArray = durationTimeArray;
        this.sleepStatueArray = sleepStatueArray;
        this.timePointArray = timePointArray;
    }

    public int getTotalTime() {
        return totalTime;
    }
}
