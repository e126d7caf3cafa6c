/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): the SDK's entry point.
 * Creating it binds BluetoothLeService (through the in-tree BLEServiceConnection); it links the
 * bracelet at an address and reports the link status to its ServiceStatusCallback.
 */
package com.yc.peddemo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BLEServiceOperate {
    private static BLEServiceOperate instance;

    BluetoothLeService bleService;
    ServiceStatusCallback serviceStatusCallback;
    DeviceScanListener deviceScanListener;
    DataListener dataListener;
    private final Context context;

    private BLEServiceOperate(Context context) {
        this.context = context;
        context.bindService(new Intent(context, BluetoothLeService.class),
                new BLEServiceConnection(this), Context.BIND_AUTO_CREATE);
    }

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (instance == null) {
            instance = new BLEServiceOperate(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSupportBle() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** True once BluetoothLeService is bound and initialised. */
    public boolean isServiceReady() {
        return bleService != null;
    }

    public void setServiceStatusCallback(ServiceStatusCallback callback) {
        this.serviceStatusCallback = callback;
        if (bleService != null) {
            bleService.setStatusCallback(callback);
        }
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    public void connect(String address) {
        bleService.setStatusCallback(serviceStatusCallback);
        bleService.connect(address);
    }

    public void disconnect() {
        if (bleService != null) {
            bleService.disconnect();
        }
    }
}
