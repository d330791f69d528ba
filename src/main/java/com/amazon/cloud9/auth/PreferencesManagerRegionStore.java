/*
 * Persists the AWS region as its name string under the SYNC_REGION preference and reads it back,
 * treating a missing or unrecognized name as no region (null).
 */
package com.amazon.cloud9.auth;

import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazonaws.regions.Regions;

/**
 * The preference store for the region.
 */
public class PreferencesManagerRegionStore implements RegionStore {

    private final PreferencesManager prefs;

    public PreferencesManagerRegionStore(final PreferencesManager prefs) {
        this.prefs = prefs;
    }

    @Override
    public Regions fetch() {
        // The null default makes an absent preference come back as null, which is returned
        // unchanged.
        String regionStr = prefs.getString(Preference.SYNC_REGION, null);
        if (regionStr == null) {
            return null;
        }

        Regions region = null;
        try {
            // fromName throws IllegalArgumentException for names it does not recognize; that case
            // becomes null below.
            region = Regions.fromName(regionStr);
        } catch (IllegalArgumentException e) {
            // conversion didn't work, region is not a valid Amazon AWS region.
            return null;
        }

        return region;
    }

    @Override
    public void store(final Regions region) {
        // region must be non-null because getName is called on it here.
        final PreferencesManager.Editor editor = prefs.edit().putString(Preference.SYNC_REGION, region.getName());
        // The editor is prepared on the calling thread, but apply is handed to
        // Handlers.runOnMainThread.
        Handlers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                editor.apply();
            }
        });
    }
}
