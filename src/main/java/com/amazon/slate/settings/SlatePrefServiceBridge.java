package com.amazon.slate.settings;

import org.chromium.components.prefs.PrefService;

/**
 * The Java side of the browser's own preferences, which the engine keeps; callers hand this bridge
 * to the engine's preference calls. One per process.
 */
public class SlatePrefServiceBridge {
    private static SlatePrefServiceBridge sInstance;
    private static PrefService sPrefService;

    public static SlatePrefServiceBridge getInstance() {
        if (sInstance == null) sInstance = new SlatePrefServiceBridge();
        return sInstance;
    }

    /** The profile's preference service. */
    public static PrefService getPrefService() {
        if (sPrefService == null) sPrefService = new PrefService();
        return sPrefService;
    }
}
