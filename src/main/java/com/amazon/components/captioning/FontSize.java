package com.amazon.components.captioning;

/**
 * Maps a stored size name to a CSS percentage string, paired with a pixel figure. For example,
 * LARGE is "150%" and 24.
 */
public enum FontSize {
    SMALLER("25%", 10),
    SMALL("50%", 14),
    NORMAL("100%", 18),
    LARGE("150%", 24),
    LARGER("200%", 30);

    private final String mSize;
    private final float mPixelEquivalent;

    FontSize(final String size, final float pixelEquivalent) {
        mSize = size;
        mPixelEquivalent = pixelEquivalent;
    }

    public String getSize() {
        return mSize;
    }

    public float getPixelEquivalent() {
        return mPixelEquivalent;
    }

    /**
     * Unknown or empty names give NORMAL, so an unset size yields "100%".
     */
    public static FontSize fromString(final String string) {
        try {
            return valueOf(string);
        } catch (IllegalArgumentException e) {
            return NORMAL;
        }
    }
}
