package com.rennotec.goldeasy.utils;

/**
 * Names shared by the app's screens and services.
 */
public class Config {
    /** A phone notification to show on the bracelet; extras "type" and "content". */
    public static final String ACTION_NOTICE = "com.rennotec.goldeasy.ACTION_NOTICE";
    /** An alarm slot to set on the bracelet; extras "flag", "week" (byte), "hour", "minitue", "isOpen". */
    public static final String ACTION_ALARM_SETTING = "com.rennotec.goldeasy.ACTION_ALARM_SETTING";
}
