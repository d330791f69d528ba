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

    public abstract void setCommandLineFile(String commandLineFile);

    public abstract void initialize(Context context);

    public abstract void initialize(Context context, List<String> flags);

    public abstract AmazonCacheManager getCacheManager();

    public abstract AmazonBrowserConfigurationManager getBrowserConfigurationManager();

    public abstract AmazonCookieManager getCookieManager();

    public abstract AmazonCookieSyncManager getCookieSyncManager();

    public abstract AmazonGeolocationPermissions getGeolocationPermissions();

    public abstract AmazonWebIconDatabase getWebIconDatabase();

    public abstract AmazonWebStorage getWebStorage();

    public abstract AmazonWebViewDatabase getWebViewDatabase(Context context);

    public abstract AmazonMetricsManager getMetricsManager();

    public abstract AmazonHistoryManager getHistoryManager();

    public abstract AmazonPrerenderManager getPrerenderManager();

    public abstract AmazonTraceEventManager getTraceEventManager();

    public abstract AmazonPluginManager getAmazonPluginManager(Context appContext);

    public abstract AmazonWebKitUpdateHandler getUpdateHandler();

    public abstract AmazonWebKitCapabilities getWebKitCapabilities();

    public abstract void setWebKitErrorListener(AmazonWebKitErrorListener listener);

    public abstract void setWebKitUrlRequestHandler(AmazonUrlRequestHandler handler);

    public abstract void clearFormData(Context context);

    public abstract void clearAllVisitedLinkHistory();

    public abstract void preconnect(Map<String, Integer> preconnects);

    public abstract void sendOutOfBandRequest(Executor listenerExecutor, OutOfBandResponseListener listener,
            AmazonUrlRequest request);

    public abstract void setMaxRenderProcessCount(int processCount);

    public abstract void setRenderingStatsEnabled(boolean isRenderingStatsEnabled);

    public abstract void enableDeveloperToolsUnix(String name);

    public abstract void enableDeveloperToolsTcp(int port);

    public abstract void disableDeveloperTools();

    public abstract int getOptimalWebViewCount();

    public abstract void setKerberosWhitelist(Collection<String> serverList);

    public abstract boolean isUserAgentSet();

    public abstract void setLocationManagerAdapter(LocationManagerAdapter locationManagerAdapter);

    public abstract LocationManagerAdapter getLocationManagerAdapter();
}
