package com.rennotec.goldeasy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a bracelet is linked (started by DeviceLinkActivity after a link).
 */
public class LinkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
