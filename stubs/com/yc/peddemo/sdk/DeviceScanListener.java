/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): what the SDK's own scan
 * callback (in-tree BLEScanCallback) reports a device to.
 */
package com.yc.peddemo.sdk;

import android.bluetooth.BluetoothDevice;

public interface DeviceScanListener {
    void onDeviceFound(BluetoothDevice device, int rssi);
}
