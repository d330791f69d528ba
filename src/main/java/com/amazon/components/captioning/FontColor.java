/*
 * Opaque ARGB colors keyed by stored name. DEFAULT holds Integer.MAX_VALUE as a marker that
 * getColor callers compare against to mean "no color set".
 */
package com.amazon.components.captioning;

public enum FontColor {
    DEFAULT(Integer.MAX_VALUE),
    WHITE(0xFFFFFFFF),
    BLACK(0xFF000000),
    RED(0xFFFF0000),
    GREEN(0xFF00FF00),
    BLUE(0xFF0000FF),
    YELLOW(0xFFFFFF00),
    MAGENTA(0xFFFF00FF),
    CYAN(0xFF00FFFF);

    private final int mColor;

    FontColor(final int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Unknown or empty names give DEFAULT, the no-color marker.
     */
    public static FontColor fromString(final String string) {
        try {
            return valueOf(string);
        } catch (IllegalArgumentException e) {
            return DEFAULT;
        }
    }
}
