package com.rennotec.goldeasy.ProductList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yc.peddemo.sdk.WriteCommandToBLE;
import com.yc.peddemo.utils.GlobalVariable;
import com.yc.pedometer.update.Updates;

/**
 * HardSdk's firmware update for "YCY" bracelets, through the UTE SDK's Updates. A query reads the
 * bracelet's version, then asks the firmware-update server about its model: 32 when the server
 * has a newer one, 109 when not. Updates' handler messages come back as results as they are:
 * 101 download failed, 102 finished (Boolean), 103 progress (Integer percent), 200 server busy.
 */
class UteUpdate extends Handler implements Updates.OnServerCallbackListener {
    private final HardSdk sdk;
    private final Context context;
    private final Updates updates;
    private String queriedName;
    private String bleVersion;

    UteUpdate(HardSdk sdk, Context context) {
        // Bound to the main looper, so Updates' messages and the results they produce are handled
        // on the main thread.
        super(Looper.getMainLooper());
        this.sdk = sdk;
        this.context = context;
        updates = Updates.getInstance(context);
        updates.setHandler(this);
        updates.setOnServerCallbackListener(this);
        // Registered once per UteUpdate, and HardSdk creates only one.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a version read that query() asked for is used; clearing queriedName makes
                // one query lead to one server check.
                if (queriedName != null) {
                    bleVersion = intent.getStringExtra("get_ble_version");
                    updates.checkVersionFromServer(queriedName);
                    queriedName = null;
                }
            }
        }, new IntentFilter(GlobalVariable.READ_BLE_VERSION_ACTION));
    }

    void query(String deviceName) {
        // the last answer no longer holds, so the version broadcast does not open the dialog as well
        GlobalVariable.versionName = null;
        // Set before the read, so its broadcast cannot arrive first and be ignored.
        queriedName = deviceName;
        WriteCommandToBLE.getInstance(context).readVersion();
    }

    boolean isVersionAvailable(String bleVersion) {
        return updates.isVersionAvailable(bleVersion);
    }

    void start() {
        // 100 goes out before the update starts, always with Boolean.FALSE as its result.
        sdk.onResult(100, true, Boolean.FALSE);
        updates.startUpdateBLE();
    }

    void cancel() {
        updates.cancelUpdate();
    }

    @Override
    public void OnServerCallback(int status) {
        // Only 202 produces a result: 32 when the server's firmware is newer than the version
        // read, otherwise 109.
        if (status == 202) {
            sdk.onResult(isVersionAvailable(bleVersion) ? 32 : 109, true, null);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A Boolean obj is taken as the value; otherwise only 103 (progress) is true, so 101 or
        // 200 without a Boolean arrive false.
        boolean ok = msg.obj instanceof Boolean ? (Boolean) msg.obj : msg.what == 103;
        // obj when present, else arg1 boxed; progress 45 in arg1 arrives as Integer 45.
        sdk.onResult(msg.what, ok, msg.obj != null ? msg.obj : Integer.valueOf(msg.arg1));
    }
}
