package com.garmetor.wristband.performer;

/**
 * 设备执行可见接口
 */
public interface IDevicePerformer {
}
