package com.rennotec.goldeasy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stored settings of the bracelet and its reminders; whole setting objects are kept as JSON.
 */
public class DeviceSharedPf {
    private static DeviceSharedPf instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private DeviceSharedPf(Context context) {
        prefs = context.getSharedPreferences("device_setting", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls share one instance. The application context is kept
     * so no activity is held.
     */
    public static synchronized DeviceSharedPf getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSharedPf(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        // An unstored key reads as false.
        return prefs.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread; its result is not checked.
        prefs.edit().putBoolean(key, value).commit();
    }

    /** Null when the key has never been stored. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void saveObject(String key, Object value) {
        // Stored as JSON, so getObject must be given a matching type, such as a TypeToken's type
        // for generic lists.
        prefs.edit().putString(key, gson.toJson(value)).commit();
    }

    /** Null when the key has never been stored. */
    public <T> T getObject(String key, Type type) {
        // Gson returns null for a null string, so an unstored key gives null.
        return gson.fromJson(getString(key), type);
    }
}
