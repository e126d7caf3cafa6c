/*
 * Wraps one private SharedPreferences file named "userinfo" behind a single shared instance. It
 * offers typed reads with defaults and writes that commit each value at once. The first context
 * passed to getInstance opens the file, and later contexts are ignored.
 */
package com.rennotec.goldeasy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * MySharedPf data storage<br>
 */
public class MySharedPf {
    private String prefName = "userinfo";
    private SharedPreferences prefs;
    private static MySharedPf instance = null;

    /**
     * Singleton design pattern
     */
    private MySharedPf(Context context) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Singleton design pattern
     */
    public static MySharedPf getInstance(Context context) {
        // The instance is created on the first call and reused on every later one.
        if (instance == null) {
            instance = new MySharedPf(context);
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }
    public String getStringOrDefault(String key, String defValue){
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key,boolean defValue){
        return prefs.getBoolean(key,defValue);
    }

    public void putBoolean(String key,boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to storage before returning, so a read right after sees the new value.
        editor.commit();
    }

    public int getIntOrNegOne(String key){
        // -1 marks a key that was never stored.
        return prefs.getInt(key, -1);
    }
    public int getInt(String key, int defInt){
        return prefs.getInt(key, defInt);
    }

    public void putInt(String key, int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
