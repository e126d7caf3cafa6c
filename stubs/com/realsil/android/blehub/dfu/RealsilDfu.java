/*
 * Stand-in for part of the Realsil DFU SDK (not served by any registry): the app's handle on
 * DfuService. getDfuProxy binds the service; once bound, the callback hears
 * onServiceConnectionStateChange(true, dfu) and the OTA's start, progress, success and failure.
 * The app is known to the service by its package name.
 */
package com.realsil.android.blehub.dfu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class RealsilDfu {
    private final Context context;
    private final RealsilDfuCallback callback;
    private final String key;
    private IRealsilDfu dfu;

    private final IRealsilDfuCallback listener = new RealsilDfuCallbackStub() {
        @Override
        public void onProcessStateChanged(int state) {
            callback.onProcessStateChanged(state);
        }

        @Override
        public void onProgress(int progress) {
            callback.onProgressChanged(progress);
        }

        @Override
        public void onSuccess(int result) {
            callback.onSucess(result);
        }

        @Override
        public void onFailure(int error) {
            callback.onError(error);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            dfu = RealsilDfuStub.asInterface(binder);
            try {
                dfu.registerCallback(key, listener);
            } catch (RemoteException e) {
                Log.e(DfuService.TAG, "register: " + e);
            }
            callback.onServiceConnectionStateChange(true, RealsilDfu.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            dfu = null;
            callback.onServiceConnectionStateChange(false, null);
        }
    };

    private RealsilDfu(Context context, RealsilDfuCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.key = context.getPackageName();
    }

    /** Binds DfuService for this callback; false when it cannot be bound. */
    public static boolean getDfuProxy(Context context, RealsilDfuCallback callback) {
        RealsilDfu proxy = new RealsilDfu(context, callback);
        return proxy.context.bindService(new Intent(proxy.context, DfuService.class), proxy.connection,
                Context.BIND_AUTO_CREATE);
    }

    /** Whether the service checks the image's version against the bracelet's first. */
    public boolean setVersionCheck(boolean check) {
        try {
            return dfu.setVersionCheck(check);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** The 32-byte key of an encrypted image. */
    public boolean setSecretKey(byte[] secretKey) {
        try {
            return dfu.setSecretKey(secretKey);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** 0: find the bracelet's OTA target by scanning first; 1: it already waits at its address. */
    public boolean setWorkMode(int workMode) {
        try {
            return dfu.setWorkMode(workMode);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Paces the image packets, interval ms apart, when enabled. */
    public boolean setSpeedControl(boolean enabled, int interval) {
        try {
            return dfu.setSpeedControl(enabled, interval);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Sends the image at imagePath to the bracelet at address. */
    public boolean startOtaProcess(String address, String imagePath) {
        try {
            return dfu.startOtaProcess(address, imagePath, key);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Leaves the service; an OTA that no app hears any more stops. */
    public void close() {
        try {
            if (dfu != null) {
                dfu.unregisterCallback(key, listener);
            }
        } catch (RemoteException e) {
            Log.e(DfuService.TAG, "unregister: " + e);
        }
        dfu = null;
        context.unbindService(connection);
    }
}
