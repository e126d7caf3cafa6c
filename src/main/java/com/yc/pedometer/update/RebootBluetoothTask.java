/*
 * Runnable that restarts the Bluetooth adapter and asks the BLE service to reconnect to the last
 * stored device address, or to an empty string if none is stored. It then drops any pending posts
 * of the delayreBootBluetooth callback.
 */
package com.yc.pedometer.update;

import android.util.Log;

import com.yc.peddemo.utils.BluetoothUtil;

class RebootBluetoothTask implements Runnable {
    final Updates updates;

    RebootBluetoothTask(Updates updates) {
        this.updates = updates;
    }

    public void run() {
        Log.i("zznkey", "reBoot =" + BluetoothUtil.rebootBluetooth());
        this.updates.mBLEServiceOperate.connect(this.updates.sp.getString("last_connect_device_address", ""));
        this.updates.mHandler.removeCallbacks(this.updates.delayreBootBluetooth);
    }
}
