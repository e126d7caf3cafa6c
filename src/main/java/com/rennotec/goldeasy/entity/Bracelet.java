/*
 * Holds two strings, account and mic, as a serializable pair; the fields are public, so the
 * getters and setters are optional access paths.
 */
package com.rennotec.goldeasy.entity;

import java.io.Serializable;

public class Bracelet implements Serializable{

    public String account;
    public String mic;

    public String getAccount(){
        return account;
    }
    public String getMic(){
        return mic;
    }
    public void setAccount(String account){
        this.account=account;
    }
    public void setMic(String mic){
        this.mic=mic;
    }
}
