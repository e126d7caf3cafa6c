package com.rennotec.goldeasy.entity;

import java.io.Serializable;

/**
 * A bracelet the user has linked: its SDK factory ("YCY" or "HCH"), advertised name and address.
 */
public class Device implements Serializable {
    /**
     * Fixed at construction; Serializable with no serialVersionUID, so changing these fields
     * changes the serialized form.
     */
    private String factoryName;
    private String deviceName;
    private String deviceAddr;

    public Device(String factoryName, String deviceName, String deviceAddr) {
        this.factoryName = factoryName;
        this.deviceName = deviceName;
        this.deviceAddr = deviceAddr;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }
}
