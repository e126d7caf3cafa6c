/*
 * Two-byte settings buffer with no accessors; input of any other length becomes two zero bytes.
 */
package com.garmetor.wristband.bean.config;

/**
 * Description: <PageConfig>
 * Note:        <功能页面>
 */

public class PageConfig extends BaseConfig {

    public PageConfig() {
        super();
    }

    public PageConfig(byte[] config) {
        super(config);
    }

    @Override
    int getConfigLength() {
        return 0x02;
    }
}
