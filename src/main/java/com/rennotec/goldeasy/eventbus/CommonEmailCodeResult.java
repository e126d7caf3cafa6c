package com.rennotec.goldeasy.eventbus;

/**
 * Server answer posted on EventBus by HttpImpl: code "1" means success.
 */
public class CommonEmailCodeResult {
    private String code;
    private String msg;

    /**
     * code and msg are set only here and have no setters, so a posted result cannot change.
     */
    public CommonEmailCodeResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
