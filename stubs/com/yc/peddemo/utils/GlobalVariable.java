/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): the SDK's shared names.
 * The bracelet's battery level and firmware version are broadcast under these actions.
 */
package com.yc.peddemo.utils;

public class GlobalVariable {
    /** The SDK's own prefs file. */
    public static final String SHARED_PREFERENCES_NAME = "ute_pedometer";
    /** Extra "get_ble_battery" (int percent). */
    public static final String READ_BATTERY_ACTION = "com.yc.peddemo.read_battery";
    /** Extra "get_ble_version" (String). */
    public static final String READ_BLE_VERSION_ACTION = "com.yc.peddemo.read_ble_version";
}
