/*
 * Keeps the web view cache emptied while a debug-only switch is on. The switch starts from a knob
 * and can be flipped by visiting two special about: URLs, and each finished page load or load
 * error then clears the cache.
 */
package com.amazon.cloud9.browsing;

import com.amazon.cloud9.TabletBrowserApplication;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.NewHistoryItemEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;

/**
 * A service to manage the browser's cache.
 */
public class BrowserCacheManager {

  /**
   * Knob read once in the constructor, and only honoured when the application is debuggable.
   */
  private static final String DISABLE_BROWSER_CACHE_PROPERTY = "cloud9_disable_browser_cache";

  /**
   * URL which will disable the cache.
   */
  private static final String DISABLE_BROWSER_CACHE_URL = "about:debug.cache.disable";
  private static final String ENABLE_BROWSER_CACHE_URL = "about:debug.cache.enable";

  private final TabletBrowserApplication context;
  /**
   * Set from the knob at construction and later toggled by history items; clearCache does nothing
   * while it is false.
   */
  private boolean disableCache;

  public BrowserCacheManager(TabletBrowserApplication context,
      EventManager eventManager) {
    this.context = context;

    eventManager.register(new BrowserObserver());

    disableCache = context.isDebuggable()
        && Knobs.get(DISABLE_BROWSER_CACHE_PROPERTY, false);
  }

  private void clearCache() {
    if (disableCache) {
      WebViewSettings.getInstance().clearCache(context);
    }
  }

  private final class BrowserObserver implements NewHistoryItemEvent.Listener,
      PageFinishedEvent.Listener, ReceivedErrorEvent.Listener {

    @Override
    public void handle(NewHistoryItemEvent event) {
      if (context.isDebuggable()) {
        // Turning the switch on also clears the cache at once, without waiting for the next page
        // to finish; the enable URL only stops further clearing.
        if (DISABLE_BROWSER_CACHE_URL.equals(event.getItem().getOriginalUrl())) {
          disableCache = true;
          clearCache();
        } else if (ENABLE_BROWSER_CACHE_URL.equals(event.getItem().getOriginalUrl())) {
          disableCache = false;
        }
      }
    }

    @Override
    public void handle(PageFinishedEvent event) {
      clearCache();
    }

    @Override
    public void handle(ReceivedErrorEvent event) {
      clearCache();
    }
  }
}
