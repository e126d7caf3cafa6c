/*
 * Serializable record of an app's name, avatar string and package info.
 */
package com.rennotec.goldeasy.entity;

import java.io.Serializable;

public class NoticeDevice implements Serializable {

    public String appName;
    public String appAvator;
    public String packageInfo;

}
