/*
 * A single shared instance holds one DeviceOtherSetting, read from DeviceSharedPf under
 * "deviceOtherSetting" when the instance is built. The getters and setters work on that object in
 * memory. Changes are stored only when saveDeviceOtherInfo is called.
 */
package com.rennotec.goldeasy.manager;

import android.content.Context;

import com.rennotec.goldeasy.utils.DeviceOtherSetting;
import com.rennotec.goldeasy.utils.DeviceSharedPf;

/**
 * The anti-lost switch and the screen-on time, as last saved.
 */
public class DeviceOtherInfoManager {
    private static DeviceOtherInfoManager instance;
    private final DeviceSharedPf prefs;
    private DeviceOtherSetting setting;

    private DeviceOtherInfoManager(Context context) {
        prefs = DeviceSharedPf.getInstance(context);
        loadDeviceOtherInfo();
    }

    public static synchronized DeviceOtherInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceOtherInfoManager(context);
        }
        return instance;
    }

    /**
     * Replaces the object in memory, so any change made through the setters since the last save is
     * lost.
     */
    public void loadDeviceOtherInfo() {
        DeviceOtherSetting saved = prefs.getObject("deviceOtherSetting", DeviceOtherSetting.class);
        setting = saved != null ? saved : new DeviceOtherSetting();
    }

    public void saveDeviceOtherInfo() {
        prefs.saveObject("deviceOtherSetting", setting);
    }

    public boolean isUnLostOn() {
        return setting.unLostOn;
    }

    public void setUnLostOn(boolean on) {
        setting.unLostOn = on;
    }

    public int getLightScreenTime() {
        return setting.lightScreenTime;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setLightScreenTime(int seconds) {
        setting.lightScreenTime = seconds;
    }
}
