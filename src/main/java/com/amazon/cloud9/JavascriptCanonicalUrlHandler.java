package com.amazon.cloud9;

import android.webkit.JavascriptInterface;

import com.amazon.cloud9.event.CanonicalUrlEvent;

/**
 * Defines an object to be exposed to javascript as a callback to notify the
 * app of the canonical url of the current page.
 */
public class JavascriptCanonicalUrlHandler {
    private final Tab tab;  

    public JavascriptCanonicalUrlHandler(Tab tab) {
        this.tab = tab;
    }

    /**
     * Exposed to javascript
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setCanonicalUrl(String url, String canonicalUrl) {
        // Both strings go to the tab's event manager, exactly as received, as one
        // CanonicalUrlEvent.
        tab.getEventManager().fire(new CanonicalUrlEvent(url, canonicalUrl));
    }   
}
