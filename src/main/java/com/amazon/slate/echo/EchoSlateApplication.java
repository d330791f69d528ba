package com.amazon.slate.echo;

import com.amazon.components.instant_share.InstantShareConfigClient;
import com.amazon.components.instant_share.InstantShareConfigClientProvider;
import com.amazon.device.address.AdressBasedLocationProvider;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.SlateApplication;
import com.amazon.slate.echo.instant_share.EchoInstantShareConfigClient;

import org.chromium.device.geolocation.LocationProviderFactory;

/** An application class specific to Echo products. */
public class EchoSlateApplication extends SlateApplication implements InstantShareConfigClientProvider {

    /**
     * Setting the flag in the constructor means it is already true before onCreate runs, including
     * SlateApplication.onCreate.
     */
    public EchoSlateApplication() {
        // Marks the process as running the Echo application.
        FireOsUtilities.sIsEchoApplication = true;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Replaces the static provider in LocationProviderFactory, after the superclass has
        // finished onCreate.
        LocationProviderFactory.sProviderImpl = new AdressBasedLocationProvider();
    }

    /** The smart display's instant-share configuration, one for each PIN display screen. */
    @Override
    public InstantShareConfigClient getInstantShareConfigClient() {
        return new EchoInstantShareConfigClient();
    }
}
