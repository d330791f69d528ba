package com.amazon.android.webkit.android;

import android.content.Context;
import android.os.Bundle;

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
 * as its capabilities say.
 */
public class AndroidWebKitFactory extends AmazonWebKitFactory {

    private final AmazonCookieManager cookieManager = new AndroidCookieManager();
    private final AmazonCookieSyncManager cookieSyncManager = new AndroidCookieSyncManager();
    private final AmazonWebIconDatabase webIconDatabase = new AndroidWebIconDatabase();
    private final AmazonWebStorage webStorage = new AndroidWebStorage();
    private final AmazonWebKitCapabilities capabilities = new AndroidWebKitCapabilities();
    private LocationManagerAdapter locationManagerAdapter;

    @Override
    public AmazonWebView createWebView(Context context, int appId, Object attachment, boolean privateBrowsing,
            Bundle initialState) {
        AndroidWebView webView = new AndroidWebView(context, appId, attachment);
        if (initialState != null) {
            webView.restoreState(initialState);
        }
        return webView;
    }

    @Override
    public void setCommandLineFile(String commandLineFile) {
    }

    @Override
    public void initialize(Context context) {
        initialize(context, null);
    }

    @Override
    public void initialize(Context context, List<String> flags) {
        cookieSyncManager.createInstance(context);
        locationManagerAdapter = new LocationManagerAdapter(context.getApplicationContext());
    }

    @Override
    public AmazonCacheManager getCacheManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonBrowserConfigurationManager getBrowserConfigurationManager() {
        throw new UnsupportedOperationException();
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
        throw new UnsupportedOperationException();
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
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonMetricsManager getMetricsManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonHistoryManager getHistoryManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonPrerenderManager getPrerenderManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonTraceEventManager getTraceEventManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonPluginManager getAmazonPluginManager(Context appContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonWebKitUpdateHandler getUpdateHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonWebKitCapabilities getWebKitCapabilities() {
        return capabilities;
    }

    @Override
    public void setWebKitErrorListener(AmazonWebKitErrorListener listener) {
    }

    @Override
    public void setWebKitUrlRequestHandler(AmazonUrlRequestHandler handler) {
    }

    @Override
    public void clearFormData(Context context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearAllVisitedLinkHistory() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void preconnect(Map<String, Integer> preconnects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendOutOfBandRequest(Executor listenerExecutor, OutOfBandResponseListener listener,
            AmazonUrlRequest request) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMaxRenderProcessCount(int processCount) {
    }

    @Override
    public void setRenderingStatsEnabled(boolean isRenderingStatsEnabled) {
    }

    @Override
    public void enableDeveloperToolsUnix(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void enableDeveloperToolsTcp(int port) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disableDeveloperTools() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOptimalWebViewCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setKerberosWhitelist(Collection<String> serverList) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isUserAgentSet() {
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
