package com.amazon.slate.browser;

/**
 *  Listens for changes in Wifi state and updates the UI on the current activity
 */
public final class WifiStateListener {
    /**
     * This holds the Wifi state as it was when the listener was created in onStart.
     */
    public boolean mIsEnabled;
    public final InstantShareActivity activity;

    public WifiStateListener(InstantShareActivity activity, boolean isEnabled) {
        this.activity = activity;
        this.mIsEnabled = isEnabled;
    }
}
