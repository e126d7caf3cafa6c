/*
 * Stand-in for Fabric (crash reporting SDK, a service that is not rebuilt): starting it does
 * nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Ignores context and kits and returns a new object, unlike Fabric, which sets up its kits.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
