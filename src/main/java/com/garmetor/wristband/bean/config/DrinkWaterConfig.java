/*
 * One-byte settings buffer with no accessors; a null array or any length other than one becomes a
 * single zero byte.
 */
package com.garmetor.wristband.bean.config;

/**
 * Description: <DrinkWaterConfig>
 * Note:        <喝水提醒配置>
 */

public class DrinkWaterConfig extends BaseConfig {

    public DrinkWaterConfig() {
        super();
    }

    public DrinkWaterConfig(byte[] config) {
        super(config);
    }

    @Override
    int getConfigLength() {
        return 0x01;
    }
}
