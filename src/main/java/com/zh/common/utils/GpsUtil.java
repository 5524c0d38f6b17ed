/*
 * Tells whether the GPS location provider is switched on.
 */
package com.zh.common.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    /**
     * 检查GPS是否打开
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Only the GPS provider counts: a device locating by network alone still returns false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
