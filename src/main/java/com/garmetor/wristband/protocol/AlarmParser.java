/*
 * Decodes a payload of packed 5-byte alarm records into WristbandAlarm beans: parseAlarms checks
 * the length and slices out each record, and parseAlarm unpacks the record's bit fields.
 * WristbandCommander calls it for command 2, key 4.
 */
package com.garmetor.wristband.protocol;

import com.garmetor.wristband.bean.WristbandAlarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmParser {

    public static List<WristbandAlarm> parseAlarms(byte[] bytes) {
        // Any length that is not a positive multiple of 5 yields null rather than an empty list;
        // for example, 7 bytes gives null and 10 bytes gives two alarms.
        if (bytes.length < 5 || bytes.length % 5 != 0) {
            return null;
        }

        List<WristbandAlarm> alarms = new ArrayList<>();
        // One buffer is reused for every record, because parseAlarm reads it completely before the
        // next copy overwrites it.
        byte[] buffer = new byte[5];
        for (int i = 0; i < bytes.length / 5; i++) {
            System.arraycopy(bytes, i * 5, buffer, 0, buffer.length);
            WristbandAlarm alarm = parseAlarm(buffer);
            if (alarm != null) {
                alarms.add(alarm);
            }
        }

        return alarms;
    }

    private static WristbandAlarm parseAlarm(byte[] bytes) {
        int value = 0;
        //year: 6
        value = (bytes[0] >> 2) & 0x3F;
        int year = value;

        //month: 4
        value = ((bytes[0] << 2) & 0xF) | ((bytes[1] >> 6) & 0x3);
        int month = value;

        //day: 5
        value = ((bytes[1] >> 1) & 0x1F);
        int day = value;

        //hour: 5
        value = ((bytes[1] << 4) & 0x10) | ((bytes[2] >> 4) & 0xF);
        int hour = value;

        //minute: 6
        value = ((bytes[2] << 2) & 0x3F) | ((bytes[3] >> 6) & 0x3);
        int minute = value;

        //week: 3
        value = ((bytes[3] >> 3) & 0x7);
        int week = value;

        //enable: 1
        value = ((bytes[4] >> 7) & 0x1);
        // Byte 4 splits into the top bit for enable and the low 7 bits for the id; for example,
        // 0x85 gives an enabled alarm with id 5.
        boolean enable = value == 1;

        //id: 7
        value = (bytes[4] & 0x7F);
        int id = value;

        WristbandAlarm alarm = new WristbandAlarm();
        alarm.setRepeat(week);
        alarm.setAlarmId(id);
        alarm.setEnable(enable);

        year = year + 2000;
        alarm.setYear(year);
        // The wire month is 1-based, and subtracting 1 gives the zero-based form that syncTime
        // adds 1 to before sending.
        alarm.setMonth(month - 1);
        alarm.setDay(day);
        alarm.setHour(hour);
        alarm.setMinute(minute);

        return alarm;
    }

}
