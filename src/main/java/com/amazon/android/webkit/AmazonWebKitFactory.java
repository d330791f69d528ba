package com.amazon.android.webkit;

import android.content.Context;
import android.os.Bundle;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The factory of one web-view backend: it makes the web views and hands out the engine-wide
 * managers (cookies, cache, storage, ...). {@link AmazonWebKitFactories} picks the one in use.
 * What only some engines have throws UnsupportedOperationException unless the backend has it.
 */
public abstract class AmazonWebKitFactory {

    /**
     * Receives the answer to an out-of-band request.
     */
    public interface OutOfBandResponseListener {
        void receiveOutOfBandResponse(String responseHeaders, byte[] responseBody, boolean isResponseProxied);
    }

    private final AmazonMemoryReporter memoryReporter = new AmazonMemoryReporter();

    /**
     * Makes a web view whose page is run by a delegate from {@link #createWebViewDelegate}.
     *
     * @param attachment the object the web view belongs to, given back by
     *                   {@link AmazonWebView#getAttachment()}
     */
    public AmazonWebView createWebView(Context context, int appId, Object attachment, boolean privateBrowsing,
            Bundle initialState) {
        AmazonWebView webView = new AmazonWebView(context, attachment);
        webView.setDelegate(createWebViewDelegate(webView, appId, privateBrowsing, initialState));
        return webView;
    }

    /**
     * Makes a web view with no state to restore; this engine's web views show whether or not
     * their window is visible.
     */
    public AmazonWebView createWebView(Context context, int appId, Object attachment, boolean privateBrowsing,
            boolean windowIsVisible) {
        return createWebView(context, appId, attachment, privateBrowsing, (Bundle) null);
    }

    public AmazonWebViewDelegate createWebViewDelegate(AmazonWebView webView, int appId, boolean privateBrowsing,
            Bundle initialState) {
        throw new UnsupportedOperationException();
    }

    protected AmazonMemoryReporter getMemoryReporter() {
        return memoryReporter;
    }

    /**
     * The URL that runs the given script in the page it is loaded into.
     */
    public String javaScriptToUrl(String script) {
        return "javascript:" + script;
    }

    public void setCommandLineFile(String commandLineFile) {
        throw new UnsupportedOperationException();
    }

    public abstract void initialize(Context context);

    /** The flags are for a backend that takes them; others initialize as without. */
    public void initialize(Context context, List<String> flags) {
        initialize(context);
    }

    public abstract AmazonCacheManager getCacheManager();

    public AmazonBrowserConfigurationManager getBrowserConfigurationManager() {
        throw new UnsupportedOperationException();
    }

    public abstract AmazonCookieManager getCookieManager();

    public abstract AmazonCookieSyncManager getCookieSyncManager();

    public abstract AmazonGeolocationPermissions getGeolocationPermissions();

    public abstract AmazonWebIconDatabase getWebIconDatabase();

    public abstract AmazonWebStorage getWebStorage();

    public abstract AmazonWebViewDatabase getWebViewDatabase(Context context);

    public AmazonMetricsManager getMetricsManager() {
        throw new UnsupportedOperationException();
    }

    public AmazonHistoryManager getHistoryManager() {
        throw new UnsupportedOperationException();
    }

    /**
     * The engine's store of the addresses and contacts that fill in forms.
     */
    public AmazonAutofillProfileManager getAutofillProfileManager() {
        throw new UnsupportedOperationException();
    }

    public AmazonPrerenderManager getPrerenderManager() {
        throw new UnsupportedOperationException();
    }

    public AmazonTraceEventManager getTraceEventManager() {
        throw new UnsupportedOperationException();
    }

    public AmazonPluginManager getAmazonPluginManager(Context appContext) {
        throw new UnsupportedOperationException();
    }

    public abstract AmazonWebKitUpdateHandler getUpdateHandler();

    public AmazonWebKitCapabilities getWebKitCapabilities() {
        throw new UnsupportedOperationException();
    }

    public abstract void setWebKitErrorListener(AmazonWebKitErrorListener listener);

    public abstract void setWebKitUrlRequestHandler(AmazonUrlRequestHandler handler);

    public abstract void clearFormData(Context context);

    public abstract void clearAllVisitedLinkHistory();

    public void preconnect(Map<String, Integer> preconnects) {
        throw new UnsupportedOperationException();
    }

    public void sendOutOfBandRequest(Executor listenerExecutor, OutOfBandResponseListener listener,
            AmazonUrlRequest request) {
        throw new UnsupportedOperationException();
    }

    public void setMaxRenderProcessCount(int processCount) {
        throw new UnsupportedOperationException();
    }

    public void setRenderingStatsEnabled(boolean isRenderingStatsEnabled) {
        throw new UnsupportedOperationException();
    }

    public void enableDeveloperToolsUnix(String name) {
        throw new UnsupportedOperationException();
    }

    public void enableDeveloperToolsTcp(int port) {
        throw new UnsupportedOperationException();
    }

    public void disableDeveloperTools() {
        throw new UnsupportedOperationException();
    }

    public int getOptimalWebViewCount() {
        throw new UnsupportedOperationException();
    }

    public void setKerberosWhitelist(Collection<String> serverList) {
        throw new UnsupportedOperationException();
    }

    public boolean isUserAgentSet() {
        throw new UnsupportedOperationException();
    }

    public void setLocationManagerAdapter(LocationManagerAdapter locationManagerAdapter) {
        throw new UnsupportedOperationException();
    }

    public LocationManagerAdapter getLocationManagerAdapter() {
        throw new UnsupportedOperationException();
    }
}
