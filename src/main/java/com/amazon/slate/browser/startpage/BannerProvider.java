/*
 * Builds a RequestHandler for one of two banner endpoints and wraps it in a NewRequestDelegate,
 * which later replaces mDelegate with a done or failed delegate. Callers reach the banner through
 * mDelegate.fetchAndNotify; the two constructors differ only in the request factory and parser
 * they wire in.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.contentservices.BannerV2Helper;
import com.amazon.slate.contentservices.R13sRequestFactory;
import com.amazon.slate.contentservices.R13sRequestFactory$BannerTypesPreparator;
import com.amazon.slate.contentservices.R13sRequestFactory$1;
import com.amazon.slate.contentservices.R13sRequestFactory$Parser;
import com.amazon.slate.contentservices.RequestHandler;

/** Provides banner to the presenter. */
public final class BannerProvider {
    /**
     * The delegates reassign this themselves, so read it fresh on each use instead of keeping a
     * copy.
     */
    public BannerProvider$RequestDelegate mDelegate;

    /**
     * Constructs BannerProvider.
     *
     * @param baseUrl the base url of this banner.
     */
    public BannerProvider(String baseUrl) {
        R13sRequestFactory$BannerTypesPreparator requestLambda =
                new R13sRequestFactory$BannerTypesPreparator(baseUrl);
        R13sRequestFactory$1 requestFactory =
                new R13sRequestFactory$1("Banner", "banners", "POST", "GetBanners", requestLambda);
        // The classic banner request is parsed by the shared R13s parser.
        R13sRequestFactory$Parser parser = R13sRequestFactory.PARSER;
        RequestHandler handler = new RequestHandler(requestFactory, parser);
        mDelegate = new BannerProvider$NewRequestDelegate(this, handler);
    }

    /** Constructs a BannerProvider that requests BannerV2 banners. */
    public BannerProvider(String baseUrl, int ignored) {
        // The same BannerV2Helper both prepares the request and parses the reply.
        BannerV2Helper helper = new BannerV2Helper(baseUrl);
        R13sRequestFactory$1 requestFactory =
                new R13sRequestFactory$1("BannerV2", "bannersv2", "GET", "GetBannersV2", helper);
        RequestHandler handler = new RequestHandler(requestFactory, helper);
        mDelegate = new BannerProvider$NewRequestDelegate(this, handler);
    }
}
