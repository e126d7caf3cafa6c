/*
 * Broadcast receiver that drives the firmware update flow for Updates by matching the intent
 * action string. A finished image download starts either the RK upload or the SUOTA path, and a
 * failed download or an invalid device feature is reported to the handler as a failure. A
 * device-feature change triggers a Bluetooth restart. It reads and writes the fields of Updates
 * directly, including the preference that records whether the restart succeeded.
 */
package com.yc.pedometer.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.realsil.android.blehub.dfu.RealsilDfu;
import com.yc.peddemo.sdk.BluetoothLeService;
import com.yc.peddemo.utils.BluetoothUtil;
import com.yc.peddemo.utils.GlobalVariable;

class UpdateReceiver extends BroadcastReceiver {
    final Updates updates;

    UpdateReceiver(Updates updates) {
        this.updates = updates;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("stringBuilder", "action=" + action);
        if (action.equals("img_download_finish_action")) {
            Log.i("download", "收到升级广播   isRKPlatform = " + this.updates.isRKPlatform);
            // The image is taken from external storage, so nothing starts unless storage is
            // mounted; otherwise only a toast is shown.
            if (Environment.getExternalStorageState().equals("mounted")) {
                this.updates.imgDir = Environment.getExternalStorageDirectory() + "/" + ImageDownloader.IMG_FILE_NAME;
                Log.i("AboutActivity", "imgDir =" + this.updates.imgDir);
                if (this.updates.isRKPlatform) {
                    this.updates.onUploadClicked(this.updates.imgDir);
                } else {
                    this.updates.suotaReadImageData(this.updates.imgDir);
                    // SUOTA starts only if suotaReadImageData has finished reading the file by the
                    // time it returns. Otherwise the receiver shows a toast and returns without
                    // starting.
                    if (this.updates.readDataIsOver) {
                        this.updates.suotaUpdateStart();
                    } else {
                        Toast.makeText(this.updates.mContext, "load the image data,wating...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Log.i("AboutActivity", "kaishi shengji !");
            } else {
                Toast.makeText(this.updates.mContext, "SDCard Exception", Toast.LENGTH_LONG).show();
            }
        } else if (action.equals("img_download_fail_action")) {
            Message msg = new Message();
            msg.what = 101;
            this.updates.mHandler.sendMessage(msg);
        } else if (action.equals("send_device_info_action")) {
            this.updates.setBluetoothGatt(BluetoothLeService.bluetoothGatt);
        } else if (!action.equals("bluetooth.le.ACTION_GATT_FAILURE")) {
            if (action.equals("change_device_feature_success_action")) {
                boolean reBoot = BluetoothUtil.rebootBluetooth();
                // The restart result is committed under the key the GATT-failure branch checks.
                // The delayreBootBluetooth runnable is posted 5 s later only if the restart call
                // returned true.
                this.updates.editor.putBoolean("bluetooth_reboot_success_key", reBoot);
                this.updates.editor.commit();
                if (reBoot) {
                    this.updates.mHandler.postDelayed(this.updates.delayreBootBluetooth, 5000);
                }
            } else if (action.equals("bluetooth_reboot_success_action")) {
                this.updates.bluetoothReootOKNext();
            } else if (action.equals("device_feature_is_invalid")) {
                Message msg = new Message();
                msg.what = 102;
                this.updates.update_success = false;
                msg.obj = Boolean.valueOf(this.updates.update_success);
                this.updates.mHandler.sendMessage(msg);
            } else if (action.equals(GlobalVariable.SECOND_UPDATE_ACTION)) {
                // For the second update step the DFU proxy is requested with cb, and
                // delayDownloadImg is posted 3 s later.
                RealsilDfu.getDfuProxy(this.updates.mContext, this.updates.cb);
                this.updates.mHandler.postDelayed(this.updates.delayDownloadImg, 3000);
                Log.i("onBtImgUpdate", "收到广播，准备开始第二次升级");
            }
        } else if (!this.updates.isRKPlatform && !this.updates.sp.getBoolean("bluetooth_reboot_success_key", false)) {
            Message msg = new Message();
            msg.what = 102;
            this.updates.update_success = false;
            msg.obj = Boolean.valueOf(this.updates.update_success);
            this.updates.mHandler.sendMessage(msg);
        }
    }
}
