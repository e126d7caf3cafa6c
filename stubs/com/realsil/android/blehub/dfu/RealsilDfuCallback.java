/*
 * Stand-in for part of the Realsil DFU SDK (not served by any registry): what an app hears from
 * RealsilDfu. Every method does nothing unless overridden.
 */
package com.realsil.android.blehub.dfu;

public abstract class RealsilDfuCallback {
    /** The DFU service is bound (true, with its proxy) or gone (false, null). */
    public void onServiceConnectionStateChange(boolean status, RealsilDfu service) {
    }

    public void onProcessStateChanged(int state) {
    }

    /** Percent of the image sent. */
    public void onProgressChanged(int progress) {
    }

    /** The bracelet took the image; type 1 = a firmware image. */
    public void onSucess(int type) {
    }

    public void onError(int errorCode) {
    }
}
