/*
 * Builds a DiscoveryBasedEndpointService from a region director, a discovery client, a throttler
 * keyed to this device and the application's event bus, then forwards calls to it. Listener
 * registration and secure mode always pass straight through. invalidateEndpoints and
 * freshenEndpoints reach the delegate only when the network is connected with the screen on, and
 * not while on mobile data in the background.
 */
package com.amazon.cloud9.proxy.endpoint;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.proxy.endpoint.model.EndpointDirectorService;
import com.amazon.coral.metrics.MetricsFactory;

import java.io.File;
import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An EndpointService that avoids using the network when the device state would make the cost of
 * that decision be very high.
 */
@NonnullByDefault
public class DeviceStateAwareEndpointService implements EndpointService {
    private static final boolean SECURE_CONNECTION_DEFAULT = true;
    private static final Logger log =
            LoggerFactory.getLogger(DeviceStateAwareEndpointService.class);
    private final EndpointService delegate;

    public DeviceStateAwareEndpointService(final Context context,
            final MetricsFactory metricsFactory) {
        // A director address set by the system property replaces the S3-based region lookup.
        RegionDirector regionDirector = createRegionDirector(context, metricsFactory);
        EndpointDirectorService endpointDirector =
                new WebRequestDiscoveryClient(context, metricsFactory);
        // The throttle bucket is derived by hashing the device id, so the same id always lands in
        // the same bucket.
        BackendThrottler throttler = new BackendThrottler(getDeviceId(context));
        EventBus eventBus = BrowserApplication.fromAndroidContext(context).getEventManager();

        this.delegate =
                new DiscoveryBasedEndpointService(regionDirector, endpointDirector, throttler,
                        eventBus, SECURE_CONNECTION_DEFAULT);
        // An initial refresh is requested at construction, subject to the same device-state check.
        freshenEndpoints();
    }

    @Override
    public void registerEndpointChangeListener(final EndpointChangeListener listener) {
        delegate.registerEndpointChangeListener(listener);
    }

    @Override
    public void invalidateEndpoints() {
        // When device state says not to connect, the call is dropped silently and the caller gets
        // no signal that nothing happened.
        if (shouldConnect("invalidateEndpoints")) {
            delegate.invalidateEndpoints();
        }
    }

    @Override
    public void freshenEndpoints() {
        if (shouldConnect("freshenEndpoints")) {
            delegate.freshenEndpoints();
        }
    }

    @Override
    public void setSecureMode(final boolean isSecure) {
        delegate.setSecureMode(isSecure);
    }

    private boolean shouldConnect(final String methodName) {
        boolean shouldCall;
        // Checked first: with no connection or the screen off, neither call goes out.
        if (!NetworkInfoCache.getInstance().isConnectedWithScreenOn()) {
            if (log.isDebugEnabled()) {
                log.debug("Network not connected and/or screen off.  Not calling {}", methodName);
            }

            shouldCall = false;
        }
        else if (NetworkInfoCache.getInstance().isOnMobile()
                && !ForegroundStatus.getInstance().isForeground()) {
            if (log.isDebugEnabled()) {
                NetworkInfo networkInfo = NetworkInfoCache.getInstance().getNetworkInfo();
                log.debug("Network type: {}, Foreground: {}.  Not calling {}",
                    new Object[] {networkInfo.getTypeName(),
                    Boolean.valueOf(ForegroundStatus.getInstance().isForeground()),
                    methodName});
            }

            // Mobile data while the app is in the background also blocks the call; any other
            // connection type, or being in the foreground, falls through and allows it.
            shouldCall = false;
        }
        else {
            shouldCall = true;
        }

        return shouldCall;
    }

    private static RegionDirector createRegionDirector(final Context context,
            final MetricsFactory metricsFactory) {
        RegionDirector director =
                null;

        InetSocketAddress directorEndpointOverride =
                EndpointServices.getEndpointDirectorFromSystemProperty();
        // The overriding address is used as a fixed director, and only the S3 director below
        // receives a disk cache.
        if (directorEndpointOverride != null) {
            if (log.isDebugEnabled()) {
                log
                        .debug("Using endpoint director configured via "
                                + "cloud9_endpoint_director" + ": "
                                + directorEndpointOverride);
            }

            director =
                    new StaticRegionDirector(directorEndpointOverride.getHostName(),
                            directorEndpointOverride.getPort());
        }
        else {
            File cacheDirectory = new File(context.getCacheDir(), "regions-cache");

            // if we can't create a cache directory we will fall back to not using a disk cache
            boolean isCreated = cacheDirectory.mkdir();
            // mkdir also returns false when the directory already exists, so failure is judged by
            // whether the directory exists afterwards.
            if (!isCreated && !cacheDirectory.exists()) {
                log.warn("Could not create regions-cache directory.");
                cacheDirectory = null;
            }

            // The shared AsyncTask thread pool is handed to the S3 director as its executor.
            director =
                    new S3RegionDirector(cacheDirectory, metricsFactory,
                            AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return director;
    }

    private static String getDeviceId(final Context context) {
        String deviceId = Build.SERIAL;

        // Devices that report their serial as "unknown" fall back to the ANDROID_ID secure
        // setting.
        if ("unknown".equals(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }
}
