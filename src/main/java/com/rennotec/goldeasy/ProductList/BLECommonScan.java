/*
 * Wraps the legacy Android BLE scan API in a lazily created singleton that passes each scan hit to
 * one settable DeviceScanInterfacer. initAdapter() must return true before startScan() or
 * stopScan() is called, because both use the adapter it stores. Starting and stopping share one
 * callback object, so the stop call matches the running scan.
 */
package com.rennotec.goldeasy.ProductList;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rennotec.goldeasy.Jinterface.DeviceScanInterfacer;

public class BLECommonScan {
    private DeviceScanInterfacer scanListener;
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    private static BLECommonScan instance;
    private final static String TAG = "BLECommonScan";

    private BLECommonScan(Context context) {
        this.context = context;
    }

    /**
     * The object is created on the first call and then kept, so later calls ignore their context
     * and the first one stays held.
     */
    public static BLECommonScan getInstance(Context context) {
        if(instance == null) {
            instance = new BLECommonScan(context);
        }

        return instance;
    }

    public void setScanListener(DeviceScanInterfacer listener) {
       this.scanListener = listener;
    }

    /**
     * stopLeScan only ends a scan started with the same callback, so this one instance serves both
     * calls. It reads scanListener on each hit, so a newly set listener gets hits at once, and
     * hits are dropped while none is set.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanListener != null) {
                scanListener.onDeviceScan(device, rssi, scanRecord);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean initAdapter() {
        // Without BLE hardware this returns false and leaves bluetoothAdapter null.
        if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;

        final BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        return bluetoothAdapter != null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan() {
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);
    }
}
