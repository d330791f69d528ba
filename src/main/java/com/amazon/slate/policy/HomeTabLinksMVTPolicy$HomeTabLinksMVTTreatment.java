package com.amazon.slate.policy;

public class HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment {
    public float mFontSize;
    public java.lang.Object mFaviconShape;
    public float mBorderSize;
}
