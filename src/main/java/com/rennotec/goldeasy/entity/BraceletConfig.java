/*
 * Groups a DeviceOtherSetting, an Alarm and a NoticeInfo into one serializable object. Each is
 * created when the config is constructed, so the getters return a usable object unless a setter
 * has stored null.
 */
package com.rennotec.goldeasy.entity;

import com.rennotec.goldeasy.utils.DeviceOtherSetting;

import java.io.Serializable;

public class BraceletConfig implements Serializable{

    /**
     * Default serialization writes all three members along with this object, so each of their
     * types must itself be Serializable or writing fails.
     */
    public DeviceOtherSetting deviceOtherSetting = new DeviceOtherSetting();
    public Alarm alarm = new Alarm();
    public NoticeInfo noticeInfo = new NoticeInfo();

    public Alarm getAlarm() {
        return alarm;
    }

    public DeviceOtherSetting getDeviceOtherSetting() {
        return deviceOtherSetting;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    public void setDeviceOtherSetting(DeviceOtherSetting deviceOtherSetting) {
        this.deviceOtherSetting = deviceOtherSetting;
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }
}
