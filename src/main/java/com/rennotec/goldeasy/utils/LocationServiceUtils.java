/*
 * Reports whether the device's location providers are switched on and opens the system location
 * settings screen. The two checks ask LocationManager about the GPS and network providers and
 * answer false, not an exception, when the context or the service is missing. The settings
 * launcher needs a non-null context.
 */
package com.rennotec.goldeasy.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationServiceUtils {

    /**
     * judge whether GPS or network location is open
     */
    public static boolean isLocationEnabled(Context context) {
        if (context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Both flags start false, so a missing LocationManager counts as location being off.
            boolean  gpsEnabled=false,networkEnabled=false;
            if (locationManager!=null)
            {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            if (gpsEnabled || networkEnabled)
                return true;
        }

        return false;
    }

    /**
     * judge the only GPS is open
     */
    public static boolean isGpsEnabled(Context context) {
        if (context != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = false;
            if (lm != null) {
                enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            if (enabled)
                return true;
        }
        return false;
    }

    /**
     * jump to GPS open set page
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start from a context that is not an Activity, such as
        // an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
