/*
 * Maps a stored font name to CSS font-family, font-style and font-variant strings for caption
 * text. DEFAULT leaves all three empty.
 */
package com.amazon.components.captioning;

public enum Font {
    DEFAULT("", "", ""),
    MONOSPACED_SERIFS("\"Lucida Console\", monospace", "", ""),
    PROPORTIONAL_SERIFS("\"Georgia\", serif", "", ""),
    MONOSPACED_SANS("\"Droid Sans Mono\", monospace", "", ""),
    PROPORTIONAL_SANS("Helvetica, sans-serif", "", ""),
    CASUAL("MotoyaLMaru, casual", "", ""),
    CURSIVE("Baskerville, cursive", "italic", ""),
    SMALL_CAPS("Georgia", "", "small-caps");

    private final String mFontFamily;
    private final String mFontStyle;
    private final String mFontVariant;

    Font(final String fontFamily, final String fontStyle, final String fontVariant) {
        mFontFamily = fontFamily;
        mFontStyle = fontStyle;
        mFontVariant = fontVariant;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public String getFontStyle() {
        return mFontStyle;
    }

    public String getFontVariant() {
        return mFontVariant;
    }

    /**
     * Matching uses the exact, case-sensitive constant name; any other non-null string, including
     * "", yields DEFAULT instead of throwing.
     */
    public static Font fromString(final String string) {
        try {
            return valueOf(string);
        } catch (IllegalArgumentException e) {
            return DEFAULT;
        }
    }
}
