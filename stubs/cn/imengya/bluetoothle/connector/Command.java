/*
 * Stand-in for the cn.imengya.bluetoothle BLE library (not served by any registry): one GATT
 * operation. type 1 = read, 2 = write.
 */
package cn.imengya.bluetoothle.connector;

import java.util.UUID;

public class Command {
    final int type;
    final UUID service;
    final UUID characteristic;
    final byte[] data;

    public Command(int type, UUID service, UUID characteristic, byte[] data) {
        this.type = type;
        this.service = service;
        this.characteristic = characteristic;
        this.data = data;
    }
}
