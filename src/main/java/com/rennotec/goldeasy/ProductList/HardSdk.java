package com.rennotec.goldeasy.ProductList;

import android.os.Handler;
import android.os.Looper;

import com.rennotec.goldeasy.Jinterface.IHardSdkCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's single facade to the bracelet. Screens register as callbacks and every callback is
 * delivered on the main thread.
 */
public class HardSdk {

    private static HardSdk instance;

    private final List<IHardSdkCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized HardSdk getInstance() {
        if (instance == null) {
            instance = new HardSdk();
        }
        return instance;
    }

    public void addHardSdkCallback(IHardSdkCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Adds, never replaces: the home and settings tabs both listen at once.
     */
    public void setHardSdkCallback(IHardSdkCallback callback) {
        addHardSdkCallback(callback);
    }

    public void removeHardSdkCallback(IHardSdkCallback callback) {
        callbacks.remove(callback);
    }

    void onResult(final int flag, final boolean value, final Object result) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (IHardSdkCallback callback : callbacks) {
                    callback.onResultReceived(flag, value, result);
                }
            }
        });
    }

    private void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
