package com.amazon.slate.browser.startpage.home.favicongrid;

/** The provider's observer of its bridge: each onNext re-reads the whole link list. */
public final /* synthetic */ class FaviconLinkProvider$FetchMoreObserver implements FaviconRetrievalBridge$FaviconRetrievalObserver {
    public final /* synthetic */ FaviconLinkProvider mProvider;

    public /* synthetic */ FaviconLinkProvider$FetchMoreObserver(FaviconLinkProvider faviconLinkProvider) {
        this.mProvider = faviconLinkProvider;
    }

    @Override
    public final void onNext() {
        this.mProvider.fetchMore();
    }
}
