/*
 * Base for fixed-length settings buffers. The constructor keeps the given array by reference only
 * if its length equals getConfigLength; otherwise it uses createDefault, and throws if even that
 * has the wrong length.
 */
package com.garmetor.wristband.bean.config;

/**
 * Description: <BaseConfig>
 * Note:        <配置BaseConfig>
 */
abstract class BaseConfig {

    byte[] data;

    public BaseConfig(){
        this(null);
    }

    /**
     * getConfigLength and createDefault run here, before subclass field initializers, so overrides
     * must rely only on constants and the buffer.
     */
    public BaseConfig(byte[] config){

        data = config;

        if (data == null || data.length != getConfigLength()){
            data = createDefault();
        }

        if (data == null || data.length != getConfigLength()){
            throw new InstantiationError("Error Config length");
        }
    }

    abstract int getConfigLength();

    byte[] createDefault(){

        byte[] buffer = new byte[getConfigLength()];

        return buffer;
    }
}
