// Stand-in for the ads SDK's com.amazon.device.ads.DTBAdView (not in this tree): the web view an ad renders in. The
// ads service is not rebuilt, so a fetched ad never arrives: its listener hears that the ad failed.
package com.amazon.device.ads;

import android.content.Context;
import android.webkit.WebView;

public class DTBAdView extends WebView {
    public final DTBAdBannerListener mListener;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        mListener = listener;
    }

    public void fetchAd(Object renderingBundle) {
        post(() -> {
            if (mListener != null) mListener.onAdFailed(this);
        });
    }
}
