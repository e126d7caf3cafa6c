/*
 * Stand-in for the Realsil DFU service (part of the Realsil OTA SDK, not served by any registry),
 * written from the in-tree DfuServiceBinder, DfuHandler, OtaThread, DfuGattCallback,
 * DfuScanCallback and StopScanTask. It sends a firmware image to a bracelet over GATT: it asks the
 * bracelet's running app to restart as its OTA target (process state 258), finds the target by
 * scanning (its address is in the advertisement), connects to it (260), streams the image to the
 * DFU service (261) and has the bracelet run it (262). It reports through DfuHandler: 2 process state, 3 percent sent,
 * 4 success (1 = image), 5 failure (error number).
 * The control point speaks this stand-in's own opcodes: 1 start (image size, 4 bytes LE),
 * 3 validate, 4 activate and restart, 5 reset; the bracelet answers 16, opcode, 1 (success).
 * Robolectric has no GATT peer: the bracelet's side is the stand-in bracelet (standin.Bracelet),
 * which a test puts behind Robolectric's Bluetooth shadows as the host.
 */
package com.realsil.android.blehub.dfu;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DfuService extends Service {
    static final String TAG = "DfuService";
    /** One control-point command: the opcode at [0]. */
    static final byte[] COMMAND_BUFFER = new byte[1];
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212");
    public static final UUID OTA_SERVICE_FALLBACK_UUID = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_CHARACTERISTIC_UUID = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212");
    public static final UUID DFU_DATA_UUID = UUID.fromString("00006387-3c17-d293-8e48-14fe2e4da212");
    public static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00006487-3c17-d293-8e48-14fe2e4da212");

    static final int ERROR_TIMEOUT = 0x800 | 8;
    static final int ERROR_NOT_CONNECTED = 264;
    static final int ERROR_TARGET_NOT_FOUND = 265;
    static final int ERROR_REFUSED = 266;
    static final int ERROR_CANCELLED = 267;
    static final int ERROR_IMAGE = 268;
    static final long TIMEOUT = 10000;
    static final long SCAN_PERIOD = 10000;
    static final int PACKET_SIZE = 20;

    final Object mLock = new Object();
    final Object mReadLock = new Object();
    final Object mWriteLock = new Object();
    final Object mScanLock = new Object();
    volatile boolean mNotificationReceived, mReadCompleted, mWriteCompleted, mConnectCompleted, mNotificationsEnabled,
            mWriteSuccess, mImageSent, mClientDisconnect, mOtaRunning, mDeviceFound, mScanning, mCheckVersion;
    volatile int mErrorState, mProcessState, mConnectionState, mWorkMode, mBytesSent, mImageSizeInBytes;
    volatile byte[] mReceivedData;
    byte[] mSecretKey = new byte[32];
    String mDeviceAddress, mOtaDeviceName;
    volatile String mOtaDeviceAddress;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothAdapter.LeScanCallback mLeScanCallback;
    volatile BluetoothGatt mBluetoothGatt;
    volatile BluetoothGattCharacteristic mOtaCharacteristic, mControlPointCharacteristic, mDataCharacteristic;
    final RemoteCallbackList<IRealsilDfuCallback> mCallbacks = new RemoteCallbackList<>();
    final Map<String, IRealsilDfuCallback> mCallbackMap = new ConcurrentHashMap<>();
    OtaThread otaThread;
    final SpeedControl mSpeedControl = new SpeedControl();

    private DfuHandler mHandler;
    private byte[] mImage;
    private volatile String mClientKey;
    private int lastPercent;

    /** Paces the image packets when enabled: speed ms after each. */
    static class SpeedControl {
        private volatile boolean enabled;
        private volatile int speed;

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        void setSpeed(int speed) {
            this.speed = speed;
        }

        void pause() {
            if (enabled && speed > 0) {
                SystemClock.sleep(speed);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mLeScanCallback = new DfuScanCallback(this);
        mHandler = new DfuHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DfuServiceBinder(this, this);
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    boolean isOtaProcessing() {
        return mOtaRunning;
    }

    /** Starts sending the image at imagePath to the bracelet at address, for the app registered under key. */
    boolean startOtaProcess(String address, String imagePath, String key) {
        if (mOtaRunning || address == null || imagePath == null) {
            return false;
        }
        File file = new File(imagePath);
        byte[] image = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(image);
        } catch (IOException e) {
            Log.e(TAG, "image " + imagePath + ": " + e);
            return false;
        }
        mImage = image;
        mImageSizeInBytes = image.length;
        mDeviceAddress = address.toUpperCase(Locale.US);
        mClientKey = key;
        mErrorState = 0;
        mProcessState = 0;
        mOtaRunning = true;
        mHandler.sendEmptyMessage(1);
        return true;
    }

    /** Work mode 0: the bracelet's app restarts as its OTA target, which a scan then finds. */
    void searchTargetDevice() throws DfuException {
        setProcessState(258);
        mOtaDeviceAddress = mDeviceAddress;
        connectDevice();
        writeCommand(mBluetoothGatt, mOtaCharacteristic, new byte[]{1});
        waitUntilDisconnected();
        mDeviceFound = false;
        scanLeDevice(true);
        long deadline = SystemClock.uptimeMillis() + 2 * SCAN_PERIOD;
        try {
            synchronized (mScanLock) {
                while (!mDeviceFound && mScanning) {
                    pause(mScanLock, deadline);
                }
            }
            checkClient();
        } finally {
            if (mScanning) {
                scanLeDevice(false);
            }
        }
        if (!mDeviceFound) {
            throw new DfuException("OTA target not found", ERROR_TARGET_NOT_FOUND);
        }
        setProcessState(260);
    }

    void connectDevice() throws DfuException {
        mConnectCompleted = false;
        mConnectionState = 0;
        mErrorState = 0;
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(mOtaDeviceAddress)
                .connectGatt(this, false, new DfuGattCallback(this));
        await(mLock, "connect " + mOtaDeviceAddress, () -> mConnectCompleted);
        if (mConnectionState != -3) {
            throw new DfuException("connect " + mOtaDeviceAddress, ERROR_NOT_CONNECTED);
        }
    }

    /** Sends the image to the OTA target and has the bracelet run it. */
    void executeOta() throws DfuException {
        mNotificationsEnabled = false;
        mBluetoothGatt.setCharacteristicNotification(mControlPointCharacteristic, true);
        BluetoothGattDescriptor config = mControlPointCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(config);
        await(mLock, "enable notifications", () -> mNotificationsEnabled);
        setProcessState(261);
        int size = mImage.length;
        request(new byte[]{1, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
        mBytesSent = 0;
        mImageSent = false;
        lastPercent = -1;
        for (int at = 0; at < size; ) {
            checkClient();
            byte[] packet = Arrays.copyOfRange(mImage, at, Math.min(size, at + PACKET_SIZE));
            writeCommand(mBluetoothGatt, mDataCharacteristic, packet);
            if (mWriteSuccess) {
                at += packet.length;
            }
            mSpeedControl.pause();
        }
        COMMAND_BUFFER[0] = 3;
        request(COMMAND_BUFFER);
        // the bracelet restarts with the new image, so the link ends here without an error
        setProcessState(262);
        COMMAND_BUFFER[0] = 4;
        writeCommand(mBluetoothGatt, mControlPointCharacteristic, COMMAND_BUFFER);
        waitUntilDisconnected();
        mHandler.obtainMessage(4, 1, 0).sendToTarget();
    }

    /** Writes one value and waits until the bracelet has it. */
    void writeCommand(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) throws DfuException {
        if (gatt == null || characteristic == null) {
            throw new DfuException("not connected", ERROR_NOT_CONNECTED);
        }
        mWriteCompleted = false;
        mWriteSuccess = false;
        characteristic.setValue(value);
        if (!gatt.writeCharacteristic(characteristic)) {
            throw new DfuException("write refused", 0x400 | BluetoothGatt.GATT_FAILURE);
        }
        await(mWriteLock, "write", () -> mWriteCompleted);
    }

    /** A control-point command that the bracelet answers with 16, opcode, 1. */
    private void request(byte[] command) throws DfuException {
        mNotificationReceived = false;
        writeCommand(mBluetoothGatt, mControlPointCharacteristic, command);
        await(mLock, "request " + command[0], () -> mNotificationReceived);
        if (mReceivedData.length < 3 || mReceivedData[1] != command[0] || mReceivedData[2] != 1) {
            throw new DfuException("the bracelet refused " + command[0], command[0] == 3 ? ERROR_IMAGE : ERROR_REFUSED);
        }
    }

    /** After a link error: the old link is closed and the transfer starts over. */
    void prepareRetry(BluetoothGatt gatt, int errorNumber) {
        Log.w(TAG, "retrying after error " + errorNumber);
        if (gatt != null) {
            gatt.close();
        }
        mBluetoothGatt = null;
        mErrorState = 0;
    }

    /** Gives the bracelet a moment to end the link itself, then ends it here. */
    void waitUntilDisconnected() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        long deadline = SystemClock.uptimeMillis() + 2000;
        synchronized (mLock) {
            while (mConnectionState != 0 && SystemClock.uptimeMillis() < deadline) {
                try {
                    mLock.wait(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        gatt.disconnect();
        gatt.close();
        mBluetoothGatt = null;
        mConnectionState = 0;
    }

    void reportError(int error) {
        mErrorState = error;
        mHandler.obtainMessage(5, error, 0).sendToTarget();
    }

    void scanLeDevice(boolean enable) {
        if (enable) {
            mScanning = true;
            mHandler.postDelayed(new StopScanTask(this), SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    void updateProgress() {
        int percent = (int) (100L * mBytesSent / mImageSizeInBytes);
        if (percent != lastPercent) {
            lastPercent = percent;
            mHandler.obtainMessage(3, percent, 0).sendToTarget();
        }
    }

    /** On the main thread (DfuHandler): 2 process state, 3 progress, 4 success, 5 failure, to the app that started the OTA. */
    void notifyCallback(int code, int value) {
        IRealsilDfuCallback callback = mClientKey == null ? null : mCallbackMap.get(mClientKey);
        if (callback == null) {
            return;
        }
        try {
            if (code == 2) {
                callback.onProcessStateChanged(value);
            } else if (code == 3) {
                callback.onProgress(value);
            } else if (code == 4) {
                callback.onSuccess(value);
            } else if (code == 5) {
                callback.onFailure(value);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "callback: " + e);
        }
    }

    private void setProcessState(int state) {
        mProcessState = state;
        mHandler.obtainMessage(2, state, 0).sendToTarget();
    }

    /** The OTA goes on only while the app that started it listens. */
    private void checkClient() throws DfuException {
        if (!mCallbackMap.containsKey(mClientKey)) {
            throw new DfuException("the app left", ERROR_CANCELLED);
        }
    }

    private interface Check {
        boolean met();
    }

    /** Waits on lock until done is met; fails with the GATT error that comes instead. */
    private void await(Object lock, String what, Check done) throws DfuException {
        long deadline = SystemClock.uptimeMillis() + TIMEOUT;
        synchronized (lock) {
            while (!done.met() && mErrorState == 0) {
                pause(lock, deadline);
            }
        }
        if (mErrorState != 0) {
            throw new DfuException(what, mErrorState);
        }
    }

    /** Waits a moment on the lock held; fails at the deadline or when the app has left. */
    private void pause(Object lock, long deadline) throws DfuException {
        checkClient();
        if (SystemClock.uptimeMillis() > deadline) {
            throw new DfuException("no answer", ERROR_TIMEOUT);
        }
        try {
            lock.wait(100);
        } catch (InterruptedException e) {
            throw new DfuException("interrupted", ERROR_CANCELLED);
        }
    }
}
