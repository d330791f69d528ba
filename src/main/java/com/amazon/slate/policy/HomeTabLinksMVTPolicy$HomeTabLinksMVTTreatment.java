// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.policy;

public class HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment {
    public float mFontSize;
    public java.lang.Object mFaviconShape;
    public float mBorderSize;
    public HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment() {}
    public HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment(java.lang.Object a0) {this.mFaviconShape = a0;}
    public java.lang.Object recovery;
}
