/*
 * Two-byte settings buffer with no accessors; a null or wrong-length array is replaced by two zero
 * bytes.
 */
package com.garmetor.wristband.bean.config;

/**
 * Description: <BloodPressureConfig>
 * Note:        <血压配置>
 */

public class BloodPressureConfig extends BaseConfig {

    public BloodPressureConfig() {
        super();
    }

    public BloodPressureConfig(byte[] config) {
        super(config);
    }

    @Override
    int getConfigLength() {
        return 0x02;
    }
}
