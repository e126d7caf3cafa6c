/*
 * Keeps one band alarm as plain fields with a getter and a setter each; nothing is checked or
 * derived, so every range noted on a field holds only if whoever sets it keeps it.
 */
package com.garmetor.wristband.bean;

/**
 * Description: <WristbandAlarm>
 * Note:        <手环闹钟, AlarmParser 从 5 字节解出>
 */
public class WristbandAlarm {

    /**
     * 重复 (星期位)
     */
    private int repeat;

    /**
     * 闹钟编号
     */
    private int alarmId;

    /**
     * 是否开启
     */
    private boolean enable;

    /**
     * 年 (完整年份)
     */
    private int year;

    /**
     * 月 (0..11, 同 Calendar)
     */
    private int month;

    private int day;

    private int hour;

    private int minute;

    public int getRepeat() {
        return repeat;
    }

    /**
     * The weekday bits are kept as one int, unmasked, so bits above the week pass through
     * unchanged.
     */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Stored as given, so a month passed as 1..12 rather than Calendar's 0..11 lands one month
     * late: 3 would mean April.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
