/*
 * Holds the InstantShareActivity that built a DIAL launch request; the reference is fixed once at
 * construction and cannot be swapped.
 */
package com.amazon.slate.browser;

/**
 * Callback handed to an AppLaunchRequest.
 */
public final class AppLaunchCallback {
    public final InstantShareActivity activity;

    public AppLaunchCallback(final InstantShareActivity activity) {
        this.activity = activity;
    }
}
