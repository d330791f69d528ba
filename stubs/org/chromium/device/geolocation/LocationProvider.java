// Stand-in for the Chromium engine's org.chromium.device.geolocation.LocationProvider: a source of the
// device's position that the engine starts when a page asks for it and stops when none does.
package org.chromium.device.geolocation;

public interface LocationProvider {
    void start(boolean enableHighAccuracy);

    void stop();
}
