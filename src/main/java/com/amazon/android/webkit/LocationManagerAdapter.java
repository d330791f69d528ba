package com.amazon.android.webkit;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells the engine whether the device's location services are on.
 */
public class LocationManagerAdapter {

    private final LocationManager locationManager;

    public LocationManagerAdapter(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when a network or GPS location provider is enabled.
     */
    public boolean isLbsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
