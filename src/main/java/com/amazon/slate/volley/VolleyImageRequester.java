package com.amazon.slate.volley;

public class VolleyImageRequester {
    public boolean mInProgress;
    public java.lang.Object mImageRequest;
    public VolleyImageRequester() {}
    public VolleyImageRequester(android.content.Context a0, com.amazon.slate.volley.VolleyImageRequester$DependencyFactory a1) {}
}
