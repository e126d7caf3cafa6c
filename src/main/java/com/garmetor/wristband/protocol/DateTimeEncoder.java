/*
 * Packs a date and time into 4 bytes: a 6-bit year offset from 2000, then a 4-bit month, 5-bit
 * day, 5-bit hour, 6-bit minute and 6-bit second. Year through minute use the same bit positions
 * that AlarmParser reads.
 */
package com.garmetor.wristband.protocol;

/**
 * Encode date time to packet bytes
 */
public class DateTimeEncoder {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public DateTimeEncoder(int year, int month, int day, int hour, int minute, int second) {
        this.year = year - 2000;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public byte[] encode() {
        // Fields are ORed without masking, so each value must fit its width or it spills into its
        // neighbour. Month is expected 1-based.
        return new byte[] {
                (byte) ((year << 2) | (month >> 2)),
                (byte) ((month << 6) | (day << 1) | (hour >> 4)),
                (byte) ((hour << 4) | (minute >> 2)),
                (byte) ((minute << 6) | second)
        };
    }
}
