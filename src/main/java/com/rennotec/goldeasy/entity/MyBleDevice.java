/*
 * Pairs an Android BluetoothDevice with a factory name string. It does not implement Serializable,
 * and both fields stay null until their setters run.
 */
package com.rennotec.goldeasy.entity;

import android.bluetooth.BluetoothDevice;

public class MyBleDevice {
    private BluetoothDevice device;
    private String factoryName;

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }
}
