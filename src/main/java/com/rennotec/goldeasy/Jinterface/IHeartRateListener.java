package com.rennotec.goldeasy.Jinterface;

/**
 * Notified with a state value and the current heart rate.
 */
public interface IHeartRateListener {
    /**
     * 心率监听
     * @param push_rate 当前的心率
     */
    public void onHeartRateChange(int socialState , int push_rate);
}
