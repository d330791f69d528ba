/*
 * Builds the platform-WebView backend. It creates AndroidWebView instances, restoring saved state
 * when given one. It hands out a single long-lived instance of each manager for the factory's
 * lifetime, except the web view database, which is made on each request. initialize prepares the
 * cookie sync manager and builds the location adapter, which stays null until then unless one is
 * set. Calls for features that the capabilities report as missing either do nothing or throw
 * UnsupportedOperationException.
 */
package com.amazon.android.webkit.android;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonBrowserConfigurationManager;
import com.amazon.android.webkit.AmazonCacheManager;
import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonCookieSyncManager;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonHistoryManager;
import com.amazon.android.webkit.AmazonMetricsManager;
import com.amazon.android.webkit.AmazonPluginManager;
import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonTraceEventManager;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonUrlRequestHandler;
import com.amazon.android.webkit.AmazonWebIconDatabase;
import com.amazon.android.webkit.AmazonWebKitCapabilities;
import com.amazon.android.webkit.AmazonWebKitErrorListener;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebKitUpdateHandler;
import com.amazon.android.webkit.AmazonWebKitUpdateReadyListener;
import com.amazon.android.webkit.AmazonWebStorage;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewDatabase;
import com.amazon.android.webkit.LocationManagerAdapter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The factory of the backend over the platform's android.webkit.WebView: its web views are
 * {@link AndroidWebView}s. The engine features that the platform WebView lacks are unsupported,
 * as its capabilities say; its developer tools are the platform's web contents debugging.
 */
public class AndroidWebKitFactory extends AmazonWebKitFactory {

    /**
     * Created once with the factory, so each getter below returns the same instance on every call.
     */
    private final AmazonCookieManager cookieManager = new AndroidCookieManager();
    private final AmazonCookieSyncManager cookieSyncManager = new AndroidCookieSyncManager();
    private final AmazonWebIconDatabase webIconDatabase = new AndroidWebIconDatabase();
    private final AmazonWebStorage webStorage = new AndroidWebStorage();
    private final AmazonWebKitCapabilities capabilities = new AndroidWebKitCapabilities();
    private final AndroidCacheManager cacheManager = new AndroidCacheManager();
    private final AmazonMetricsManager metricsManager = new AndroidMetricsManager();
    private final AmazonGeolocationPermissions geolocationPermissions = new AndroidGeolocationPermissions();
    private final AmazonPrerenderManager prerenderManager = new AndroidPrerenderManager();
    /**
     * The platform's web views keep no visited history of their own (the browser answers visited
     * links from its provider), so clearing the history leaves nothing here to clear.
     */
    private final AmazonHistoryManager historyManager = new AmazonHistoryManager() {
        @Override
        public void clearHistory() {
        }
    };
    private final AmazonBrowserConfigurationManager browserConfigurationManager =
            new AndroidBrowserConfigurationManager();
    /** The platform updates its web views itself, so an update is always ready. */
    private final AmazonWebKitUpdateHandler updateHandler = new AmazonWebKitUpdateHandler() {
        // The listener last set; startUpdate reports only to the one present at that moment.
        private AmazonWebKitUpdateReadyListener readyListener;

        @Override
        public void startUpdate() {
            if (readyListener != null) {
                // Success is reported synchronously on the caller's thread. With no listener set
                // the call does nothing, and a listener set afterwards is not told.
                readyListener.onSuccess();
            }
        }

        @Override
        public void setReadyListener(AmazonWebKitUpdateReadyListener listener) {
            readyListener = listener;
        }

        @Override
        public boolean isUpdateRequired(Context context) {
            return false;
        }
    };
    /**
     * Null until initialize or setLocationManagerAdapter runs; whichever of the two runs last
     * wins.
     */
    private LocationManagerAdapter locationManagerAdapter;

    @Override
    public AmazonWebView createWebView(Context context, int appId, Object attachment, boolean privateBrowsing,
            Bundle initialState) {
        // The privateBrowsing flag is not passed on: the web view is built with the same arguments
        // either way.
        AndroidWebView webView = new AndroidWebView(context, appId, attachment);
        if (initialState != null) {
            // Restoring runs before the view is returned, so the caller never sees it without the
            // saved state applied; a null bundle gives a fresh view.
            webView.restoreState(initialState);
        }
        return webView;
    }

    @Override
    public void setCommandLineFile(String commandLineFile) {
    }

    @Override
    public void initialize(Context context) {
        // Delegates with no flags; the two-argument form does not read the flags anyway.
        initialize(context, null);
    }

    @Override
    public void initialize(Context context, List<String> flags) {
        cookieSyncManager.createInstance(context);
        // The adapter is built on the application context rather than the passed one. A second
        // initialize replaces any adapter set through setLocationManagerAdapter.
        locationManagerAdapter = new LocationManagerAdapter(context.getApplicationContext());
    }

    @Override
    public AmazonCacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public AmazonBrowserConfigurationManager getBrowserConfigurationManager() {
        return browserConfigurationManager;
    }

    @Override
    public AmazonCookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public AmazonCookieSyncManager getCookieSyncManager() {
        return cookieSyncManager;
    }

    @Override
    public AmazonGeolocationPermissions getGeolocationPermissions() {
        return geolocationPermissions;
    }

    @Override
    public AmazonWebIconDatabase getWebIconDatabase() {
        return webIconDatabase;
    }

    @Override
    public AmazonWebStorage getWebStorage() {
        return webStorage;
    }

    @Override
    public AmazonWebViewDatabase getWebViewDatabase(Context context) {
        // A new wrapper is made on each call, but every wrapper acts on the platform's single
        // WebViewDatabase, so they all see the same data.
        return new AndroidWebViewDatabase(context);
    }

    @Override
    public AmazonMetricsManager getMetricsManager() {
        return metricsManager;
    }

    @Override
    public AmazonHistoryManager getHistoryManager() {
        return historyManager;
    }

    @Override
    public AmazonPrerenderManager getPrerenderManager() {
        return prerenderManager;
    }

    @Override
    public AmazonTraceEventManager getTraceEventManager() {
        // Throws because the capabilities report no trace event manager; callers check
        // isTraceEventManagerSupported first.
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonPluginManager getAmazonPluginManager(Context appContext) {
        // Matches isPluginManagerSupported returning false.
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonWebKitUpdateHandler getUpdateHandler() {
        return updateHandler;
    }

    @Override
    public AmazonWebKitCapabilities getWebKitCapabilities() {
        return capabilities;
    }

    /**
     * The listener is dropped, so no engine error is ever reported to it.
     */
    @Override
    public void setWebKitErrorListener(AmazonWebKitErrorListener listener) {
    }

    /**
     * The handler is dropped; no request from these web views ever reaches it.
     */
    @Override
    public void setWebKitUrlRequestHandler(AmazonUrlRequestHandler handler) {
    }

    @Override
    public void clearFormData(Context context) {
        // Throws here; the platform's saved form data is reachable through getWebViewDatabase
        // instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearAllVisitedLinkHistory() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void preconnect(Map<String, Integer> preconnects) {
        // Matches isPreconnectSupported returning false; the map is never read.
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendOutOfBandRequest(Executor listenerExecutor, OutOfBandResponseListener listener,
            AmazonUrlRequest request) {
        // Matches isSendOutOfBandRequestSupported returning false; the listener is never called.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMaxRenderProcessCount(int processCount) {
    }

    @Override
    public void setRenderingStatsEnabled(boolean isRenderingStatsEnabled) {
    }

    /**
     * The platform's web views are debugged over the socket that the platform names for the
     * process, not over the one asked for.
     */
    @Override
    public void enableDeveloperToolsUnix(String name) {
        // The switch is static and process-wide, so it applies to every platform web view at once,
        // including ones already created.
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /** The platform's web views listen on no port: a port is forwarded to their socket. */
    @Override
    public void enableDeveloperToolsTcp(int port) {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    @Override
    public void disableDeveloperTools() {
        // Turns debugging off for every platform web view in the process, whichever enable method
        // was used.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    public int getOptimalWebViewCount() {
        // The platform's web views all live in this process and share its memory; low memory
        // frees background tabs, so no count is kept here.
        return Integer.MAX_VALUE;
    }

    @Override
    public void setKerberosWhitelist(Collection<String> serverList) {
        // Matches isKerberosSupported returning false.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isUserAgentSet() {
        // Always false: the factory does not track the user agent set on a web view's settings.
        return false;
    }

    @Override
    public void setLocationManagerAdapter(LocationManagerAdapter locationManagerAdapter) {
        this.locationManagerAdapter = locationManagerAdapter;
    }

    @Override
    public LocationManagerAdapter getLocationManagerAdapter() {
        return locationManagerAdapter;
    }
}
