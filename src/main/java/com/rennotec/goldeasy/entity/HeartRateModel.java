package com.rennotec.goldeasy.entity;

/**
 * One heart-rate reading: its day, the minute of day it was taken at and the rate in bpm.
 */
public class HeartRateModel {

    public String date;
    /**
     * Minute of the day, 0 to 1439; e.g. 615 is 10:15.
     */
    public int time;
    public int rate;

    public HeartRateModel(String date, int time, int rate) {
        this.date = date;
        this.time = time;
        this.rate = rate;
    }
}
