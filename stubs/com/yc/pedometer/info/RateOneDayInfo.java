/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): one heart-rate reading,
 * time = minute of the day.
 */
package com.yc.pedometer.info;

public class RateOneDayInfo {
    private final int time;
    private final int rate;

    public RateOneDayInfo(int time, int rate) {
        this.time = time;
        this.rate = rate;
    }

    public int getTime() {
        return time;
    }

    public int getRate() {
        return rate;
    }
}
