// Stand-in for the Chromium engine's org.chromium.device.geolocation.LocationProviderFactory: the location
// provider the engine uses (the browser may install its own).
package org.chromium.device.geolocation;

public class LocationProviderFactory {
    public static LocationProvider sProviderImpl;
}
