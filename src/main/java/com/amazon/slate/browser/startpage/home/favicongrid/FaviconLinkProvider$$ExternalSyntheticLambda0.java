package com.amazon.slate.browser.startpage.home.favicongrid;

/** The provider's observer of its bridge: each onNext re-reads the whole link list. */
public final /* synthetic */ class FaviconLinkProvider$$ExternalSyntheticLambda0 implements FaviconRetrievalBridge$FaviconRetrievalObserver {
    public final /* synthetic */ FaviconLinkProvider f$0;

    public /* synthetic */ FaviconLinkProvider$$ExternalSyntheticLambda0(FaviconLinkProvider faviconLinkProvider) {
        this.f$0 = faviconLinkProvider;
    }

    @Override
    public final void onNext() {
        this.f$0.fetchMore();
    }
}
