/*
 * Stand-in for the cn.imengya.bluetoothle BLE library (not served by any registry): a GATT
 * connector. It links to the stand-in bracelet (standin.Bracelet) at an address; writes reach the
 * bracelet's HCH frame handler and its replies come back as notifications (type 3).
 */
package cn.imengya.bluetoothle.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import cn.imengya.bluetoothle.connector.listener.OnConnectListener;
import cn.imengya.bluetoothle.connector.listener.OnOperationListener;
import standin.Bracelet;

public class AutoDeviceConnector {
    static final long LINK_TIMEOUT = 10000;
    static final long LINK_TIME = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Integer> muted = new HashSet<>();
    private OnConnectListener connectListener;
    private OnOperationListener operationListener;
    private BluetoothDevice device;
    private Bracelet bracelet;

    public AutoDeviceConnector(Context context) {
    }

    public void setOnConnectListener(OnConnectListener listener) {
        this.connectListener = listener;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    /** Whether results of this operation type are reported (all are, until turned off). */
    public void needCallback(int type, boolean need) {
        if (need) muted.remove(type);
        else muted.add(type);
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public void connect(String address) {
        handler.removeCallbacksAndMessages(null);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        final Bracelet found = Bracelet.reach(address);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bracelet = found;
                if (connectListener == null) return;
                if (found != null) connectListener.onConnected();
                else connectListener.onConnectFailed();
            }
        }, found != null ? LINK_TIME : LINK_TIMEOUT);
    }

    public boolean isReady() {
        return bracelet != null;
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        boolean wasLinked = bracelet != null;
        bracelet = null;
        device = null;
        if (wasLinked && connectListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectListener.onDisconnected();
                }
            });
        }
    }

    /** Runs the operation and waits for it; 0 = done. */
    public int sendCommandSync(final Command command) {
        if (bracelet == null) return -1;
        final byte[] reply = command.type == 2 ? bracelet.onHchFrame(command.data) : null;
        report(command.type, command, command.data);
        if (reply != null) report(3, command, reply);
        return 0;
    }

    private void report(final int type, final Command command, final byte[] data) {
        if (operationListener == null || muted.contains(type)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                operationListener.onOperation(type, command.characteristic, data);
            }
        });
    }
}
