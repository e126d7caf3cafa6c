package com.garmetor.wristband.connector;

/**
 * 设备连接可见接口
 */
public interface IDeviceConnector {
}
