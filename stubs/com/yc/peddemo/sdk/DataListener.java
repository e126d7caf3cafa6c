/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): what the linked bracelet
 * reports as it happens.
 */
package com.yc.peddemo.sdk;

public interface DataListener {
    /** Today's steps so far, their distance in km and calories. */
    void onStepChange(int steps, float distanceKm, int calories);

    /** A heart-rate reading; status 1 = the test has ended. */
    void onRateChange(int rate, int status);

    /** The bracelet's history is now in UTESQLOperate. */
    void onSyncFinished();
}
