package com.amazon.slate.location;

/** Identifies a location provider: 0 for GPS, any other value for network. */
public final class LocationProvider {
    /**
     * Callers branch only on this value, testing 0 against everything else, and never on instance
     * identity.
     */
    public final int type;
    public LocationProvider(int providerType) {
        type = providerType;
    }
}
