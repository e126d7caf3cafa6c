/*
 * Receives GATT events from the Android Bluetooth stack and hands their outcome to the DfuService
 * code that waits for them. Each handler writes results or error codes into fields of the shared
 * DfuService. It then sets a completion flag and calls notifyAll on one of three monitors: mLock
 * for connection, discovery, descriptor and notification events, mWriteLock for writes and
 * mReadLock for reads. A failed GATT status is folded into mErrorState by OR-ing it with 0x400 for
 * attribute reads and writes, or with 0x800 for link and discovery failures, so the high bits show
 * which kind of step failed.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.Arrays;

class DfuGattCallback extends BluetoothGattCallback {

    /**
     * Every callback reads and writes this shared DfuService; the flags it sets are changed inside
     * the matching monitor before notifyAll is called.
     */
    final DfuService service;

    DfuGattCallback(DfuService owner) {
        service = owner;
    }


    /**
     * Reads the first two bytes of the notification as unsigned values, and only a first byte of
     * 16 is acted on. With a second byte of 7 the value is only logged. Any other second byte
     * stores the raw value and wakes the thread waiting on mLock. Every other first byte is
     * dropped.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        // response type
        int responseType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        // requested op code
        int requestOpCode = characteristic
                .getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);

        Log.d(DfuService.TAG, "onCharacteristicChanged: " + "responseType = " + responseType
                + ", requestOpCode = " + requestOpCode);

        switch (responseType) {
            case 16:
                if (requestOpCode == 7) {
                    Log.w(DfuService.TAG, "we do not wait for connection parameters notification, value: " +
                            Arrays.toString(characteristic.getValue()));
                } else {
                    // mReceivedData is assigned before the flag is set and notifyAll is called, so
                    // a thread woken on mLock finds the new value. The whole array from getValue
                    // is kept, not just the two bytes read above.
                    service.mReceivedData = characteristic.getValue();
                    // Notify waiting thread
                    synchronized (service.mLock) {
                        service.mNotificationReceived = true;
                        service.mLock.notifyAll();
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * A failed read is recorded in mErrorState; for example, status 133 gives 0x400 | 133 = 1157.
     * In every case mReadCompleted is set and mReadLock waiters are woken, so a reader wakes
     * whether or not the read worked.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(DfuService.TAG, "onCharacteristicWrite(): status = " + status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            service.mErrorState = 0x400 | status;
            Log.e(DfuService.TAG, "Characteristic read error: " + service.mErrorState);
        }

        synchronized (service.mReadLock) {
            service.mReadCompleted = true;
            service.mReadLock.notifyAll();
        }
    }

    /**
     * A finished write has three outcomes. Success sets mWriteSuccess and, for the data
     * characteristic, advances the byte count. Status 257 on the data characteristic clears
     * mWriteSuccess without touching mErrorState. Any other status is recorded as 0x400 | status.
     * In all three cases mWriteCompleted is set and mWriteLock is notified.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      int status) {
        // Called when a write to a characteristic has completed
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.mWriteSuccess = true;
            if (DfuService.DFU_DATA_UUID.equals(characteristic.getUuid())) {
                // Record the bytes that have been sent.
                service.mBytesSent += characteristic.getValue().length;
                Log.i(DfuService.TAG, "onCharacteristicWrite(): mBytesSent = " + service.mBytesSent + "; Total mImageSizeInBytes = " + service.mImageSizeInBytes);
                // mImageSent becomes true only on exact equality, so a count that passes
                // mImageSizeInBytes without landing on it leaves it false.
                service.mImageSent = service.mBytesSent == service.mImageSizeInBytes;
                // Progress is recomputed only after a successful data write, once mBytesSent
                // already includes that packet.
                service.updateProgress();
            }
        } else if (status == 257) {
            Log.d(DfuService.TAG, "Characteristic write error: " + status);
            if (DfuService.DFU_DATA_UUID.equals(characteristic.getUuid())) {
                service.mWriteSuccess = false;
                Log.d(DfuService.TAG, "write image packet error:" + status +
                        " please retry.");
            }
        } else {
            service.mErrorState = 0x400 | status;
            Log.e(DfuService.TAG, "Characteristic write error: " + service.mErrorState);
        }

        // Notify waiting thread
        synchronized (service.mWriteLock) {
            service.mWriteCompleted = true;
            service.mWriteLock.notifyAll();
        }
    }

    /**
     * On a successful connect the state becomes -2 and service discovery is started. The method
     * then returns without waking the waiter, which onServicesDiscovered wakes later. The waiter
     * is woken here on connect only if discoverServices fails, with mErrorState 258. A successful
     * disconnect and every error status fall through to the common notify at the end.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        Log.d(DfuService.TAG, "onConnectionStateChange: "
                + "status = " + status + ","
                + "newState = " + newState);

        if (status == BluetoothGatt.GATT_SUCCESS) {

            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Log.i(DfuService.TAG, "onConnectionStateChange: Connected to GATT server");
                    service.mConnectionState = -2;
                    boolean result = gatt.discoverServices();
                    Log.d(DfuService.TAG, "onConnectionStateChange: Attempting to start service discovery..." +
                            (result ? "succeed" : "failed"));
                    //if we can not discover service, there must be something wrong
                    if (!result) {
                        service.mErrorState = 258;
                        synchronized (service.mLock) {
                            service.mConnectCompleted = true;
                            service.mLock.notifyAll();
                        }
                    }
                    return;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Log.i(DfuService.TAG, "onConnectionStateChange: Disconnected from GATT server");
                    // A disconnect while mProcessState is 261 becomes an error. In this success
                    // branch status is 0, so mErrorState is 0x800, which OtaThread treats as worth
                    // one retry.
                    if (service.mProcessState == 261) {
                        service.mErrorState = 0x800 | status;
                        Log.i(DfuService.TAG, "disconnect in OTA process, mErrorState: " + service.mErrorState);
                    }
                    //reset the connection state
                    service.mConnectionState = 0;
                    //set the mClientDisconnect value to true
                    service.mClientDisconnect = true;
                    // The connection state is cleared and mClientDisconnect is set before the
                    // notify below, so a woken waiter sees both.
                    break;
                default:
                    break;
            }

        } else {
            // Any non-success status resets the connection state whatever newState is; for
            // example, status 8 is recorded as 0x800 | 8 = 2056.
            Log.i(DfuService.TAG, "onConnectionStateChange error: status " + status + " newState: " + newState);
            //reset the connection state
            service.mConnectionState = 0;
            service.mErrorState = 0x800 | status;
        }
        // Notify waiting thread
        synchronized (service.mLock) {
            service.mConnectCompleted = true;
            service.mLock.notifyAll();
        }
    }

    /**
     * A successful write marks notifications as enabled only when the descriptor is the client
     * characteristic configuration descriptor. A failed write is recorded as 0x400 | status.
     * Waiters on mLock are woken in both cases, but no completion flag is set here, so woken code
     * learns the outcome only from mNotificationsEnabled or mErrorState.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.d(DfuService.TAG, "onDescriptorWrite(): status = " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {

            if (DfuService.CLIENT_CHARACTERISTIC_CONFIG_UUID.equals(descriptor.getUuid())) {
                service.mNotificationsEnabled = true; // Control Point characteristic notifications enabled
            }
        } else {
            Log.e(DfuService.TAG, "onDescriptorWrite(): Descriptor write error: " + status);
            service.mErrorState = 0x400 | status;
        }

        // Notify waiting thread
        synchronized (service.mLock) {
            service.mLock.notifyAll();
        }
    }

    /**
     * Which characteristics are looked up depends on mProcessState. In state 258 the OTA service,
     * or the service under the fallback UUID, must supply the single OTA characteristic. Otherwise
     * the DFU service must supply both a control point and a data characteristic. A missing
     * service gives error 262 and a missing characteristic gives 263.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d(DfuService.TAG, "onServicesDiscovered:" +
                " status " +
                "Dana = " + status);
        // Notified when a remote device has been explored
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (service.mProcessState == 258) {
                BluetoothGattService otaService = gatt
                        .getService(DfuService.OTA_SERVICE_UUID);
                //fall back to the alternative OTA service
                if (otaService == null) {

                    otaService = gatt.getService(
                            DfuService.OTA_SERVICE_FALLBACK_UUID);
                    if (otaService == null) {
                        Log.e(DfuService.TAG, "OTA service not found");
                        service.mErrorState = 262;
                        return;
                    }
                }

                service.mOtaCharacteristic = otaService
                        .getCharacteristic(DfuService.OTA_CHARACTERISTIC_UUID);
                if (service.mOtaCharacteristic == null) {
                    Log.e(DfuService.TAG, "OTA characteristic not found");
                    service.mErrorState = 263;
                    return;
                }
                service.mOtaCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            } else {
                BluetoothGattService otaService = gatt
                        .getService(DfuService.DFU_SERVICE_UUID);
                if (otaService == null) {
                    Log.e(DfuService.TAG, "OTA service not found");
                    service.mErrorState = 262;
                    return;
                }

                service.mControlPointCharacteristic = otaService
                        .getCharacteristic(DfuService.DFU_CONTROL_POINT_UUID);
                if (service.mControlPointCharacteristic == null) {
                    Log.e(DfuService.TAG, "OTA characteristic not found with: " + DfuService.DFU_CONTROL_POINT_UUID.toString());
                    service.mErrorState = 263;
                    return;
                }
                // Control point writes use the default type, which asks the peer for a write
                // response; data writes below are set to go without one.
                service.mControlPointCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                service.mDataCharacteristic = otaService
                        .getCharacteristic(DfuService.DFU_DATA_UUID);
                if (service.mDataCharacteristic == null) {
                    Log.e(DfuService.TAG, "OTA characteristic not found with: " + DfuService.DFU_DATA_UUID.toString());
                    service.mErrorState = 263;
                    return;
                }
                service.mDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }

            Log.d(DfuService.TAG, "onServicesDiscovered: Services discovered");
            // -3 is set only after every needed characteristic was found, so a waiter can tell a
            // finished discovery from the -2 set at connect.
            service.mConnectionState = -3;
        } else {
            Log.e(DfuService.TAG, "onServicesDiscovered: error status = " + status);
            service.mErrorState = 0x800 | status;
        }

        // Notify waiting thread
        synchronized (service.mLock) {
            service.mConnectCompleted = true;
            service.mLock.notifyAll();
        }
    }
}
