// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.trendingsearch.request;

public class TrendingRequest {
    public java.lang.String mRequestId;
    public com.amazon.slate.trendingsearch.request.Device mDevice = new Device();
    public final TrendingRequest$Imp mImp = new TrendingRequest$Imp();
    public final TrendingRequest$Site mSite = new TrendingRequest$Site();
}
