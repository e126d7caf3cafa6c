package com.rennotec.goldeasy.ProductList;

import android.content.Context;

import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.ServiceStatusCallback;

/**
 * HardSdk's back end for "YCY" bracelets (M6, MH08, MH30): the UTE SDK.
 */
class UteDriver implements HardSdk.Driver, ServiceStatusCallback {
    private final HardSdk sdk;
    private BLEServiceOperate operate;

    UteDriver(HardSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public boolean init(Context context) {
        operate = BLEServiceOperate.getInstance(context);
        if (!operate.isServiceReady()) {
            return false;
        }
        operate.setServiceStatusCallback(this);
        return true;
    }

    @Override
    public void connect(String mac) {
        operate.connect(mac);
    }

    @Override
    public void disconnect() {
        operate.disconnect();
    }

    /** Hex frames are the HCH protocol; UTE bracelets take none. */
    @Override
    public void writeCommand(String hexFrame) {
    }

    @Override
    public void onStatusChanged(int status) {
        if (status == 20) {
            sdk.onLinked();
        } else if (status == 19) {
            sdk.onUnlinked();
        } else if (status == 21) {
            sdk.onLinkFailed();
        }
    }
}
