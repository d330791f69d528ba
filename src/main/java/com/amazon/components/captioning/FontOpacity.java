package com.amazon.components.captioning;

/**
 * Maps a stored opacity name to a CSS alpha fraction between 0.25 and 1, despite the field being
 * called percent.
 */
public enum FontOpacity {
    QUARTER("0.25"),
    HALF("0.5"),
    THREE_QUARTER("0.75"),
    FULL("1");

    private final String mPercent;

    FontOpacity(final String percent) {
        mPercent = percent;
    }

    public String getPercent() {
        return mPercent;
    }

    /**
     * Unknown or empty names give FULL, so an unset opacity means fully opaque.
     */
    public static FontOpacity fromString(final String string) {
        try {
            return valueOf(string);
        } catch (IllegalArgumentException e) {
            return FULL;
        }
    }
}
