package com.rennotec.goldeasy.utils;

import java.io.Serializable;

/**
 * Anti-lost switch and screen-on time (seconds) of the bracelet.
 */
public class DeviceOtherSetting implements Serializable {
    /**
     * Serializable, so it can go through Java object serialization. The anti-lost switch is off by
     * default.
     */
    public boolean unLostOn;
    /**
     * A new setting starts at 5 seconds.
     */
    public int lightScreenTime = 5;
}
