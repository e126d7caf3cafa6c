/*
 * Receives version-check results from the update server and stores the firmware and patch download
 * addresses in GlobalVariable and in shared preferences. Only the Bluetooth version callback
 * reports an outcome, through mOnServerCallbackListener of Updates. The patch callback only
 * records data, and the image callback only logs.
 */
package com.yc.pedometer.update;

import android.util.Log;

import com.yc.peddemo.utils.GlobalVariable;
import com.yc.server.update.VersionUpdateCallback;

import java.util.ArrayList;

class UpdateServerCallback implements VersionUpdateCallback {
    final Updates updates;

    UpdateServerCallback(Updates updates) {
        this.updates = updates;
    }

    @Override
    public void onBtImgUpdate(ArrayList arrayList, ArrayList addresses, String message, String forceUpdate, String description, String time, String versionName, int status, int code, boolean hasNew) {
        Log.d("onBtImgUpdate", "onBtImgUpdate");
    }

    @Override
    public void onPatchUpdate(ArrayList arrayList, ArrayList addresses, String message, String forceUpdate, String description, String time, String patchVersionCode, int status, boolean hasNew) {
        Log.i("onBtImgUpdate", "path升级回调信息--status=" + status + ",patchServiceVersionCode=" + patchVersionCode + ",hasnew=" + hasNew + ",description=" + description + ",addresses=" + addresses);
        // The server's patch version is kept only while the ble_connected flag is set; otherwise
        // the literal "00000" is stored.
        if (this.updates.sp.getBoolean("ble_connected", false)) {
            GlobalVariable.patchVersionCode = patchVersionCode;
        } else {
            GlobalVariable.patchVersionCode = "00000";
        }
        if (addresses != null) {
            // Each non-empty entry overwrites the previous one and is committed, so the last
            // non-empty address wins: for ["", "a", "b"] the stored value is "b". A null list
            // leaves the stored address unchanged.
            for (int i = 0; i < addresses.size(); i++) {
                if (!((String) addresses.get(i)).equals("")) {
                    GlobalVariable.patchDownloadAddress = (String) addresses.get(i);
                    this.updates.editor.putString("ble_patch_download_addr", GlobalVariable.patchDownloadAddress);
                    this.updates.editor.commit();
                }
            }
        }
        Log.i("onBtImgUpdate", "回调得到的patch升级地址=" + this.updates.sp.getString("ble_patch_download_addr", ""));
    }

    @Override
    public void onBtVersionUpdate(ArrayList arrayList, ArrayList addresses, String message, String forceUpdate, String description, String time, String versionName, String btName, int status, boolean hasNew) {
        Log.d("onBtImgUpdate", "onBtVersionUpdate");
        Log.d("onBtImgUpdate", "msg =" + message + ",forceupdate =" + forceUpdate + "，description =" + description + ",time =" + time + "，versionname =" + versionName + "，btname =" + btName);
        // A non-200 status sends empty message 200 to the handler and reports 201 to the listener,
        // so the listener must be set before the check runs.
        if (status != 200) {
            this.updates.mHandler.sendEmptyMessage(200);
            this.updates.mOnServerCallbackListener.OnServerCallback(201);
            return;
        }
        if (!hasNew) {
            // The no-new-version path and the success path both report 202, so the code alone does
            // not tell them apart.
            this.updates.mOnServerCallbackListener.OnServerCallback(202);
            return;
        }
        Log.d("onBtImgUpdate", "onBtVersionUpdate status =" + status + ",hasnew =" + hasNew);
        GlobalVariable.versionName = versionName;
        if (addresses != null) {
            // Same last-non-empty-wins rule as the patch addresses. A null list only logs, leaving
            // any earlier address in place.
            for (int i = 0; i < addresses.size(); i++) {
                Log.d("onBtImgUpdate", "addresses[" + i + "]=" + addresses.get(i));
                if (!((String) addresses.get(i)).equals("")) {
                    GlobalVariable.imgDownloadAddress = (String) addresses.get(i);
                    this.updates.editor.putString("ble_img_download_addr", GlobalVariable.imgDownloadAddress);
                    this.updates.editor.commit();
                    Log.d("onBtImgUpdate", "BLE_time =" + time + ",versionname =" + versionName + ",imgDownLaodAddresses =" + GlobalVariable.imgDownloadAddress);
                }
            }
        } else {
            Log.d("onBtImgUpdate", "onBtVersionUpdate  kong");
        }
        this.updates.mOnServerCallbackListener.OnServerCallback(202);
    }
}
