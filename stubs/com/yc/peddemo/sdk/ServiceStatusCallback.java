/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): the status listener of
 * BLEServiceOperate. 39 = service ready, 20 = connected, 19 = disconnected, 21 = connect failed.
 */
package com.yc.peddemo.sdk;

public interface ServiceStatusCallback {
    void onStatusChanged(int status);
}
