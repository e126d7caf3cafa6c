/*
 * Lazily created single instance over the "device_home_data" prefs file; saveLastSeen stores the
 * current time in milliseconds with apply, which writes to disk in the background.
 */
package com.rennotec.goldeasy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The home tab's prefs: when its data was last on screen ("last_seen", milliseconds).
 */
public class DeviceHomeDataSp {
    private static DeviceHomeDataSp instance;
    private SharedPreferences prefs;

    private DeviceHomeDataSp(Context context) {
        prefs = context.getSharedPreferences("device_home_data", Context.MODE_PRIVATE);
    }

    public static DeviceHomeDataSp getInstance(Context context) {
        // Not synchronized; the first caller's context opens the prefs, and contexts passed later
        // are ignored.
        if (instance == null) {
            instance = new DeviceHomeDataSp(context);
        }
        return instance;
    }

    public void saveLastSeen() {
        prefs.edit().putLong("last_seen", System.currentTimeMillis()).apply();
    }
}
