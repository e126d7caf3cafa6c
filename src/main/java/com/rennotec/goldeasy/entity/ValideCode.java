package com.rennotec.goldeasy.entity;

import java.io.Serializable;

/**
 * An email and the code the server mailed to it.
 */
public class ValideCode implements Serializable {
    private String email;
    private String code;

    /**
     * Both fields are Strings, so the object serializes with the class and needs no custom
     * handling.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
