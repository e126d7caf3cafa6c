package com.rennotec.goldeasy.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rennotec.goldeasy.entity.Clock;
import com.rennotec.goldeasy.utils.DeviceSharedPf;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm clocks of a bracelet factory, kept per factory.
 */
public class ClockManager {
    private static ClockManager instance;
    private final DeviceSharedPf prefs;
    private String factory;
    private List<Clock> clocks = new ArrayList<>();

    private ClockManager(Context context) {
        prefs = DeviceSharedPf.getInstance(context);
    }

    public static synchronized ClockManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClockManager(context);
        }
        return instance;
    }

    /** The saved clocks of this factory, as the list itself: save() keeps what is done to it. */
    public List<Clock> getClocks(String factory) {
        // The factory is remembered so that save() writes under the key of the factory asked for
        // last.
        this.factory = factory;
        List<Clock> saved = prefs.getObject("clocks_" + factory, new TypeToken<List<Clock>>() {
        }.getType());
        // This replaces the held list, so unsaved clocks of the factory loaded before are dropped.
        clocks = saved != null ? saved : new ArrayList<Clock>();
        return clocks;
    }

    /** Puts the clock in place of the one with its serial, or adds it. */
    public void saveClock(Clock clock) {
        // This works on the list last loaded by getClocks, so call that first.
        for (int i = 0; i < clocks.size(); i++) {
            // Clocks are matched by serial. A clock with a new serial is appended instead.
            if (clocks.get(i).serial == clock.serial) {
                clocks.set(i, clock);
                return;
            }
        }
        clocks.add(clock);
    }

    public void save() {
        prefs.saveObject("clocks_" + factory, clocks);
    }
}
