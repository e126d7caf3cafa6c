package com.rennotec.goldeasy.utils;

/**
 * App-wide constants.
 */
public class Config {
    /** States of a run on the map screens. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;

    /** TrackInfo.type: the map a run was recorded on. */
    public static final int TRACK_TYPE_RUN = 1;
    public static final int TRACK_TYPE_GOOGLE_MAP = 2;
}
