// Stand-in for the Chromium engine's org.chromium.device.geolocation.LocationProviderAdapter: hands a position
// a provider found on to the engine's geolocation, which is not rebuilt; the last position is kept.
package org.chromium.device.geolocation;

import android.location.Location;

public class LocationProviderAdapter {
    public static Location sLastLocation;

    public static void onNewLocationAvailable(Location location) {
        sLastLocation = location;
    }
}
