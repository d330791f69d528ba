/*
 * Holds the first item of a finished banner response and replays it to a BannerPresenter on each
 * fetchAndNotify call, with no further request.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.experiments.Experiments;
import com.amazon.slate.contentservices.BannerV2Helper$BannerV2Item;
import com.amazon.slate.contentservices.R13sRequestFactory$R13sItem;

public final class BannerProvider$RequestDoneDelegate implements BannerProvider$RequestDelegate {
    /**
     * The cast at fetch time picks the item type from the BannerV2 experiment, so the item must
     * match the request the provider was built with.
     */
    public final Object mResponse;

    public BannerProvider$RequestDoneDelegate(Object response) {
        mResponse = response;
    }

    public final void destroy() {}

    /** Fetches and notifies Presenter. */
    public final void fetchAndNotify(BannerProvider$Observer observer) {
        if (observer == null) {
            return;
        }
        // Under the BannerV2 "On" treatment the item's own type is passed; otherwise the type is
        // fixed to "image" and the thumbnail URL fills the body argument.
        if (Experiments.isTreatment("BannerV2", "On")) {
            BannerV2Helper$BannerV2Item bannerV2Item = (BannerV2Helper$BannerV2Item) mResponse;
            ((BannerPresenter) observer).onBannerReady(bannerV2Item.mType,
                    bannerV2Item.mTitle,
                    bannerV2Item.mBody,
                    bannerV2Item.mUrl);
        } else {
            R13sRequestFactory$R13sItem r13sItem = (R13sRequestFactory$R13sItem) mResponse;
            ((BannerPresenter) observer).onBannerReady("image",
                    r13sItem.mTitle,
                    r13sItem.mThumbnailUrl,
                    r13sItem.mPageUrl);
        }
    }
}
