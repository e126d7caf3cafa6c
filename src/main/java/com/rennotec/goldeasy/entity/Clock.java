/*
 * Serializable record for one clock entry: a type code that defaults to "05", a serial number, a
 * tip text, an enabled flag, a time string and an int repeat value.
 */
package com.rennotec.goldeasy.entity;

import java.io.Serializable;

public class Clock implements Serializable{

    public String type = "05";
    public int serial;
    /**
     * tip starts as an empty string rather than null and has no getter or setter, so it is read
     * and written only through the public field.
     */
    public String tip="";
    /**
     * The accessors are isEnable and setEnable, so bean tools see this property as enable, not
     * isEnable.
     */
    public boolean isEnable;
    public String time;

    public int repeat;

    public int getRepeat() {
        return repeat;
    }

    public int getSerial() {
        return serial;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
