/*
 * Pairs each caption font choice with a string resource label, a CSS font-family for in-page
 * captions and an Android Typeface for native drawing. fromSystemFont maps a platform typeface
 * name back to a constant. It tests exact names in order and uses a substring test as the last
 * resort.
 */
package com.amazon.cloud9.closedcaption;

import android.graphics.Typeface;

import com.amazon.cloud9.R;

/**
 * ClosedCaptionFont
 *
 * Maps System Typeface values to Android typefaces.
 * Also provides a CSS font-family value for modifying in-page content.
 */
public enum ClosedCaptionFont {
    // {DEFAULT|MONOSPACED_SERIFS|PROPORTIONAL_SERIFS|MONOSPACED_SANS|PROPORTIONAL_SANS|CASUAL|CURSIVE|SMALL_CAPS}
    DEFAULT(R.string.cc_default, "default", Typeface.DEFAULT),
    /**
     * Each Typeface is built once, when the enum is first used, not on every lookup.
     */
    MONOSPACED_SERIFS(R.string.cc_monospace, "\"Lucida Console\", monospace", Typeface.create("Lucida Console", Typeface.NORMAL)),
    PROPORTIONAL_SERIFS(R.string.cc_serif, "\"Georgia\", serif", Typeface.create("Georgia", Typeface.NORMAL)),
    MONOSPACED_SANS(R.string.cc_monospace_sans, "\"Droid Sans Mono\", monospace", Typeface.create("Droid Sans Mono", Typeface.NORMAL)),
    PROPORTIONAL_SANS(R.string.cc_proportional_sans, "Helvetica, sans-serif", Typeface.create("Helvetica", Typeface.NORMAL)),
    CASUAL(R.string.cc_casual, "MotoyaLMaru, casual", Typeface.create("MotoyaLMaru", Typeface.NORMAL)),
    /**
     * CURSIVE's italic Baskerville pairs with the "Baskerville Italic" name that fromSystemFont
     * matches.
     */
    CURSIVE(R.string.cc_cursive, "Baskerville, cursive", Typeface.create("Baskerville", Typeface.ITALIC)),
    /**
     * SMALL_CAPS uses bare "Georgia" as its CSS family and a bold Georgia Typeface.
     */
    SMALL_CAPS(R.string.cc_small_caps, "Georgia", Typeface.create("Georgia", Typeface.BOLD));

    private final int labelResource;
    private final String fontFamily;
    private final Typeface typeface;

    private ClosedCaptionFont(final int labelResource, final String fontFamily, final Typeface typeface) {
        this.labelResource = labelResource;
        this.fontFamily = fontFamily;
        this.typeface = typeface;
    }

    public int getLabelResource() {
        return labelResource;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public static ClosedCaptionFont fromSystemFont(final String typefaceName) {
        if(typefaceName == null) {
            return ClosedCaptionFont.DEFAULT;
        } else if(typefaceName.equals("MotoyaLMaru")) {
            return ClosedCaptionFont.CASUAL;
        } else if(typefaceName.equals("Baskerville Italic")) {
            return ClosedCaptionFont.CURSIVE;
        } else if(typefaceName.equals("Droid Sans Mono")) {
            return ClosedCaptionFont.MONOSPACED_SANS;
        } else if(typefaceName.equals("Lucida Console")) {
            return ClosedCaptionFont.MONOSPACED_SERIFS;
        } else if(typefaceName.equals("Helvetica")) {
            return ClosedCaptionFont.PROPORTIONAL_SANS;
        } else if(typefaceName.equals("Georgia")) {
            return ClosedCaptionFont.PROPORTIONAL_SERIFS;
        } else if(typefaceName.contains("Georgia")) {
            return ClosedCaptionFont.SMALL_CAPS;
        }
        // Unrecognized names fall back to DEFAULT, and because equals is case-sensitive this
        // includes case variants such as "helvetica".
        return ClosedCaptionFont.DEFAULT;
    }
}
