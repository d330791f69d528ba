// Stand-in for the Chromium engine's org.chromium.device.geolocation.LocationProviderAdapter: hands the location
// that a provider found on to the pages that asked (kept here as the last known location).
package org.chromium.device.geolocation;

import android.location.Location;

public class LocationProviderAdapter {
    public static Location sLastLocation;

    public static void onNewLocationAvailable(Location location) {
        sLastLocation = location;
    }
}
