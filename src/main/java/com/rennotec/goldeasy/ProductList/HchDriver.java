package com.rennotec.goldeasy.ProductList;

import android.content.Context;

import com.rennotec.goldeasy.utils.DigitalTrans;

import java.util.Arrays;
import java.util.UUID;

import cn.imengya.bluetoothle.connector.AutoDeviceConnector;
import cn.imengya.bluetoothle.connector.Command;
import cn.imengya.bluetoothle.connector.listener.OnConnectListener;
import cn.imengya.bluetoothle.connector.listener.OnOperationListener;

/**
 * HardSdk's back end for "HCH" bracelets (K64S_): hex frames 68 cmd len(2, LE) payload sum 16,
 * written through the BLE connector. Replies to 0x2C (the display switches) come back as result 91
 * (write) and 92 (read), with the reply payload in hex.
 */
class HchDriver implements HardSdk.Driver, OnConnectListener, OnOperationListener {
    private static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    private final HardSdk sdk;
    private AutoDeviceConnector connector;

    HchDriver(HardSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public boolean init(Context context) {
        connector = new AutoDeviceConnector(context);
        connector.setOnConnectListener(this);
        connector.setOnOperationListener(this);
        connector.needCallback(1, false);
        connector.needCallback(2, false);
        // Always true: nothing has to be ready beforehand, unlike the UTE service.
        return true;
    }

    @Override
    public void connect(String mac) {
        connector.connect(mac);
    }

    @Override
    public void disconnect() {
        connector.close();
    }

    @Override
    public void writeCommand(String hexFrame) {
        // The frame goes out as given; the caller builds the 68 start, little-endian length, sum
        // and 16 trailer.
        connector.sendCommandSync(new Command(2, SERVICE_UUID, WRITE_UUID, DigitalTrans.hexToBytes(hexFrame)));
    }

    @Override
    public void onConnected() {
        sdk.onLinked();
    }

    @Override
    public void onDisconnected() {
        sdk.onUnlinked();
    }

    @Override
    public void onConnectFailed() {
        sdk.onLinkFailed();
    }

    @Override
    public void onOperation(int type, UUID characteristic, byte[] data) {
        // A reply to 0x2C: 68 AC len payload(op, status...) sum 16
        if (data == null || data.length < 7 || (data[1] & 0xff) != 0xAC) {
            return;
        }
        // op is the first payload byte: 1 makes result 91 (write), anything else 92 (read).
        int op = data[4] & 0xff;
        // The length field is not read; the payload runs from byte 5 up to the sum. A 10-byte
        // reply gives bytes 5 to 7.
        String payload = DigitalTrans.bytesToHex(Arrays.copyOfRange(data, 5, data.length - 2));
        sdk.onResult(op == 1 ? 91 : 92, true, payload);
    }
}
