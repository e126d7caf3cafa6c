package com.realsil.android.blehub.dfu;

/**
 * Stops the LE scan if it is still running.
 */
class StopScanTask implements Runnable {

    final DfuService service;

    StopScanTask(DfuService owner) {
        service = owner;
    }

    @Override
    public void run() {
        //if the scan process is not stop, stop it
        if (service.mScanning) {
            // The flag is cleared before stopLeScan, so results delivered during the stop are
            // dropped by DfuScanCallback.
            service.mScanning = false;
            service.mBluetoothAdapter.stopLeScan(service.mLeScanCallback);
        }
    }
}
