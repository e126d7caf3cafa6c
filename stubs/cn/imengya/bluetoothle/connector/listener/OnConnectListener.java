/*
 * Stand-in for the cn.imengya.bluetoothle BLE library (not served by any registry): link state of
 * an AutoDeviceConnector.
 */
package cn.imengya.bluetoothle.connector.listener;

public interface OnConnectListener {
    default void onConnected() {
    }

    default void onDisconnected() {
    }

    default void onConnectFailed() {
    }
}
