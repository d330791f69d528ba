/*
 * Turns cache clearing on or off for debuggable builds, and clears the cache after pages load
 * while it is on. It listens through the event manager. Visiting one of two about: debug URLs sets
 * or resets the disable flag. Each later page-finished or load-error event then empties the cache
 * while that flag is set. The flag starts from a system property that the constructor reads once.
 */
package com.amazon.cloud9;

import android.os.SystemProperties;

import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.NewHistoryItemEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;

public class BrowserCacheManager {

    private static final String DISABLE_BROWSER_CACHE_URL = "about:debug.cache.disable";
    private static final String ENABLE_BROWSER_CACHE_URL = "about:debug.cache.enable";

    /* Use this cloud 9 system property to disable the browser cache. */
    private static final String DISABLE_BROWSER_CACHE_PROPERTY = "cloud9_disable_browser_cache";

    private final Cloud9 context;

    /**
     * True while the cache should be emptied after each page. It stays false on non-debuggable
     * builds, because only debuggable paths ever set it.
     */
    private boolean disableCache;

    private final EventObserver observer = new EventObserver() {

        @Override
        public void handle(final NewHistoryItemEvent event) {
            if (context.isDebuggable()) {
                if (DISABLE_BROWSER_CACHE_URL.equals(event.getItem().getOriginalUrl())) {
                    disableCache = true;
                    clearCache();
                } else if (ENABLE_BROWSER_CACHE_URL.equals(event.getItem().getOriginalUrl())) {
                    disableCache = false;
                }
            }
        }

        @Override
        public void handle(final PageFinishedEvent event) {
            clearCache();
        }

        @Override
        public void handle(final ReceivedErrorEvent event) {
            clearCache();
        }
    };

    public BrowserCacheManager(final Cloud9 c9, final EventManager eventManager) {
        context = c9;
        eventManager.bind(observer);
        if (c9.isDebuggable()) {
            // Any value other than a case-insensitive "true" leaves caching on, and so does the
            // "false" default used when the property is missing.
            final String disableCache = SystemProperties.get(DISABLE_BROWSER_CACHE_PROPERTY, "false");
            if (Boolean.parseBoolean(disableCache)) {
                this.disableCache = true;
            } else {
                this.disableCache = false;
            }
        }
    }

    private void clearCache() {
        if (context.isDebuggable() && disableCache) {
            final WebViewSettings browserSettings = WebViewSettings.getInstance();
            browserSettings.clearCache(context);
        }
    }
}
