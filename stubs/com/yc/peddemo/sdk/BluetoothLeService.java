/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): the SDK's Bluetooth
 * service. It links to the stand-in bracelet (standin.Bracelet) at the address it is given; a
 * bracelet that does not answer ends in a failed link after the link timeout.
 */
package com.yc.peddemo.sdk;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import standin.Bracelet;

public class BluetoothLeService extends Service {
    static final long LINK_TIMEOUT = 10000;
    static final long LINK_TIME = 300;

    public static BluetoothGatt bluetoothGatt;

    private final ServiceBinder binder = new ServiceBinder(this);
    private Handler handler;
    private ServiceStatusCallback statusCallback;
    private Bracelet bracelet;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean initialize() {
        handler = new Handler(Looper.getMainLooper());
        return true;
    }

    void setStatusCallback(ServiceStatusCallback callback) {
        this.statusCallback = callback;
    }

    boolean isConnected() {
        return bracelet != null;
    }

    Bracelet getBracelet() {
        return bracelet;
    }

    void connect(final String address) {
        handler.removeCallbacksAndMessages(null);
        final Bracelet found = Bracelet.reach(address);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bracelet = found;
                report(found != null ? 20 : 21);
            }
        }, found != null ? LINK_TIME : LINK_TIMEOUT);
    }

    void disconnect() {
        handler.removeCallbacksAndMessages(null);
        if (bracelet != null) {
            bracelet = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(19);
                }
            });
        }
    }

    private void report(int status) {
        if (statusCallback != null) {
            statusCallback.onStatusChanged(status);
        }
    }
}
