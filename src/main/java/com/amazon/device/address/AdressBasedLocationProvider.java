/*
 * Supplies one coarse location fix to the geolocation stack from a stored address rather than from
 * sensors. start serves the static cached fix at once when one exists. Otherwise, on Fire OS, it
 * asks the lazily created AlexaAddressServiceClient singleton for address suggestions, and the
 * result returns through AddressCallback or the client's response handler. mIsRunning gates
 * delivery so each start reports at most one success or failure, and stop clears it so a late
 * failure is dropped.
 */
package com.amazon.device.address;

import J.N;

import android.location.Location;
import android.util.Log;

import com.amazon.components.assertion.DCheck;
import com.amazon.fireos.FireOsUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.ContextUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.device.geolocation.LocationProvider;
import org.chromium.device.geolocation.LocationProviderAdapter;

public final class AdressBasedLocationProvider implements LocationProvider {
    // Higher score means a more preferred address source.
    public static final Map<String, Integer> ADDRESS_TYPE_TO_SCORE = Collections.unmodifiableMap(new HashMap<String, Integer>(5) {
        {
            put("RETAIL_DEFAULT_BILLING", 0);
            put("ADDRESS_BOOK_WORK", 1);
            put("ADDRESS_BOOK_HOME", 2);
            put("RETAIL_DEFAULT_SHIPPING", 3);
            put("DCAS_DECLARED_ADDRESS", 4);
        }
    });
    /**
     * Static, so a fix fetched through one provider instance is reused by every later start, in
     * any instance, without a network call; nothing in this code clears it.
     */
    public static Location sCachedLocation;
    public boolean mIsRunning;

    /**
     * Reports an error only while a request is outstanding, then clears mIsRunning so a second
     * failure for the same start is ignored.
     */
    public final void postFailure(String errorMessage) {
        if (mIsRunning) {
            Log.e("cr_LocationProvider", "newErrorAvailable ".concat(errorMessage));
            N.M8Iz7Ptw(errorMessage);
            RecordHistogram.recordBooleanHistogram("AdressBasedLocationProvider.GeolocationResult.Success", false);
            mIsRunning = false;
        }
    }

    @Override // org.chromium.device.geolocation.LocationProvider
    public final void start(boolean enableHighAccuracy) {
        // A repeated start while a lookup is pending returns early instead of issuing a second
        // request.
        if (mIsRunning) {
            return;
        }
        RecordHistogram.recordBooleanHistogram("AdressBasedLocationProvider.Start", true);
        mIsRunning = true;

        Location cachedLocation = sCachedLocation;
        if (cachedLocation != null) {
            LocationProviderAdapter.onNewLocationAvailable(cachedLocation);
            RecordHistogram.recordBooleanHistogram("AdressBasedLocationProvider.GeolocationResult.Success", true);
            // Cleared right after delivery because the cached fix completes the request
            // synchronously.
            mIsRunning = false;
        } else {
            if (!ThreadUtils.runningOnUiThread()) {
                DCheck.logException();
            }

            AlexaAddressServiceClient client;
            // Off Fire OS the client stays null and the request fails at once with an unsupported
            // message.
            if (FireOsUtilities.isFireOs()) {
                if (AlexaAddressServiceClient.sInstance == null) {
                    AlexaAddressServiceClient.sInstance = new AlexaAddressServiceClient(ContextUtils.sApplicationContext);
                }
                client = AlexaAddressServiceClient.sInstance;
            } else {
                client = null;
            }

            if (client == null) {
                Log.e("cr_AdressBasedLocationProvider", "Failed to get instance of AlexaAddressServiceClient. location data don't be fetched ");
                postFailure("Location API is not supported.");
            } else {
                client.callGetDeviceAddressSuggestions(
                        new AddressCallback(this));
            }
        }
    }

    @Override // org.chromium.device.geolocation.LocationProvider
    public final void stop() {
        RecordHistogram.recordBooleanHistogram("AdressBasedLocationProvider.Stop", true);
        mIsRunning = false;
    }
}
