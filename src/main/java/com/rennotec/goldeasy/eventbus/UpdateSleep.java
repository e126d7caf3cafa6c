/*
 * Empty event; DayFragment queues a refresh of today's data on it while MyApplication.connected is
 * true.
 */
package com.rennotec.goldeasy.eventbus;

public class  UpdateSleep {
    public UpdateSleep(){
    }
}
