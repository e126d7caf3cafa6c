/*
 * Gathers what was read from one wristband into a single holder: the version report plus seven
 * settings objects from the config package, covering pages, functions, blood pressure, drinking
 * reminder, time window, sedentary reminder, and call and message alerts. Each setter stores the
 * reference it is given with no copy and no check. A null clears that part, and later changes to
 * the passed object show through here. Of all the parts, only the version has a getter in this
 * class.
 */
package com.garmetor.wristband.bean;

import com.garmetor.wristband.bean.config.BloodPressureConfig;
import com.garmetor.wristband.bean.config.DrinkWaterConfig;
import com.garmetor.wristband.bean.config.FunctionConfig;
import com.garmetor.wristband.bean.config.HealthyConfig;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.bean.config.PageConfig;
import com.garmetor.wristband.bean.config.SedentaryConfig;

/**
 * Description: <WristbandConfig>
 * Note:        <功能页面、血压、饮水提示、时间设置、久坐提醒、来电短信提醒、 手环版本信息>
 */
public class WristbandConfig {

    /**
     * 手环版本信息
     */
    private WristbandVersion wristbandVersion;

    /**
     * 功能页面
     */
    private PageConfig pageConfig;

    /**
     * 功能设置
     */
    private FunctionConfig functionConfig;

    /**
     * 血压开关
     */
    private BloodPressureConfig bloodPressureConfig;

    /**
     * 饮水提醒
     */
    private DrinkWaterConfig drinkWaterConfig;

    /**
     * 时间设置
     */
    private HealthyConfig healthyConfig;

    /**
     * 久坐提醒
     */
    private SedentaryConfig sedentaryConfig;

    /**
     * 来电短信提醒
     */
    private NotificationConfig notificationConfig;





    public WristbandVersion getWristbandVersion() {
        return wristbandVersion;
    }

    /**
     * The caller and this holder share the same WristbandVersion instance after the call.
     */
    public void setWristbandVersion(WristbandVersion wristbandVersion) {
        this.wristbandVersion = wristbandVersion;
    }

    public void setBloodPressureConfig(BloodPressureConfig bloodPressureConfig) {
        this.bloodPressureConfig = bloodPressureConfig;
    }

    public void setDrinkWaterConfig(DrinkWaterConfig drinkWaterConfig) {
        this.drinkWaterConfig = drinkWaterConfig;
    }

    public void setFunctionConfig(FunctionConfig functionConfig) {
        this.functionConfig = functionConfig;
    }

    /**
     * A HealthyConfig arrives with its start no later than its end, both within 0 to 1439, because
     * its constructors validate the window; setters called on it afterwards are not checked.
     */
    public void setHealthyConfig(HealthyConfig healthyConfig) {
        this.healthyConfig = healthyConfig;
    }

    public void setNotificationConfig(NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void setPageConfig(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
    }

    public void setSedentaryConfig(SedentaryConfig sedentaryConfig) {
        this.sedentaryConfig = sedentaryConfig;
    }

}
