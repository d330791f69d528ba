package com.amazon.slate.policy;

/**
 * A treatment of the HomeTabLinksMVT experiment, written "shape:border size:font size", such as
 * "circle-uncropped:56:14": the favicon's shape, its size in dp and the label's size in sp.
 */
public class HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment {
    public final String mFaviconShape;
    public final float mBorderSize;
    public final float mFontSize;

    public HomeTabLinksMVTPolicy$HomeTabLinksMVTTreatment(String treatment) {
        String[] parts = treatment.split(":");
        mFaviconShape = parts[0];
        mBorderSize = Float.parseFloat(parts[1]);
        mFontSize = Float.parseFloat(parts[2]);
    }
}
