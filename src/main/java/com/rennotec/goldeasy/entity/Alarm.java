package com.rennotec.goldeasy.entity;

import java.io.Serializable;

/**
 * The three alarm slots: repeat days (Monday = bit 0, 0 = every day), "HH:mm", the days' label,
 * on/off.
 */
public class Alarm implements Serializable {
    /**
     * Serializable with no serialVersionUID, so changing a field changes the serialized form.
     */
    public int firstRepeat, secondRepeat, thirdRepeat;
    public String firstTime, secondTime, thirdTime;
    public String firstWeek, secondWeek, thirdWeek;
    public boolean firstOpen, secondOpen, thirdOpen;
}
