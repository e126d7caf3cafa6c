package com.rennotec.goldeasy.eventbus;

import com.rennotec.goldeasy.entity.UserBean;

/**
 * Server answer posted on EventBus by HttpImpl: code "1" carries the user (with its token) in msg.
 * A local failure keeps its text in message.
 */
public class CommonRegisterResult {
    private String code;
    private UserBean msg;
    private String message;

    /**
     * This constructor never sets msg, so getMsg() returns null for a result built here. The
     * failure text goes to message instead.
     */
    public CommonRegisterResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public UserBean getMsg() {
        return msg;
    }
}
