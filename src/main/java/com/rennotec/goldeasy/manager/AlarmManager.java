/*
 * A single shared instance holds one Alarm object with the first, second and third slot's repeat,
 * time, week and on switch. The object is read from DeviceSharedPf under "alarm" when the instance
 * is first built. The setters change only that object in memory, and nothing is stored until
 * save() writes the whole object back.
 */
package com.rennotec.goldeasy.manager;

import android.content.Context;

import com.rennotec.goldeasy.entity.Alarm;
import com.rennotec.goldeasy.utils.DeviceSharedPf;

/**
 * The three alarm slots of AlarmSettingActivity (not Android's AlarmManager).
 */
public class AlarmManager {
    private static AlarmManager instance;
    private final DeviceSharedPf prefs;
    private final Alarm alarm;

    /**
     * Runs once per process, so the context passed to any later getInstance call is ignored.
     */
    private AlarmManager(Context context) {
        prefs = DeviceSharedPf.getInstance(context);
        Alarm saved = prefs.getObject("alarm", Alarm.class);
        // With nothing saved, a new Alarm keeps its field defaults for all three slots.
        alarm = saved != null ? saved : new Alarm();
    }

    public static synchronized AlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmManager(context);
        }
        return instance;
    }

    /**
     * Writes all three slots together, so a screen that edits only one slot must still call this
     * to keep the change.
     */
    public void save() {
        prefs.saveObject("alarm", alarm);
    }

    public void setFirstRepeat(int repeat) {
        alarm.firstRepeat = repeat;
    }

    public void setFirstTime(String time) {
        alarm.firstTime = time;
    }

    public void setFirstWeek(String week) {
        alarm.firstWeek = week;
    }

    public void setFirstOpen(boolean open) {
        alarm.firstOpen = open;
    }

    public void setSecondRepeat(int repeat) {
        alarm.secondRepeat = repeat;
    }

    public void setSecondTime(String time) {
        alarm.secondTime = time;
    }

    public void setSecondWeek(String week) {
        alarm.secondWeek = week;
    }

    public void setSecondOpen(boolean open) {
        alarm.secondOpen = open;
    }

    public void setThirdRepeat(int repeat) {
        alarm.thirdRepeat = repeat;
    }

    public void setThirdTime(String time) {
        alarm.thirdTime = time;
    }

    public void setThirdWeek(String week) {
        alarm.thirdWeek = week;
    }

    public void setThirdOpen(boolean open) {
        alarm.thirdOpen = open;
    }
}
