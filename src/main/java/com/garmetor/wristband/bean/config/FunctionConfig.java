/*
 * Two-byte settings buffer without accessors; any array not exactly two bytes long becomes two
 * zero bytes.
 */
package com.garmetor.wristband.bean.config;

/**
 * Description: <FunctionConfig>
 * Note:        <功能配置>
 */

public class FunctionConfig extends BaseConfig {

    public FunctionConfig() {
        super();
    }

    public FunctionConfig(byte[] config) {
        super(config);
    }

    @Override
    int getConfigLength() {
        return 0x02;
    }
}
