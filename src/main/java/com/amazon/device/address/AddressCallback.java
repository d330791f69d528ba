/*
 * Relays failures of the address-suggestion lookup to the location provider, posting a generic
 * failure on the UI thread and logging the detailed reason.
 */
package com.amazon.device.address;

import android.util.Log;

import org.chromium.base.ThreadUtils;

public final class AddressCallback {
    public final AdressBasedLocationProvider provider;

    public AddressCallback(AdressBasedLocationProvider adressBasedLocationProvider) {
        this.provider = adressBasedLocationProvider;
    }

    public final void onFailure(String error) {
        // Posting to the UI thread keeps postFailure and its mIsRunning check on the same thread
        // where start runs.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                provider.postFailure("Failed to fetch location.");
            }
        });
        Log.e("cr_AdressBasedLocationProvider", "Call to AlexaAddressServiceClient failed. Reason: " + error);
    }
}
