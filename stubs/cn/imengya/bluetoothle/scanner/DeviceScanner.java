/*
 * Stand-in for the cn.imengya.bluetoothle BLE library (not served by any registry): its device
 * scanner. The in-tree code only holds it (garmetor's DeviceScannerAdapter) and calls nothing on it.
 */
package cn.imengya.bluetoothle.scanner;

public class DeviceScanner {
}
