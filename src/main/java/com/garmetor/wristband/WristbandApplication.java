/*
 * Sets up the band library once per app, and only in the main process. onCreate looks up the
 * current process name by pid and calls init only when it equals the package name. init stores the
 * application, initialises the GATT and Bluetooth LE helpers, and builds one scanner adapter and
 * one BandPerformer. That BandPerformer serves as both the connector and the performer.
 */
package com.garmetor.wristband;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.imengya.bluetoothle.BluetoothLeApp;

import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.performer.IDevicePerformer;
import com.garmetor.wristband.scanner.IDeviceScanner;
import com.realsil.ota.GlobalGatt;

import java.util.List;

public class WristbandApplication extends Application {

    private static Application application;

    private static boolean ready = false;

    private static boolean initialized = false;

    private static IDeviceScanner scanner;

    private static IDeviceConnector connector;

    private static IDevicePerformer performer;

    private String getProcessName(Context cxt, int pid) {
        // Returns null when the process list is unavailable or has no entry for this pid; onCreate
        // then skips init.
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getProcessName(this, android.os.Process.myPid());
        if (processName != null && processName.equals(getPackageName())) {
            init(this);
        }
    }

    public static void init(Application application) {
        // Later calls are ignored, whether init came from onCreate or was called directly.
        if (WristbandApplication.application != null) {
            return;
        }

        WristbandApplication.application = application;
        GlobalGatt.initial(WristbandApplication.application);
        BluetoothLeApp.init(WristbandApplication.application);
        scanner = new DeviceScannerAdapter(BluetoothLeApp.getDeviceScanner());
        connector = new BandPerformer(WristbandApplication.application);
        // The same object as connector, cast so it can also be stored as the performer.
        performer = (BandPerformer) connector;
        initialized = true;
    }

    /**
     * Whether init has run.
     */
    public static boolean isInitialized() {
        return initialized;
    }
}
