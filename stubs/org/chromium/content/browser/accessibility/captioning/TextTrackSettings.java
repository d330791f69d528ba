// Stand-in for the older Chromium engine's org.chromium.content.browser.accessibility.captioning.TextTrackSettings:
// the CSS style of a page's video captions, as the system's caption settings give it.
package org.chromium.content.browser.accessibility.captioning;

/**
 * Keeps the caption switch and the caption style strings in public final fields, set once by the
 * constructor in the order of its parameters and never changed after.
 */
public class TextTrackSettings {
    public final boolean mTextTracksEnabled;
    public final String mTextTrackBackgroundColor;
    public final String mTextTrackFontFamily;
    public final String mTextTrackFontStyle;
    public final String mTextTrackFontVariant;
    public final String mTextTrackTextColor;
    public final String mTextTrackTextShadow;
    public final String mTextTrackTextSize;
    public final String mTextTrackWindowColor;

    public TextTrackSettings(boolean textTracksEnabled, String textTrackBackgroundColor,
            String textTrackFontFamily, String textTrackFontStyle, String textTrackFontVariant,
            String textTrackTextColor, String textTrackTextShadow, String textTrackTextSize,
            String textTrackWindowColor) {
        mTextTracksEnabled = textTracksEnabled;
        mTextTrackBackgroundColor = textTrackBackgroundColor;
        mTextTrackFontFamily = textTrackFontFamily;
        mTextTrackFontStyle = textTrackFontStyle;
        mTextTrackFontVariant = textTrackFontVariant;
        mTextTrackTextColor = textTrackTextColor;
        mTextTrackTextShadow = textTrackTextShadow;
        mTextTrackTextSize = textTrackTextSize;
        mTextTrackWindowColor = textTrackWindowColor;
    }
}
