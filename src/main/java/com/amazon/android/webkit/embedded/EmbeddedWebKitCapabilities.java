/*
 * Reports which optional features this embedded engine provides. Every answer is a fixed constant
 * except printing, which is checked at call time through ApiCompatibilityUtils. Callers can use
 * these flags to decide whether the matching features are worth invoking.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.webkit.AmazonWebKitCapabilities;

import org.chromium.base.ApiCompatibilityUtils;

public class EmbeddedWebKitCapabilities extends AmazonWebKitCapabilities {
    @Override
    public boolean isWebViewGetCertificateSupported() {
        return true;
    }

    @Override
    public boolean isOnCloudSupported() {
        return true;
    }

    @Override
    public boolean isSendOutOfBandRequestSupported() {
        return true;
    }

    @Override
    public boolean isPreconnectSupported() {
        return true;
    }

    @Override
    public boolean isPrerenderSupported() {
        return true;
    }

    /**
     * Varies with the running platform, so the result may differ between devices rather than being
     * fixed like the other answers.
     */
    @Override
    public boolean isPrintingSupported() {
        return ApiCompatibilityUtils.isPrintingSupported();
    }

    @Override
    public boolean isSwapInPrerenderSupported() {
        return true;
    }

    /**
     * The plugin manager is the only feature reported as unavailable here.
     */
    @Override
    public boolean isPluginManagerSupported() {
        return false;
    }

    @Override
    public boolean isDeveloperToolsSupported() {
        return true;
    }

    @Override
    public boolean isFatFingerFeatureSupported() {
        return true;
    }

    /**
     * Returns true; the trace event manager in this package forwards its calls to Chromium's
     * TraceEvent.
     */
    @Override
    public boolean isTraceEventManagerSupported() {
        return true;
    }

    @Override
    public boolean isKerberosSupported() {
        return true;
    }

    @Override
    public boolean isPersistentMemoryCacheSupported() {
        return true;
    }
}
