package com.garmetor.wristband.scanner;

/**
 * 设备扫描可见接口
 */
public interface IDeviceScanner {
}
