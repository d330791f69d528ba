/*
 * Each constant pairs a CSS percentage string, which ClosedCaptionSettingsUpdater sends to the web
 * view, with a size in scalable pixels. fromSystemSize turns a platform font scale into a
 * constant.
 */
package com.amazon.cloud9.closedcaption;

public enum ClosedCaptionSize {

    SMALLER("50%", 14),
    SMALL("75%", 18),
    NORMAL("100%", 22),
    LARGE("150%", 24),
    LARGER("200%", 28);

    // Tolerance for floating-point comparison equality
    private static final float FLOAT_COMPARISON_TOLERANCE = 0.01f;

    public float getScalablePixels() {
        return scalablePixels;
    }

    public String getPercentage() {
        return percentage;
    }

    private final String percentage;
    private final float scalablePixels;

    ClosedCaptionSize(String percentage, float sp) {
        this.percentage = percentage;
        this.scalablePixels = sp;
    }

    /**
     * Matches within 0.01 of 0.25, 0.5, 1.5 and 2, in that order; any other value, 1.0 included,
     * maps to NORMAL. For example, 0.255 gives SMALLER, while 0.75 and 0.3 give NORMAL.
     */
    public static ClosedCaptionSize fromSystemSize(float size)
    {
        if(Math.abs(size - 0.25F) < FLOAT_COMPARISON_TOLERANCE)
            return SMALLER;
        if(Math.abs(size - 0.5F) < FLOAT_COMPARISON_TOLERANCE)
            return SMALL;
        if(Math.abs(size - 1.5F) < FLOAT_COMPARISON_TOLERANCE)
            return LARGE;
        if(Math.abs(size - 2F) < FLOAT_COMPARISON_TOLERANCE)
            return LARGER;
        return NORMAL;
    }
}
