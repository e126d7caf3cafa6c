/*
 * Watches BLE scan results for the target device while DfuService has a scan running. It reads a
 * 6-byte address from a fixed offset of the raw advertising record, formats it like a Bluetooth
 * address and compares it with mDeviceAddress, or accepts a device advertising the name "BeeTgt".
 * On a match it records the device's name and address, stops the scan and wakes the thread waiting
 * on mScanLock with mDeviceFound set.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Arrays;

class DfuScanCallback implements BluetoothAdapter.LeScanCallback {
    final DfuService service;

    DfuScanCallback(DfuService owner) {
        service = owner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        // Results can still arrive after the scan was stopped; they are ignored once mScanning is
        // false.
        if (!service.mScanning) {
            Log.e(DfuService.TAG, "is already stop the le scan, do not do anything");
            return;
        }
        // The record must hold at least 31 bytes so that bytes 25 to 30 can be copied.
        if (scanRecord.length >= 31) {
            Log.d(DfuService.TAG, "onLeScan() - scanRecord data is : " +
                    Arrays.toString(scanRecord));
            // the 6 address bytes start at offset 25 of the scan record
            byte[] byteAddress = new byte[6];
            System.arraycopy(scanRecord, 25, byteAddress, 0, 6);
            char[] charAddress = DfuService.bytesToHex(byteAddress).toCharArray();
            // format as XX:XX:XX:XX:XX:XX
            char[] addressFormat = new char[17];
            int j = 0;
            // Indexes 2, 5, 8, 11 and 14 get a colon and the other twelve take hex characters in
            // order, so the hex "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
            for (int i = 0; i < addressFormat.length; i++) {
                if ((i + 1) % 3 == 0) {
                    addressFormat[i] = ':';
                } else {
                    addressFormat[i] = charAddress[j];
                    j++;
                }
            }

            Log.d(DfuService.TAG, "onLeScan() -  mDeviceAddress = " +
                    service.mDeviceAddress +
                    " manufacturerDataAddress = " +
                    String.valueOf(addressFormat));

            Log.d(DfuService.TAG, "onLeScan() - name = " + device.getName());

            String name = device.getName();
            // The formatted address is upper-cased before the comparison, so mDeviceAddress has to
            // be stored in upper case to match. The address recorded below is the device's own
            // address, not the one read from the record.
            if (String.valueOf(addressFormat).toUpperCase().equals(service.mDeviceAddress) || "BeeTgt".equals(name)) {
                service.mOtaDeviceName = device.getName();
                service.mOtaDeviceAddress = device.getAddress();

                if (service.mScanning) {
                    service.scanLeDevice(false);
                }
                Log.d(DfuService.TAG, "onLeScan() - get BeeTgt device:" + service.mOtaDeviceAddress);
                // Notify waiting thread
                synchronized (service.mScanLock) {
                    service.mDeviceFound = true;
                    service.mScanLock.notifyAll();
                }
            }
        } else {
            Log.e(DfuService.TAG, "the scan data is not right, do nothing");
        }
    }
}
