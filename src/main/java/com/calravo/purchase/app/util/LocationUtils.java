/*
 * Reports whether location can be obtained: true when either the GPS provider or the network
 * provider is enabled.
 */
package com.calravo.purchase.app.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        
        if(gps || network) {
            return true;
        }
        
        return false;
    }

}
