/*
 * Stand-in for the cn.imengya.bluetoothle BLE library (not served by any registry): the library's
 * start, once per application, which makes its device scanner.
 */
package cn.imengya.bluetoothle;

import android.app.Application;

import cn.imengya.bluetoothle.scanner.DeviceScanner;

public class BluetoothLeApp {
    private static DeviceScanner deviceScanner;

    public static void init(Application application) {
        deviceScanner = new DeviceScanner();
    }

    public static DeviceScanner getDeviceScanner() {
        return deviceScanner;
    }
}
