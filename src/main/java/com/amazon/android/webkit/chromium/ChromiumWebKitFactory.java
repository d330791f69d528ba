package com.amazon.android.webkit.chromium;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.amazon.android.webkit.AmazonCacheManager;
import com.amazon.android.webkit.AmazonCookieSyncManager;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonUrlRequestHandler;
import com.amazon.android.webkit.AmazonWebKitCapabilities;
import com.amazon.android.webkit.AmazonWebIconDatabase;
import com.amazon.android.webkit.AmazonWebKitErrorListener;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebKitUpdateHandler;
import com.amazon.android.webkit.AmazonWebStorage;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewDatabase;
import com.amazon.android.webkit.ProxyInfo;
import com.amazon.webruntime.BrowserControl;
import com.amazon.webruntime.UrlRequestManager;
import com.amazon.webruntime.WebRuntimeController;
import com.amazon.webruntime.WebRuntimeUpdateHandler;
import com.torvolor.android.webkit.BinderErrorHandler;
import com.torvolor.android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out one shared instance of each manager built in the constructor; web views and web view
 * databases are new objects on every call.
 */
public class ChromiumWebKitFactory extends AmazonWebKitFactory {
    private static final Logger log = LoggerFactory.getLogger(ChromiumWebKitFactory.class);

    private AmazonWebKitErrorListener errorListener = null;
    /**
     * Created on the thread that constructs the factory, so error callbacks posted to it run on
     * that thread. Construct the factory on a thread that has a Looper.
     */
    private final Handler callbackHandler = new Handler();
    // Return the same instance of the following classes
    final private AmazonCacheManager cacheManager;
    final private ChromiumCookieManager cookieManager;
    final private AmazonCookieSyncManager cookieSyncManager;
    final private AmazonGeolocationPermissions geolocationPermission;
    final private AmazonWebIconDatabase webIconDatabase;
    final private AmazonWebStorage webStorage;
    final private WebRuntimeController webruntimeController;
    final private AmazonWebKitUpdateHandler updateHandler;
    final private AmazonWebKitCapabilities capabilities = new ChromiumWebKitCapabilities();

    public ChromiumWebKitFactory() {
        this.cacheManager = new ChromiumCacheManager();
        this.cookieManager = new ChromiumCookieManager();
        this.cookieSyncManager = new ChromiumCookieSyncManager();
        this.geolocationPermission = new ChromiumGeolocationPermissions();
        this.webIconDatabase = new ChromiumWebIconDatabase();
        this.webStorage = new ChromiumWebStorage();
        this.webruntimeController = new WebRuntimeController();
        // The update handler wraps the same controller that initialize() connects.
        this.updateHandler = new ChromiumWebKitUpdateHandler(new WebRuntimeUpdateHandler(this.webruntimeController));
    }

    @Override
    public AmazonWebView createWebView(Context context, int solidColorId, Object tab, boolean isPrivate,
            Bundle initialState) {
        return new ChromiumWebView(context, solidColorId, tab, isPrivate);
    }

    @Override
    public synchronized AmazonCacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public synchronized ChromiumCookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public synchronized AmazonCookieSyncManager getCookieSyncManager() {
        return cookieSyncManager;
    }

    @Override
    public synchronized AmazonGeolocationPermissions getGeolocationPermissions() {
        return geolocationPermission;
    }

    @Override
    public synchronized AmazonWebIconDatabase getWebIconDatabase() {
        return webIconDatabase;
    }

    @Override
    public synchronized AmazonWebStorage getWebStorage() {
        return webStorage;
    }

    /**
     * Unlike the other getters, this builds a new database object for the given context on each
     * call.
     */
    @Override
    public synchronized AmazonWebViewDatabase getWebViewDatabase(Context context) {
        return new ChromiumWebViewDatabase(context);
    }

    @Override
    public void initialize(Context context) {
        // The cookie sync manager is created before the service connection starts.
        getCookieSyncManager().createInstance(context);
        this.webruntimeController.initialize(context, new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                log.warn("Disconnected from WebRuntime service");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                log.info("Connected to WebRuntime service");
                // Runs on every connection, including reconnects. The cookie manager is marked
                // connected before it is asked to drop expired cookies.
                getCookieManager().setConnected();
                getCookieManager().removeExpiredCookie();
            }
        });
    }

    @Override
    public void setWebKitUrlRequestHandler(final AmazonUrlRequestHandler handler) {
        // A null handler removes the request manager, so no headers are added to later requests.
        if (handler == null) {
            BrowserControl.GetInstance().setUrlRequestManager(null);
            return;
        }

        // Set UrlRequestManager callback so that we can modify http request.
        BrowserControl.GetInstance().setUrlRequestManager(new UrlRequestManager() {
            @Override
            public void onGetRequestExtraHeaders(String url, Map<String, String> headers) {
                // Add proxy infomation.
                ProxyInfo proxyInfo = handler.getHttpProxy("GET", url, Collections.<String, String>emptyMap());
                // Only one proxy header is sent, chosen by isSilkProxy(). The auth token goes only
                // with the first kind, and only when it is non-null.
                if (proxyInfo != null) {
                    if (proxyInfo.isAmazonProxy()) {
                        headers.put("X-Silk-Proxy", proxyInfo.getEndpoint());

                        final String authToken = proxyInfo.getAuthToken();
                        if (authToken != null) {
                            headers.put("X-Silk-AuthToken", authToken);
                        }
                    } else {
                        headers.put("X-System-Proxy", proxyInfo.getEndpoint());
                    }
                }

                // Set per customer UserAgent string.
                String userAgent = handler.getUserAgent(url);
                if (userAgent != null) {
                    headers.put("User-Agent", userAgent);
                }

                // Add customer defined headers.
                Map<String, String> extraHeaders = handler.getExtraHeaders();
                if (extraHeaders != null) {
                    // Applied last, so a customer header overwrites any proxy or User-Agent entry
                    // with the same key. For example, an extra "User-Agent" replaces the per-URL
                    // value.
                    headers.putAll(extraHeaders);
                }
            }

        });
    }

    @Override
    public void setWebKitErrorListener(AmazonWebKitErrorListener listener) {
        // The listener field is read when each posted callback runs, not when the error is
        // reported. A later call here changes where already-queued errors go, and null drops them.
        // Each call also replaces the listener on the shared BinderErrorHandler, so the last
        // factory to call wins.
        errorListener = listener;
        // BinderErrorHandler is a singleton that is shared between instances.
        BinderErrorHandler.getInstance().setBinderErrorListener(new BinderErrorHandler.BinderErrorListener() {
            @Override
            public void onBinderError(final Exception exception) {
                // Posted rather than called directly so the listener runs on the callbackHandler
                // thread instead of the thread that reported the error.
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorListener != null) {
                            errorListener.onBinderError(exception);
                        }
                    }
                });
            }

            @Override
            public void onLibraryMismatch(final int localVersion, final int remoteVersion) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorListener != null) {
                            errorListener.onLibraryMismatch(localVersion, remoteVersion);
                        }
                    }
                });
            }

            @Override
            public void onBinderDeath() {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorListener != null) {
                            errorListener.onBinderDeath();
                        }
                    }
                });
            }
        });
    }

    @Override
    public AmazonWebKitUpdateHandler getUpdateHandler() {
        return updateHandler;
    }

    @Override
    public AmazonWebKitCapabilities getWebKitCapabilities() {
        return capabilities;
    }

    @Override
    public void clearFormData(Context context) {
        WebView webView = null;
        // The temporary WebView exists only to reach clearFormData. The finally block destroys it
        // even if clearing throws; if construction throws, webView stays null and nothing is
        // destroyed.
        try {
            webView = new WebView(context);
            webView.clearFormData();
        } finally {
            if (webView != null) {
                webView.destroy();
            }
        }
    }

    @Override
    public void clearAllVisitedLinkHistory() {
        BrowserControl.GetInstance().clearAllHistory();
    }
}
