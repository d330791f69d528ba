/*
 * Maps a stored edge style name to a CSS text-shadow value using silver offsets in em units. NONE
 * is empty, meaning no shadow.
 */
package com.amazon.components.captioning;

public enum FontShadow {
    NONE(""),
    UNIFORM("0.05em 0.05em 0 silver, -0.05em -0.05em 0 silver, 0.05em -0.05em 0 silver, -0.05em 0.05em 0 silver"),
    DROP_SHADOWED("silver 0.05em 0.05em 0.1em"),
    RAISED("-0.05em -0.05em 0 silver"),
    DEPRESSED("0.05em 0.05em 0 silver");

    private final String mCss;

    FontShadow(final String css) {
        mCss = css;
    }

    public String getCss() {
        return mCss;
    }

    /**
     * Unknown or empty names give NONE, so captions get no shadow.
     */
    public static FontShadow fromString(final String string) {
        try {
            return valueOf(string);
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }
}
