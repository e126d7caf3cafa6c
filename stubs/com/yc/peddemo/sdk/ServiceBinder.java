/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): the binder of
 * BluetoothLeService.
 */
package com.yc.peddemo.sdk;

import android.os.Binder;

public class ServiceBinder extends Binder {
    private final BluetoothLeService service;

    ServiceBinder(BluetoothLeService service) {
        this.service = service;
    }

    public BluetoothLeService getService() {
        return service;
    }
}
