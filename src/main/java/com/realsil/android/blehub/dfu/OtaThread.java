/*
 * Runs one whole OTA session on its own thread: find or take the device address, connect, run the
 * update, and on failure either retry once or reset the device and report the error. Only errors
 * whose number has the 0x800 bit, which the GATT callback sets for link and discovery failures,
 * get a second attempt. Any other error, or a second failure, sends reset op code 5 on the control
 * point, waits for the disconnect and reports. mOtaRunning is cleared at the end whatever
 * happened.
 */
package com.realsil.android.blehub.dfu;

import android.util.Log;

class OtaThread extends Thread {

    final DfuService service;

    OtaThread(DfuService owner) {
        service = owner;
    }

    @Override
    public void run() {
        long otaTime = System.currentTimeMillis();
        Log.i(DfuService.TAG, "ota thread is run, time test of OTA start time " + otaTime);

        boolean error = true;

        int retryTimes = 0;
        try {
            if (service.mWorkMode == 0) {
                service.searchTargetDevice();
            } else {
                service.mOtaDeviceAddress = service.mDeviceAddress;
            }
            do {
                service.connectDevice();
                error = false;
                try {
                    service.executeOta();
                } catch (DfuException e) {
                    error = true;
                    Log.e(DfuService.TAG, "Something error in OTA process, e: " + e);
                    final int errorNumber = e.getErrorNumber();

                    retryTimes++;
                    //only a disconnect error is retried, and only once
                    if ((errorNumber & 0x800) == 0 || retryTimes == 2) {
                        Log.e(DfuService.TAG, "RemoteDfuException -> Sending Reset command (Op Code = 0x05)");
                        DfuService.COMMAND_BUFFER[0] = 5;
                        //write the reset to the firmware
                        try {
                            service.writeCommand(service.mBluetoothGatt, service.mControlPointCharacteristic, DfuService.COMMAND_BUFFER);
                        } catch (DfuException e2) {
                            Log.e(DfuService.TAG, "Send the reset command have some error, ignore it, error code is: " + e2.getErrorNumber());
                        }
                        //we can not wait for disconnect too long
                        service.waitUntilDisconnected();
                        service.reportError(errorNumber);
                        break;
                    }

                    service.prepareRetry(service.mBluetoothGatt, errorNumber);
                }
            } while (retryTimes < 2 && error);

        } catch (DfuException e) {
            Log.e(DfuService.TAG, "Something error in OTA process, e: " + e);
            service.reportError(e.getErrorNumber());
        }
        service.mOtaRunning = false;
        otaTime = System.currentTimeMillis() - otaTime;
        Log.i(DfuService.TAG, "ota thread is stop, time test of OTA time " + otaTime + " ms");
    }
}
