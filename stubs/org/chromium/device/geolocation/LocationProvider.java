// Stand-in for the Chromium engine's org.chromium.device.geolocation.LocationProvider: a source of the device's
// location for the pages' geolocation requests.
package org.chromium.device.geolocation;

public interface LocationProvider {
    void start(boolean enableHighAccuracy);

    void stop();
}
