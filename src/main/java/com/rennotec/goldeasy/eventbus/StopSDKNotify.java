/*
 * Empty marker event; its type alone is the message, with no data.
 */
package com.rennotec.goldeasy.eventbus;

public class StopSDKNotify {
    public StopSDKNotify() {
    }
}
