/*
 * Observer that a FaviconRetrievalBridge notifies through onNext once it has subscribed.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

public interface FaviconRetrievalBridge$FaviconRetrievalObserver {
    void onNext();
}
