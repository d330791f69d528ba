package com.amazon.slate.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.permissions.PermissionsManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.chromium.base.ContextUtils;

/**
 * This creates a request to Android Location Manager to get
 * a system guess of the last known device location. To get more accurate
 * location the app should ask for user permission to
 * 1) turn location on, and/or
 * 2) allow app to use it
 * for the requested providers.
 */
public final class LocationRetriever implements LocationListener {
    /**
     * If the last known location is more than one hour old, We should try to
     * get an new location estimate.
     */
    public static final long LOCATION_REFRESH_INTERVAL_MS = TimeUnit.HOURS.toMillis(1);

    /**
     * A pending single update gets at most 10 seconds before cleanUp runs.
     */
    private static final long LOCATION_FETCH_TIMEOUT_MS = 10000L;
    public static final LocationProvider GPS_LOCATION_PROVIDER = new LocationProvider(0);
    public static final LocationProvider NETWORK_LOCATION_PROVIDER = new LocationProvider(1);
    public final LocationManager mLocationManager;
    public final PermissionsManager mPermissionsManager;

    /** An instance that spawns timer timeout task. */
    public final CleanUpOnTimeOutTask mCleanUpOnTimeoutTask;

    public LocationRetriever() {
        Context context = ContextUtils.getApplicationContext();
        mLocationManager =
                (context != null)
                        ? (LocationManager) context.getSystemService(Context.LOCATION_SERVICE)
                        : null;
        DCheck.isNotNull(mLocationManager);
        mPermissionsManager = new PermissionsManager();
        DCheck.isNotNull(mLocationManager);

        // new Handler() binds to the current thread's Looper, so construction must happen on a
        // thread that has one. The timeout task also runs on that thread.
        mCleanUpOnTimeoutTask = new CleanUpOnTimeOutTask(this, new Handler());

        Location lastKnown = null;
        // isPermittedAndEnabled is true only with a non-null manager, so getLastKnownLocation is
        // never called on null.
        if (isPermittedAndEnabled(GPS_LOCATION_PROVIDER)) {
            lastKnown = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Fall back to the network provider when GPS has no location.
        if (lastKnown == null && isPermittedAndEnabled(NETWORK_LOCATION_PROVIDER)) {
            lastKnown = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Staleness compares wall-clock now with the fix time. A fix from 30 minutes ago is
        // reused, while one 60 minutes or older triggers a fresh request.
        if (lastKnown == null ||
                System.currentTimeMillis() - lastKnown.getTime() >= LOCATION_REFRESH_INTERVAL_MS) {
            // There is no last known location yet or the last known
            // location is obsolete. Try to request location and timeout if not
            // succeed within LOCATION_FETCH_TIMEOUT_MS.
            boolean requestedGps = false;
            boolean requestedNetwork = false;
            // Both providers may be requested. The first callback's cleanUp removes every
            // registration for this listener, so the other provider's request ends too.
            if (isPermittedAndEnabled(GPS_LOCATION_PROVIDER)) {
                requestedGps = true;
                // A null Looper delivers callbacks on the calling thread.
                mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
            }
            if (isPermittedAndEnabled(NETWORK_LOCATION_PROVIDER)) {
                requestedNetwork = true;
                mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
            }

            // The timeout is scheduled only if a request was made, since otherwise there is
            // nothing to release.
            if (requestedGps || requestedNetwork) {
                DCheck.isNotNull(mCleanUpOnTimeoutTask.mHandler);
                mCleanUpOnTimeoutTask.mHandler.postDelayed(
                        mCleanUpOnTimeoutTask, LOCATION_FETCH_TIMEOUT_MS);
            }
        }
    }

    /**
     * Check if location use is permitted and enabled
     *
     * @param provider the location provider types
     * @return true if location providers are permitted by user and enabled
     */
    public boolean isPermittedAndEnabled(LocationProvider provider) {
        String androidPermission = null;
        switch (provider.type) {
            case 0: // GPS
                androidPermission = android.Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            // Any type other than 0 maps to the coarse permission.
            default: // Network
                androidPermission = android.Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
        }
        Context context = ContextUtils.getApplicationContext();
        // A missing application context counts as not permitted.
        boolean permitted = context != null
                && ContextCompat.checkSelfPermission(context, androidPermission)
                        == PackageManager.PERMISSION_GRANTED;
        boolean enabled = false;
        if (permitted
                && mLocationManager != null) {
            String provString = null;
            switch (provider.type) {
                case 0: // GPS
                    provString = LocationManager.GPS_PROVIDER;
                    break;
                default: // Network
                    provString = LocationManager.NETWORK_PROVIDER;
                    break;
            }
            enabled = mLocationManager.isProviderEnabled(provString);
        }
        return permitted && enabled;
    }

    /**
     * Release location request to save resources.
     */
    public void cleanUp() {
        // Remove updates whenever a location manager exists, even if providers became unavailable.
        // Any listener from the app will get informed about location updates and providers.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        // Stop the timeout timer unless it has already fired.
        Handler handler = mCleanUpOnTimeoutTask.mHandler;
        // A null handler means the timeout already ran or cleanUp already stopped it, so repeated
        // calls end here.
        if (handler == null) return;

        handler.removeCallbacks(mCleanUpOnTimeoutTask);
        // Clearing the handler makes the timer part of cleanUp run at most once.
        mCleanUpOnTimeoutTask.mHandler = null;
    }

    /**
     * Every listener callback, not only a location fix, ends the request through cleanUp.
     */
    @Override
    public void onProviderDisabled(String provider) {
        cleanUp();
    }

    @Override
    public void onProviderEnabled(String preferedLocationProvider) {
        cleanUp();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        cleanUp();
    }

    @Override
    public void onLocationChanged(Location location) {
        cleanUp();
    }

    /**
     * A canceling timer task to clean up submitted request to
     * Android LocationManager. If a location fix is not fulfilled within the timeout,
     * this timer will trigger {@link LocationRetriever#cleanUp}, unless
     * the timer is cancelled first.
     */
    public static final class CleanUpOnTimeOutTask implements Runnable {
        /**
         * The weak reference lets the retriever be collected while the task is still queued, in
         * which case run does nothing.
         */
        public final WeakReference mRetrieverReference;
        public Handler mHandler;

        public CleanUpOnTimeOutTask(
                LocationRetriever geoLocationRetriever, Handler handler) {
            mRetrieverReference = new WeakReference(geoLocationRetriever);
            mHandler = handler;
        }

        @Override
        public void run() {
            // The handler dispatched the task and it should not be doing
            // anything here. So set the handler to null otherwise cleanUp
            // will try to cancel this job.
            mHandler = null;
            LocationRetriever retriever = (LocationRetriever) mRetrieverReference.get();
            if (retriever != null) {
                retriever.cleanUp();
            }
        }
    }
}
