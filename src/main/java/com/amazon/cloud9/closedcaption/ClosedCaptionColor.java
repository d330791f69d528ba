/*
 * Maps a platform caption color to one of a fixed set of opaque ARGB constants, with NONE for
 * fully transparent.
 */
package com.amazon.cloud9.closedcaption;

public enum ClosedCaptionColor {

    /**
     * DEFAULT shares WHITE's value and is declared first, so fromSystemColor returns DEFAULT,
     * never WHITE, for white input.
     */
    DEFAULT(0xFFFFFFFF),
    WHITE(0xFFFFFFFF),
    BLACK(0xFF000000),
    RED(0xFFFF0000),
    GREEN(0xFF00FF00),
    BLUE(0xFF0000FF),
    YELLOW(0xFFFFFF00),
    MAGENTA(0xFFFF00FF),
    CYAN(0xFF00FFFF),
    NONE(0x00000000);

    private final int color;

    private ClosedCaptionColor(final int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public static ClosedCaptionColor fromSystemColor(final int color) {
        // Only exact zero gives NONE; a transparent color such as 0x00FF0000 has its alpha forced
        // on and matches RED.
        if(color == 0) {
            return NONE;
        }
        // make sure the color is not transparent.
        final int opaqueColor = color | 0xFF000000;

        for(final ClosedCaptionColor colorMapping : ClosedCaptionColor.values()) {
            if(colorMapping.getColor() == opaqueColor) {
                return colorMapping;
            }
        }
        // if we can't find that color we'll just assume default.
        return DEFAULT;
    }
}
