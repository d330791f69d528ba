/*
 * Fills a nearby request with the device's last known coordinates taken from the helper's
 * LocationRetriever. The GPS fix is used when that provider is permitted and enabled and has one;
 * otherwise the network provider's fix is used. When neither gives a location, prepare returns
 * false and adds no parameters.
 */
package com.amazon.slate.contentservices;

import android.location.Location;

import com.amazon.slate.location.LocationRetriever;

/**
 * Adds the device location information as query parameters for a nearby request.
 */
public final class NearbyLocationPreparator implements Request$Preparator {
    private final NearbyHelper helper;

    public NearbyLocationPreparator(NearbyHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns true only after both "lat" and "lon" have been added, and each coordinate is added
     * as its decimal string.
     */
    @Override
    public boolean prepare(Request request) {
        LocationRetriever retriever = helper.mLocationRetriever;
        Location location = null;
        // Prefer the last GPS fix, then fall back to the network provider.
        Location gpsLocation;
        if (!retriever.isPermittedAndEnabled(LocationRetriever.GPS_LOCATION_PROVIDER)) {
            gpsLocation = null;
        } else {
            gpsLocation = retriever.mLocationManager.getLastKnownLocation("gps");
        }
        if (gpsLocation != null) {
            location = gpsLocation;
        } else if (retriever.isPermittedAndEnabled(LocationRetriever.NETWORK_LOCATION_PROVIDER)) {
            location = retriever.mLocationManager.getLastKnownLocation("network");
        }
        if (location == null) {
            return false;
        }
        request.addParam(String.valueOf(location.getLatitude()), "lat");
        request.addParam(String.valueOf(location.getLongitude()), "lon");
        return true;
    }
}
