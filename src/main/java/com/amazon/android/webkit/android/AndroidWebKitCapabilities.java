/*
 * Tells callers which engine features the platform-WebView backend offers. Every answer is fixed,
 * and only developer tools is true.
 */
package com.amazon.android.webkit.android;

import com.amazon.android.webkit.AmazonWebKitCapabilities;

/**
 * The platform WebView has none of the engine features that the capabilities name but its
 * developer tools: its pages can be debugged remotely.
 */
public class AndroidWebKitCapabilities extends AmazonWebKitCapabilities {

    @Override
    public boolean isWebViewGetCertificateSupported() {
        return false;
    }

    @Override
    public boolean isOnCloudSupported() {
        return false;
    }

    @Override
    public boolean isSendOutOfBandRequestSupported() {
        return false;
    }

    @Override
    public boolean isPreconnectSupported() {
        return false;
    }

    /**
     * The prerender manager hands back handles that never prerender.
     */
    @Override
    public boolean isPrerenderSupported() {
        return false;
    }

    @Override
    public boolean isPrintingSupported() {
        return false;
    }

    @Override
    public boolean isSwapInPrerenderSupported() {
        return false;
    }

    /**
     * Matches the factory's getAmazonPluginManager, which throws UnsupportedOperationException;
     * the trace event manager and Kerberos list below throw in the same way.
     */
    @Override
    public boolean isPluginManagerSupported() {
        return false;
    }

    @Override
    public boolean isDeveloperToolsSupported() {
        // The factory's enableDeveloperTools methods switch on the platform's web contents
        // debugging; ChromiumWebKitCapabilities turns this answer back to false.
        return true;
    }

    @Override
    public boolean isFatFingerFeatureSupported() {
        return false;
    }

    @Override
    public boolean isTraceEventManagerSupported() {
        return false;
    }

    @Override
    public boolean isKerberosSupported() {
        return false;
    }

    @Override
    public boolean isPersistentMemoryCacheSupported() {
        return false;
    }
}
