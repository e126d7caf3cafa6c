/*
 * Signals only that sleep data changed; the callback itself carries no values.
 */
package com.rennotec.goldeasy.Jinterface;

public interface ISleepListener {
    /**
     * 睡眠数据变化
     */
    public void onSleepChange();
}
