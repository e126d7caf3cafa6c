/*
 * Serves the binder interface inside the DFU service process by acting directly on DfuService
 * fields. The configuration setters return false and change nothing while isOtaProcessing reports
 * an update in progress, so work mode, version check, speed control and secret key stay fixed for
 * a running update. Two DfuService references are held. service is used for fields and callback
 * lists, while isOtaProcessing and startOtaProcess go through localService and return false when
 * it is null.
 */
package com.realsil.android.blehub.dfu;

import android.os.IBinder;
import android.util.Log;

class DfuServiceBinder extends RealsilDfuStub implements IBinder {

    final DfuService service;

    private DfuService localService;

    DfuServiceBinder(DfuService owner, DfuService localService) {
        service = owner;
        this.localService = localService;
    }


    /**
     * Returns localService as it is, null included.
     */
    private DfuService getService() {
        if (localService != null) {
            return localService;
        }
        return null;
    }

    /**
     * A callback is added both to mCallbacks and to mCallbackMap under key; a null callback is
     * ignored.
     */
    @Override
    public void registerCallback(String key, IRealsilDfuCallback callback) {
        if (callback != null) {
            service.mCallbacks.register(callback);
            service.mCallbackMap.put(key, callback);
        }
    }

    @Override
    public boolean isOtaProcessing() {
        DfuService service = getService();
        if (service == null) {
            return false;
        }
        return getService().isOtaProcessing();
    }

    @Override
    public boolean setWorkMode(int workMode) {
        if (isOtaProcessing()) {
            Log.e(DfuService.TAG, "set work mode error, is in OTA right now, return");
            return false;
        }

        // Only work modes 0 and 1 are accepted. OtaThread scans for the device in mode 0 and uses
        // the given address directly in mode 1.
        if (workMode != 0
                && workMode != 1) {
            Log.e(DfuService.TAG, "set work mode error, unknown work mode type, return");
            return false;
        }

        service.mWorkMode = workMode;
        return true;
    }

    @Override
    public boolean startOtaProcess(String address, String imagePath, String key) {
        DfuService service = getService();
        if (service == null) {
            return false;
        }
        return getService().startOtaProcess(address, imagePath, key);
    }

    @Override
    public boolean setVersionCheck(boolean check) {
        if (isOtaProcessing()) {
            Log.e(DfuService.TAG, "set version check error, is in OTA right now, return");
            return false;
        }
        service.mCheckVersion = check;
        return true;
    }

    @Override
    public boolean setSpeedControl(boolean enabled, int sendInterval) {
        if (isOtaProcessing()) {
            Log.e(DfuService.TAG, "set speed control error, is in OTA right now, return");
            return false;
        }

        service.mSpeedControl.setEnabled(enabled);
        service.mSpeedControl.setSpeed(sendInterval);

        return true;
    }


    @Override
    public boolean setSecretKey(byte[] secretKey) {

        if (isOtaProcessing()) {
            Log.e(DfuService.TAG, "set secret key error, is in OTA right now, return");
            return false;
        }
        // The key must be exactly 32 bytes. It is copied into the existing mSecretKey array, whose
        // own length sets how many bytes are taken.
        if (secretKey.length != 32) {
            Log.e(DfuService.TAG, "set secret key error, the secret key length is not right, current length is: "
                    + secretKey.length + "want length is: 32");
            return false;
        }
        System.arraycopy(secretKey, 0, service.mSecretKey, 0, service.mSecretKey.length);
        Log.i(DfuService.TAG, "set secret success");
        return true;
    }

    @Override
    public int getProcessState() {
        return service.mProcessState;
    }

    @Override
    public void unregisterCallback(String key, IRealsilDfuCallback callback) {
        if (callback != null) {
            service.mCallbacks.unregister(callback);
            service.mCallbackMap.remove(key);
        }
    }

    @Override
    public int getWorkMode() {
        return service.mWorkMode;
    }

}
