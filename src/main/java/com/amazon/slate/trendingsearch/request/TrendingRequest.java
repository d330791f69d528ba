package com.amazon.slate.trendingsearch.request;

public class TrendingRequest {
    public java.lang.String mRequestId;
    public com.amazon.slate.trendingsearch.request.Device mDevice;
    public java.lang.Object mImp;
    public java.lang.Object mSite;
}
