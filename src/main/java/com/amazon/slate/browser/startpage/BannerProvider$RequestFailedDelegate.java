package com.amazon.slate.browser.startpage;

/** Class to handle failed request. */
public final class BannerProvider$RequestFailedDelegate implements BannerProvider$RequestDelegate {
    /**
     * Nothing to release. Fetching only reports user-ready, never a banner.
     */
    public final void destroy() {}

    /** Notify observer request is done. */
    public final void fetchAndNotify(BannerProvider$Observer observer) {
        ((BannerPresenter) observer).notifyUserReadyStateReached();
    }
}
