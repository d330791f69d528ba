/*
 * Holds the settings for one Tutorial: the name and feature are fixed, max display count defaults
 * to 1 and bubble style to 0, and the remaining fields default to false or 0 until set.
 */
package com.amazon.slate.tutorial;

/** Builder Class for the Tutorial. */
public final class Tutorial$Builder {
    public final String mName;
    public final int mFeature;
    public boolean mOutOfBand;
    public int mDisplayAtNewHomePageNumbShown;
    public int mMaxDisplayCount;
    public int mBubbleStyle;
    public boolean mShowWhenVoiceSearchUsageTargetReached;

    public Tutorial$Builder(String name, int feature) {
        mName = name;
        mFeature = feature;
        mMaxDisplayCount = 1;
        // Default bubble style.
        mBubbleStyle = 0;
    }
}
