/*
 * Wraps an AutoDeviceConnector for one wristband. The constructor registers this object as the
 * connector's connect and operation listener. From API 19 it also registers a pairing-request
 * receiver that answers the prompt for the device being connected. onConnected sets the connected
 * flag and disconnect clears it, and isConnected also needs the connector to report ready. Writes
 * go through sendCommandSync and count as sent only when it returns 0, while notifications pass
 * straight to the ConnectionCallback.
 */
package com.garmetor.wristband.connection;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import cn.imengya.bluetoothle.connector.AutoDeviceConnector;
import cn.imengya.bluetoothle.connector.Command;
import cn.imengya.bluetoothle.connector.listener.OnConnectListener;
import cn.imengya.bluetoothle.connector.listener.OnOperationListener;

import com.garmetor.wristband.WristbandApplication;
import com.garmetor.wristband.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 蓝牙连接
 */
public class GattConnection implements OnConnectListener, OnOperationListener {

    /**
     * Every Command built here targets this service: sendData writes to the data characteristic,
     * while sendText and requestStatus write to the control one.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("000001ff-3c17-d293-8e48-14fe2e4da212");
    private static final UUID DATA_CHARACTERISTIC_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID COMMAND_CHARACTERISTIC_UUID = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    private static final UUID CONTROL_CHARACTERISTIC_UUID = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    /** 蓝牙连接 */
    private AutoDeviceConnector connector;
    /** 连接状态 */
    private boolean connected = false;
    /** 是否初始化 */
    private boolean initialized = false;
    /** 连接回调 */
    private ConnectionCallback callback;

    public GattConnection(Context context, ConnectionCallback callback) {
        this.callback = callback;
        connector = new AutoDeviceConnector(context);
        connector.setOnConnectListener(this);
        connector.setOnOperationListener(this);
        connector.needCallback(1, false);
        connector.needCallback(2, false);
        connector.needCallback(3, false);
        connector.needCallback(5, false);

        // setPin and setPairingConfirmation need API 19, hence the check. The maximum priority
        // lets this receiver see the broadcast ahead of lower-priority ones.
        if (Build.VERSION.SDK_INT >= 19) {
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(pairingReceiver, intentFilter);
        }
    }

    private BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                // Requests are ignored until the connector has a target device, and requests for
                // any other address are dropped below.
                if (connector == null || connector.getBluetoothDevice() == null) {
                    return;
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String address = device.getAddress();
                    BluetoothDevice targetDevice = connector.getBluetoothDevice();
                    if (!address.equals(targetDevice.getAddress())) return;
                    byte[] pin = null;
                    // The passkey is returned as its decimal text, so 123456 becomes the six ASCII
                    // bytes of "123456", and a missing extra yields "0".
                    int passKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0);
                    try {
                        pin = String.valueOf(passKey).getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (pin != null) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            device.setPin(pin);
                            device.setPairingConfirmation(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Uses the same monitor as onConnected and isConnected, so flag changes are seen across
     * threads.
     */
    private void resetState() {
        synchronized (this) {
            connected = false;
            initialized = false;
        }
    }

    @Override
    public void onConnected() {
        synchronized (this) {
            connected = true;
        }
    }

    /** 对端的通知 (连接只回报这一类操作) */
    @Override
    public void onOperation(int type, UUID characteristic, byte[] data) {
        // Type and characteristic are not checked, so every payload the connector reports goes to
        // the callback. In DataTransmitter that callback only queues the payload for
        // ReceiveThread.
        callback.onDataReceived(data);
    }

    /**
     * 连接
     */
    public void connect(String address) {
        connector.connect(address);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Flags are cleared before close so isConnected turns false at once and any send racing
        // with the close is refused.
        resetState();
        connector.close();
    }

    /**
     * 发送
     */
    public boolean sendText(String text) {
        if (!isConnected()) return false;
        // text.getBytes() uses the platform default charset.
        Command command = new Command(2, SERVICE_UUID, CONTROL_CHARACTERISTIC_UUID, text.getBytes());
        return connector.sendCommandSync(command) == 0;
    }

    public boolean sendData(byte[] data) {
        if (!isConnected()) return false;
        if (WristbandApplication.isInitialized()) {
            Log.e("GattLayer", "Send Data:" + ByteUtils.bytesToHex(data));
        }
        Command command = new Command(2, SERVICE_UUID, DATA_CHARACTERISTIC_UUID, data);
        return connector.sendCommandSync(command) == 0;
    }

    public boolean isConnected() {
        boolean connected;
        synchronized (this) {
            connected = this.connected;
        }
        // The flag is copied under the monitor and isReady is asked outside it. Both must hold, so
        // a connector that has called back but is not ready still counts as disconnected.
        return connected && connector.isReady();
    }

    public boolean requestStatus(){
        if (!isConnected()) return false;
        // Uses command type 1 with no payload, where sendText uses type 2 with bytes on the same
        // characteristic.
        Command command = new Command(1, SERVICE_UUID, CONTROL_CHARACTERISTIC_UUID, null);
        return connector.sendCommandSync(command) == 0;
    }
}
