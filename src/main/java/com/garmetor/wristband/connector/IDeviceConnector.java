package com.garmetor.wristband.connector;

/**
 * 设备连接可见接口
 */
public interface IDeviceConnector {
    /**
     * 连接设备并完成设置
     * @param address 设备地址
     */
    void connect(String address);
}
