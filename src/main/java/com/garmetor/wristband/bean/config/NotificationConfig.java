/*
 * Four-byte settings buffer with no accessors; a null or wrong-length array is replaced by four
 * zero bytes.
 */
package com.garmetor.wristband.bean.config;

/**
 * Description: <NotificationConfig>
 * Note:        <来电短信提醒>
 */

public class NotificationConfig extends BaseConfig {

    public NotificationConfig() {
        super();
    }

    public NotificationConfig(byte[] config) {
        super(config);
    }

    @Override
    int getConfigLength() {
        return 0x04;
    }
}
