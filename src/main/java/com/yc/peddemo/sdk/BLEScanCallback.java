/*
 * Forwards each BLE scan result from the Android adapter to the owning operate object's device
 * scan listener, passing only the device and RSSI and dropping the raw scan record.
 */
package com.yc.peddemo.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class BLEScanCallback
  implements BluetoothAdapter.LeScanCallback
{
  final BLEServiceOperate service;

  BLEScanCallback(BLEServiceOperate operate)
  {
    this.service = operate;
  }

  @Override
  public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
  {
    this.service.deviceScanListener.onDeviceFound(device, rssi);
  }
}
