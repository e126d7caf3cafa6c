/*
 * Event carrying a factory name, device name and device address. The constructor takes them in
 * that order, which differs from the field order.
 */
package com.rennotec.goldeasy.eventbus;

public class RefreshSDKNotify {
    public String mDeviceAddr;
    public String mDeviceName;
    public String mFactoryName;

    public RefreshSDKNotify(String factoryName, String deviceName, String deviceAddr) {
        this.mDeviceName = deviceName;
        this.mDeviceAddr = deviceAddr;
        this.mFactoryName = factoryName;
    }
}
