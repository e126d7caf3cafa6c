package com.rennotec.goldeasy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.eventbus.StepChangeNotify;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Runs while a bracelet is linked (started by DeviceLinkActivity after a link): it syncs the
 * bracelet's history then, and again whenever a screen asks for it.
 */
public class LinkService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HardSdk.getInstance().syncData();
        return START_STICKY;
    }

    @Subscribe
    public void onSyncData(StepChangeNotify.SyncData syncData) {
        HardSdk.getInstance().syncData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
