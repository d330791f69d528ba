package com.amazon.slate.browser.startpage;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class BannerPresenter$BannerHolder$BannerWebViewClient extends WebViewClient {

    public final BannerPresenter mBannerPresenter;

    public BannerPresenter$BannerHolder$BannerWebViewClient(BannerPresenter bannerPresenter) {
        this.mBannerPresenter = bannerPresenter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload forwards the URL string to the overload below, so both entry
        // points share one decision.
        this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.equals("silk://dismiss")) {
            this.mBannerPresenter.dismissBanner();
            this.mBannerPresenter.emitMetricCount("Dismiss");
        } else {
            this.mBannerPresenter.mStartPage.loadUrl(url);
            this.mBannerPresenter.emitMetricCount("Click");
        }

        // The banner's WebView never loads the URL itself
        return true;
    }
}
