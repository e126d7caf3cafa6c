/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): Bluetooth helpers of its
 * firmware update.
 */
package com.yc.peddemo.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtil {
    /** Switches Bluetooth off and on again; false when the phone refuses. */
    public static boolean rebootBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.disable() && adapter.enable();
    }
}
