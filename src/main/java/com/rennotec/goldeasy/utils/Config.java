package com.rennotec.goldeasy.utils;

/**
 * Names shared by the app's screens and services.
 */
public class Config {
    /** A phone notification to show on the bracelet; extras "type" and "content". */
    public static final String ACTION_NOTICE = "com.rennotec.goldeasy.ACTION_NOTICE";
    /** An alarm slot to set on the bracelet; extras "flag", "week" (byte), "hour", "minitue", "isOpen". */
    public static final String ACTION_ALARM_SETTING = "com.rennotec.goldeasy.ACTION_ALARM_SETTING";

    /** States of a run on the map screens. */
    public static final int STATE_IDLE = 0;
    /**
     * Plain int states compared for equality, so each value must stay distinct.
     */
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;

    /** TrackInfo.type: the map a run was recorded on. */
    public static final int TRACK_TYPE_RUN = 1;
    /**
     * Map types are compared as plain ints, so these values must stay distinct.
     */
    public static final int TRACK_TYPE_GOOGLE_MAP = 2;
}
