/*
 * Stand-in for the cn.imengya.bluetoothle BLE library (not served by any registry): results of GATT
 * operations (type 1 = read, 2 = write, 3 = notification) that the connector was asked to report.
 */
package cn.imengya.bluetoothle.connector.listener;

import java.util.UUID;

public interface OnOperationListener {
    default void onOperation(int type, UUID characteristic, byte[] data) {
    }
}
