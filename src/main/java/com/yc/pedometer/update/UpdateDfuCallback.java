/*
 * Receives DFU events from the Realsil library and turns them into messages on the Updates
 * handler: 103 carries progress in arg1, and 102 carries a Boolean result in obj. Progress and
 * success handling depend on the shared GlobalVariable flags isTwoStepUpdate and updateStep, which
 * a two-step update must set before events arrive. Success of the final step clears them, and so
 * does any error.
 */
package com.yc.pedometer.update;

import android.os.Message;
import android.util.Log;

import com.realsil.android.blehub.dfu.RealsilDfu;
import com.realsil.android.blehub.dfu.RealsilDfuCallback;
import com.yc.peddemo.utils.GlobalVariable;

class UpdateDfuCallback extends RealsilDfuCallback {
    final Updates updates;

    UpdateDfuCallback(Updates updates) {
        this.updates = updates;
    }

    public void onProgressChanged(int progress) {
        Log.e("Updates", "onProgressChanged: " + progress);
        Message msg;
        if (GlobalVariable.isTwoStepUpdate) {
            // each of the two update steps covers half of the overall progress
            switch (GlobalVariable.updateStep) {
                // Example: progress 60 in step 1 becomes 30, and in step 2 below it becomes 80.
                // With updateStep outside 1 and 2 the default branch returns and no progress
                // message is sent.
                case 1:
                    msg = new Message();
                    msg.what = 103;
                    msg.arg1 = progress / 2;
                    break;
                case 2:
                    msg = new Message();
                    msg.what = 103;
                    msg.arg1 = 50 + (progress / 2);
                    break;
                default:
                    return;
            }
        } else {
            msg = new Message();
            msg.what = 103;
            msg.arg1 = progress;
        }
        this.updates.mHandler.sendMessage(msg);
    }

    public void onSucess(int type) {
        Log.e("Updates", "onSucess: " + type);
        Message msg;
        if (GlobalVariable.isTwoStepUpdate) {
            // Only a type-1 success in step 2 ends a two-step update. A step-1 success or any
            // other type is ignored, leaving the flags as they are for the next step.
            if (GlobalVariable.updateStep == 2 && type == 1) {
                msg = new Message();
                msg.what = 102;
                this.updates.update_success = true;
                msg.obj = Boolean.valueOf(this.updates.update_success);
                this.updates.mHandler.sendMessage(msg);
                GlobalVariable.updateStep = 0;
                GlobalVariable.isTwoStepUpdate = false;
            } else {
                return;
            }
            return;
        } else if (type == 1) {
            msg = new Message();
            msg.what = 102;
            this.updates.update_success = true;
            msg.obj = Boolean.valueOf(this.updates.update_success);
            this.updates.mHandler.sendMessage(msg);
            GlobalVariable.isTwoStepUpdate = false;
        } else {
            return;
        }
    }

    /**
     * Every error reports failure whatever the step and clears both global flags, so a later
     * update starts from a clean state.
     */
    public void onError(int errCode) {
        Log.e("Updates", "onError: " + errCode);
        Message msg = new Message();
        msg.what = 102;
        this.updates.update_success = false;
        msg.obj = Boolean.valueOf(this.updates.update_success);
        this.updates.mHandler.sendMessage(msg);
        GlobalVariable.updateStep = 0;
        GlobalVariable.isTwoStepUpdate = false;
    }

    public void onProcessStateChanged(int state) {
        Log.e("Updates", "onProcessStateChanged: " + state);
    }

    /**
     * Called when the requested DFU proxy connects. The OTA process starts at once with mAddr,
     * mImagePath and mSecretkey, so those Updates fields must be set before the proxy is
     * requested. On disconnect the stored proxy is cleared.
     */
    public void onServiceConnectionStateChange(boolean status, RealsilDfu service) {
        Log.e("Updates", "cb--status: " + status);
        RealsilDfu realsilDfu = null;
        if (status) {
            this.updates.dfu = service;
            Log.e("Updates", "cb--dfu: " + this.updates.dfu);
            this.updates.dfu.setVersionCheck(false);
            this.updates.dfu.setSecretKey(this.updates.mSecretkey);
            this.updates.dfu.setWorkMode(0);
            this.updates.dfu.setSpeedControl(false, 0);
            this.updates.dfu.startOtaProcess(this.updates.mAddr, this.updates.mImagePath);
            if (service != null) {
                realsilDfu = this.updates.dfu;
            }
            this.updates.dfu = realsilDfu;
        } else {
            this.updates.dfu = realsilDfu;
        }
    }
}
