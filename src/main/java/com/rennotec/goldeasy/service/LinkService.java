/*
 * Keeps the bracelet link's background work in one service. Each start command and each SyncData
 * event asks HardSdk to sync history. Notice and alarm broadcasts are handed on to HardSdk.
 * HardSdk results are watched for the case that opens LostRemindActivity. onCreate registers the
 * service with EventBus, the broadcast receiver and HardSdk's callback list, and onDestroy undoes
 * all three, so those two methods must stay paired. unLostOn starts from DeviceOtherInfoManager's
 * stored setting and is then kept current by LostRemind events.
 */
package com.rennotec.goldeasy.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.rennotec.goldeasy.Jinterface.IHardSdkCallback;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.activity.LostRemindActivity;
import com.rennotec.goldeasy.eventbus.LostRemind;
import com.rennotec.goldeasy.eventbus.StepChangeNotify;
import com.rennotec.goldeasy.manager.DeviceOtherInfoManager;
import com.rennotec.goldeasy.utils.Config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Runs while a bracelet is linked (started by DeviceLinkActivity after a link): it syncs the
 * bracelet's history then, and again whenever a screen asks for it.
 */
public class LinkService extends Service implements IHardSdkCallback {

    /**
     * Cached anti-lost switch, read by onResultReceived; onCreate loads it from storage and
     * onLostRemind overwrites it.
     */
    private boolean unLostOn;

    /** Notifications (from NLService) and alarm slots (from AlarmSettingActivity) go to the bracelet. */
    private final BroadcastReceiver braceletReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for only two actions, so any intent that is not
            // ACTION_NOTICE is handled as ACTION_ALARM_SETTING.
            if (Config.ACTION_NOTICE.equals(intent.getAction())) {
                HardSdk.getInstance().pushNotice(intent.getStringExtra("type"), intent.getStringExtra("content"));
            } else {
                // A missing "flag" gives -1 and the other extras fall back to 0 or false; the key
                // "minitue" must match the sender's spelling exactly. The last two arguments are
                // the same for every alarm.
                HardSdk.getInstance().setAlarmClock(intent.getIntExtra("flag", -1), intent.getByteExtra("week", (byte) 0),
                        intent.getIntExtra("hour", 0), intent.getIntExtra("minitue", 0),
                        intent.getBooleanExtra("isOpen", false), "05", "");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets onSyncData and onLostRemind receive events for the whole life of
        // the service; onDestroy must unregister it again.
        EventBus.getDefault().register(this);
        unLostOn = DeviceOtherInfoManager.getInstance(this).isUnLostOn();
        IntentFilter filter = new IntentFilter(Config.ACTION_NOTICE);
        filter.addAction(Config.ACTION_ALARM_SETTING);
        registerReceiver(braceletReceiver, filter);
        HardSdk.getInstance().addHardSdkCallback(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sync runs on every start command, including a sticky restart, where the intent is
        // null; the intent is never read, so null does no harm.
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
        unregisterReceiver(braceletReceiver);
        HardSdk.getInstance().removeHardSdkCallback(this);
    }

    /** The anti-lost switch of the settings tab. */
    @Subscribe
    public void onLostRemind(LostRemind lostRemind) {
        unLostOn = lostRemind.isOpen;
    }

    /** Anti-lost: a bracelet that drops out of the link while it is on rings the phone. */
    @Override
    public void onResultReceived(int flag, boolean value, Object result) {
        // All three conditions must hold, and result is compared with Boolean.TRUE, so a null or
        // non-Boolean result never starts the screen.
        if (flag == 19 && unLostOn && Boolean.TRUE.equals(result)) {
            // An activity started from a Service context needs FLAG_ACTIVITY_NEW_TASK, because
            // there is no calling task to join.
            startActivity(new Intent(this, LostRemindActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("isFind", 0));
        }
    }

    /**
     * This callback and the two after it are left empty, so this service ignores live data.
     */
    @Override
    public void onRealDataValue(int bpm, int status) {
    }

    @Override
    public void onRealDataArrays(int totalMinutes, int lightMinutes, int deepMinutes, int[] states, int[] endTimes, int[] lengths) {
    }

    @Override
    public void onRealDataFloat(int goal, float distanceKm, int steps, boolean bool) {
    }
}
