/*
 * Event carrying an isSync flag; DayFragment queues a refresh of today's data only when it is
 * false.
 */
package com.rennotec.goldeasy.eventbus;

public class SyncStatus {

    public boolean isSync;

    public SyncStatus(boolean isSync) {
        this.isSync = isSync;
    }
}
