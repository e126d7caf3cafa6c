package com.rennotec.goldeasy.Jinterface;

import java.util.List;

/**
 * 设备接口
 */
public interface LinkDeviceChange {

    /**
     * 设备状态变化
     */
    public void onDeviceChange(Object object);

    /**
     * 搜索到的设备列表
     */
    public void onDevicesListed(List list);

    /**
     * 搜索完成后移除的设备
     */
    public void onDevicesRemoved(List list);
}
