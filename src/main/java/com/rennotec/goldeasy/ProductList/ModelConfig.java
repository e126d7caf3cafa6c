package com.rennotec.goldeasy.ProductList;

import android.content.Context;

import com.yc.peddemo.sdk.BLEServiceOperate;

/**
 * Prepares the SDK of a bracelet factory before HardSdk.initDevice uses it: "YCY" bracelets go
 * through the UTE SDK, whose service binds in the background; "HCH" ones need nothing beforehand.
 */
public class ModelConfig {
    private static ModelConfig instance;

    /**
     * Created lazily once and shared by all callers.
     */
    public static synchronized ModelConfig getInstance() {
        if (instance == null) {
            instance = new ModelConfig();
        }
        return instance;
    }

    public void loadConfig(Context context, String factoryName) {
        if ("YCY".equals(factoryName)) {
            // Called only for its side effect of starting the service bind, so the service can be
            // ready by initDevice.
            BLEServiceOperate.getInstance(context);
        }
    }

    /** Chosen on the tracker screen, before the search. */
    public void configModel(Context context, String factoryName) {
        // Same as loadConfig; "HCH" needs no preparation.
        loadConfig(context, factoryName);
    }
}
