/*
 * Wraps a Bluetooth LE DeviceScanner so it can be handed out as an IDeviceScanner.
 */
package com.garmetor.wristband;

import cn.imengya.bluetoothle.scanner.DeviceScanner;

import com.garmetor.wristband.scanner.IDeviceScanner;

class DeviceScannerAdapter implements IDeviceScanner {

    private DeviceScanner scanner;

    DeviceScannerAdapter(DeviceScanner scanner) {
        this.scanner = scanner;
    }

}
