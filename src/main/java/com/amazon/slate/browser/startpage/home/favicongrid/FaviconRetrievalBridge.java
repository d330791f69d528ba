/*
 * Source of favicon links: exposes them through getLinks, offers an initialize call, and registers
 * observers through subscribe and unsubscribe.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import java.util.List;

public interface FaviconRetrievalBridge {
    List getLinks();
    void initialize();
    void subscribe(FaviconRetrievalBridge$FaviconRetrievalObserver observer);
    void unsubscribe(FaviconRetrievalBridge$FaviconRetrievalObserver observer);
}
