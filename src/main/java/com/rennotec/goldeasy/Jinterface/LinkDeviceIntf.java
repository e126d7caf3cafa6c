/*
 * Contract for a device link: open() takes the LinkDeviceChange listener that receives status and
 * device-list updates; the other methods start and stop searching, connect a chosen Device, read
 * or clear the found list, report link state and close.
 */
package com.rennotec.goldeasy.Jinterface;

import com.rennotec.goldeasy.entity.Device;

import java.util.List;

public interface LinkDeviceIntf {
    /**
     * 打開接口
     */
    public void open(LinkDeviceChange device);

    /**
     * 开始搜索设备
     */
    public void startLink();

    /**
     * 停止搜索
     */
    public void stopLink();

    /**
     * 连接设备
     */
    public void connectDevice(Device connectDevice);

    /**
     * 清除所检测到的BLE设备
     */
    public void clearDevices();

    /**
     * 得到设备列表
     */
    public List getDevices();

    /**
     * 關閉接口
     */
    public void close();

    /**
     * 当前是否已连接
     */
    public boolean isLinked();
}
