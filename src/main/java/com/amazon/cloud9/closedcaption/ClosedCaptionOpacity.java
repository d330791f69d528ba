/*
 * Buckets a platform color's alpha into four caption opacity levels, each with a percent label and
 * a CSS alpha string.
 */
package com.amazon.cloud9.closedcaption;

public enum ClosedCaptionOpacity {

    QUARTER("25%", ".25"),
    HALF("50%", ".5"),
    THREE_QUARTER("75%", ".75"),
    FULL("100%", "1.0");

    private final String percent;
    private final String alpha;

    private ClosedCaptionOpacity(final String percent, final String alpha) {
        this.percent = percent;
        this.alpha = alpha;
    }

    public String getPercent() {
        return percent;
    }

    public String getAlpha() {
        return alpha;
    }

    public static ClosedCaptionOpacity fromSystemOpacity(final int color) {
        // The unsigned shift keeps the top byte in the range 0 to 255 even when the sign bit is
        // set; for example, 0xC0FFFFFF gives 192, which lands in THREE_QUARTER.
        final int alpha = color >>> 24;

        if (alpha <= 64) {
            return QUARTER;
        }
        else if (alpha <= 128) {
            return HALF;
        }
        else if (alpha <= 192) {
            return THREE_QUARTER;
        }
        else {
            return FULL;
        }
    }
}
