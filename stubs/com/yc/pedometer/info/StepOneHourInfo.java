/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): the steps of one hour,
 * time = the hour's first minute of the day.
 */
package com.yc.pedometer.info;

public class StepOneHourInfo {
    private int time;
    private int step;

    public StepOneHourInfo() {
    }

    public StepOneHourInfo(int time, int step) {
        this.time = time;
        this.step = step;
    }

    public int getTime() {
        return time;
    }

    public int getStep() {
        return step;
    }
}
