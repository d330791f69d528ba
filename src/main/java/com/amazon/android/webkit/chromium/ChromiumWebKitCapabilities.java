package com.amazon.android.webkit.chromium;

import com.amazon.android.webkit.android.AndroidWebKitCapabilities;

/**
 * The web runtime's engine takes the browser's proxy with each request (the factory's URL request
 * handler); it has none of the other features that the capabilities name, nor the platform
 * WebView's developer tools.
 */
class ChromiumWebKitCapabilities extends AndroidWebKitCapabilities {

    @Override
    public boolean isOnCloudSupported() {
        return true;
    }

    @Override
    public boolean isDeveloperToolsSupported() {
        return false;
    }
}
