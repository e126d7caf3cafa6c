package com.rennotec.goldeasy.entity;

import java.io.Serializable;

/**
 * Account name (the email) and the hashed password, sent to the server to log in or to reset.
 */
public class LoginUser implements Serializable {
    private String userName;
    /**
     * Holds the hash, never the typed password.
     */
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
