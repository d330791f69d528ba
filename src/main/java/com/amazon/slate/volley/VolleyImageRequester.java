package com.amazon.slate.volley;

public class VolleyImageRequester {
    public boolean mInProgress;
    public java.lang.Object mImageRequest;
}
