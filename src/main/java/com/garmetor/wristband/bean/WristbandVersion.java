/*
 * Holds the version report a band returns. It has six text fields (project, hardware, patch,
 * flash, app, serial), an int count of supported pages, and six feature flags: heart rate,
 * ultraviolet, weather, blood oxygen, blood pressure and respiratory rate. Every field has a
 * setter and nothing is checked on set, so text fields may be null and the page count may be any
 * int. Five of the six flags have getters. The text fields, the page count and the weather flag
 * are read back only through toString.
 */
package com.garmetor.wristband.bean;

/**
 * Description: <WristbandVersion>
 * Note:        <获取手环版本返回的bean实体>
 */
public class WristbandVersion {

    /**
     * 项目
     */
    private String project;

    /**
     * 硬件
     */
    private String hardware;

    /**
     * 页面支持个数
     */
    private int pageSupport;

    /**
     * 补丁
     */
    private String patch;

    /**
     * 闪存
     */
    private String flash;

    /**
     * APP
     */
    private String app;

    /**
     * 串号
     */
    private String serial;

    /**
     * 心率支持
     */
    private boolean heartRateEnable;

    /**
     * 紫外线支持
     */
    private boolean ultravioletRaysEnable;

    /**
     * 天气支持
     */
    private boolean weatherEnable;

    /**
     * 血氧支持
     */
    private boolean oxygenEnable;

    /**
     * 血压支持
     */
    private boolean bloodPressureEnable;

    /**
     * 呼吸速率
     */
    private boolean respiratoryRateEnable;


    /**
     * Stored as given; zero or negative counts are kept unchanged.
     */
    public void setPageSupport(int pageSupport) {
        this.pageSupport = pageSupport;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setHeartRateEnable(boolean heartRateEnable) {
        this.heartRateEnable = heartRateEnable;
    }

    /**
     * Returns false until setHeartRateEnable(true) runs, since boolean fields start false; the
     * other flags behave the same.
     */
    public boolean isHeartRateEnable() {
        return heartRateEnable;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setUltravioletRaysEnable(boolean ultravioletRaysEnable) {
        this.ultravioletRaysEnable = ultravioletRaysEnable;
    }

    public boolean isUltravioletRaysEnable() {
        return ultravioletRaysEnable;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    /**
     * No getter exists for this flag, so toString is the only reader of the value set here.
     */
    public void setWeatherEnable(boolean weatherEnable) {
        this.weatherEnable = weatherEnable;
    }

    public boolean isOxygenEnable() {
        return oxygenEnable;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public void setOxygenEnable(boolean oxygenEnable) {
        this.oxygenEnable = oxygenEnable;
    }

    public boolean isBloodPressureEnable() {
        return bloodPressureEnable;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setBloodPressureEnable(boolean bloodPressureEnable) {
        this.bloodPressureEnable = bloodPressureEnable;
    }

    public boolean isRespiratoryRateEnable() {
        return respiratoryRateEnable;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setRespiratoryRateEnable(boolean respiratoryRateEnable) {
        this.respiratoryRateEnable = respiratoryRateEnable;
    }

    /**
     * Builds a multi-line dump in two blocks framed by separator lines: identity fields first,
     * then the six flags, one "name:value" per line. A null string field prints as the word null
     * through string concatenation.
     */
    @Override
    public String toString() {
        return "================================\n" +
                "project:" + project + "\n" +
                "hardware:" + hardware + "\n" +
                "pageSupport:" + pageSupport + "\n" +
                "patch:" + patch + "\n" +
                "flash:" + flash + "\n" +
                "app:" + app + "\n" +
                "serial:" + serial + "\n" +
                "================================\n" +
                "heartRateEnable:" + heartRateEnable + "\n" +
                "ultravioletRaysEnable:" + ultravioletRaysEnable + "\n" +
                "weatherEnable:" + weatherEnable + "\n" +
                "oxygenEnable:" + oxygenEnable + "\n" +
                "bloodPressureEnable:" + bloodPressureEnable + "\n" +
                "respiratoryRateEnable:" + respiratoryRateEnable + "\n" +
                "================================\n";
    }
}
