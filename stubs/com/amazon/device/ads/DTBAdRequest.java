// Stand-in for the ads SDK's com.amazon.device.ads.DTBAdRequest: a request for an ad of the given sizes. The ad
// service is not rebuilt, so no ad is there to fill it: the callback hears, on the main thread, that none came.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    public void setSizes(com.amazon.device.ads.DTBAdSize a0) {}

    public void loadAd(java.lang.Object a0) {
        DTBAdCallback callback = (DTBAdCallback) a0;
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No ad to show")));
    }
}
