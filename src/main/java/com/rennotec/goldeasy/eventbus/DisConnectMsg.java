/*
 * Event carrying a single neglect flag, fixed by its constructor.
 */
package com.rennotec.goldeasy.eventbus;

public class DisConnectMsg {
    public boolean neglect;

    public DisConnectMsg(boolean neglect) {
        this.neglect = neglect;
    }
}
