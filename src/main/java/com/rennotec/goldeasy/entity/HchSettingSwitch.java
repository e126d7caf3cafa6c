/*
 * Serializable set of on/off switches, all false by default, held as public fields with no
 * accessors.
 */
package com.rennotec.goldeasy.entity;

import java.io.Serializable;

public class HchSettingSwitch implements Serializable {

    //步数
    public boolean isOpenStep;
    public boolean isOpenMonitor;
    //距离
    public boolean isOpenMileage;
    //热量
    public boolean isOpenCalorie;
    //心率
    public boolean isOpenHeart;
    public boolean isOpenSetting;
}
