/*
 * Receives one BLE scan hit: the device, its signal strength and raw advertisement bytes.
 */
package com.rennotec.goldeasy.Jinterface;

import android.bluetooth.BluetoothDevice;

public interface DeviceScanInterfacer {
    public void onDeviceScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);
}
