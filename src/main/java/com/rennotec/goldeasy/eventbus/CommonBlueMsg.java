/*
 * Event carrying a single neglect flag, fixed by its constructor.
 */
package com.rennotec.goldeasy.eventbus;

public class CommonBlueMsg {
    public boolean neglect;

    public CommonBlueMsg(boolean neglect) {
        this.neglect = neglect;
    }
}
