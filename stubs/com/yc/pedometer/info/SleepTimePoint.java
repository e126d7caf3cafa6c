/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): a point or run of sleep
 * (time = minute of the day, color 0 deep, 1 light, 2 awake, count = 15-minute points).
 */
package com.yc.pedometer.info;

public class SleepTimePoint {
    private int time;
    private int color;
    private int count;

    public SleepTimePoint(int time, int color) {
        this.time = time;
        this.color = color;
    }

    public SleepTimePoint(int time, int color, int count) {
        this(time, color);
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
