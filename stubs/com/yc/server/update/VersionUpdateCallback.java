/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): what the firmware-update
 * server answers. status is the server's (200 = answered); addresses are where the image lies.
 */
package com.yc.server.update;

import java.util.ArrayList;

public interface VersionUpdateCallback {
    void onBtImgUpdate(ArrayList arrayList, ArrayList addresses, String message, String forceUpdate, String description,
                       String time, String versionName, int status, int code, boolean hasNew);

    void onPatchUpdate(ArrayList arrayList, ArrayList addresses, String message, String forceUpdate, String description,
                       String time, String patchVersionCode, int status, boolean hasNew);

    void onBtVersionUpdate(ArrayList arrayList, ArrayList addresses, String message, String forceUpdate, String description,
                           String time, String versionName, String btName, int status, boolean hasNew);
}
