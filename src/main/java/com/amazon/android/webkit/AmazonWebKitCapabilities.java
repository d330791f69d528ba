/*
 * Answers yes or no about what one backend's engine can do; all thirteen questions are abstract,
 * so each backend must answer every one and this class supplies no default.
 */
package com.amazon.android.webkit;

/**
 * What the engine of a web-view backend can do.
 */
public abstract class AmazonWebKitCapabilities {

    public abstract boolean isWebViewGetCertificateSupported();

    public abstract boolean isOnCloudSupported();

    public abstract boolean isSendOutOfBandRequestSupported();

    public abstract boolean isPreconnectSupported();

    public abstract boolean isPrerenderSupported();

    public abstract boolean isPrintingSupported();

    /**
     * Answered apart from isPrerenderSupported, so a backend may report one without the other.
     */
    public abstract boolean isSwapInPrerenderSupported();

    public abstract boolean isPluginManagerSupported();

    public abstract boolean isDeveloperToolsSupported();

    public abstract boolean isFatFingerFeatureSupported();

    public abstract boolean isTraceEventManagerSupported();

    public abstract boolean isKerberosSupported();

    public abstract boolean isPersistentMemoryCacheSupported();
}
