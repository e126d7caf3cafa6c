/*
 * Stand-in for com.realsil.ota.GlobalGatt (the Realsil OTA library's GATT manager, not served by
 * any registry). The in-tree code only starts it (garmetor's WristbandApplication.init) and uses it
 * for nothing else, so starting it does nothing.
 */
package com.realsil.ota;

import android.content.Context;

public class GlobalGatt {
    public static void initial(Context context) {
    }
}
