/*
 * Builds caption text-track settings for the web content from the app's shared preferences. Each
 * preference holds an enum constant name, which Font, FontColor, FontOpacity, FontShadow and
 * FontSize turn into CSS strings. syncCaptioningSettings stores the result in a static cache, and
 * updateContentViewCore hands that cache to a ContentViewCore, syncing first only when nothing is
 * cached yet. Preference changes therefore reach content only after syncCaptioningSettings is
 * called again.
 */
package com.amazon.components.captioning;

import android.content.SharedPreferences;
import android.graphics.Color;

import org.chromium.base.ContextUtils;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.accessibility.captioning.TextTrackSettings;

public class FireOs2CaptioningSyncUtils {
    /**
     * Preference keys; each stored value is expected to be an enum constant name such as "RED" or
     * "HALF".
     */
    public static final String CAPTIONING_BACKGROUND_COLOR = "cc_background_color";

    public static final String CAPTIONING_BACKGROUND_OPACITY = "cc_background_opacity";

    public static final String CAPTIONING_EDGE_STYLE = "cc_character_attribute";

    public static final String CAPTIONING_FONT = "cc_font";

    public static final String CAPTIONING_FONT_SIZE = "cc_text_size";

    public static final String CAPTIONING_TEXT_COLOR = "cc_text_color";

    public static final String CAPTIONING_TEXT_OPACITY = "cc_text_opacity";

    public static final String CAPTIONING_WINDOW_COLOR = "cc_window_color";

    public static final String CAPTIONING_WINDOW_OPACITY = "cc_window_opacity";

    /**
     * Shared by every caller; null until the first sync, then replaced only by later
     * syncCaptioningSettings calls.
     */
    private static TextTrackSettings sSettings;

    public static void syncCaptioningSettings() {
        final SharedPreferences settings = ContextUtils.getAppSharedPreferences();
        // A missing or unrecognised font name becomes Font.DEFAULT, whose family, style and
        // variant are all empty strings.
        final Font font = Font.fromString(settings.getString(CAPTIONING_FONT, ""));
        sSettings = new TextTrackSettings(true,
                getBackgroundColor(settings),
                font.getFontFamily(),
                font.getFontStyle(),
                font.getFontVariant(),
                getFontColor(settings),
                FontShadow.fromString(settings.getString(CAPTIONING_EDGE_STYLE, "")).getCss(),
                FontSize.fromString(settings.getString(CAPTIONING_FONT_SIZE, "")).getSize(),
                getWindowColor(settings));
    }

    /**
     * Lazily syncs only on first use, so later preference edits are not picked up here.
     */
    public static void updateContentViewCore(final ContentViewCore contentViewCore) {
        if (sSettings == null) {
            syncCaptioningSettings();
        }
        contentViewCore.onSystemCaptioningChanged(sSettings);
    }

    public static String getFontColor(final SharedPreferences settings) {
        return getColor(settings, CAPTIONING_TEXT_COLOR, CAPTIONING_TEXT_OPACITY);
    }

    public static String getBackgroundColor(final SharedPreferences settings) {
        return getColor(settings, CAPTIONING_BACKGROUND_COLOR, CAPTIONING_BACKGROUND_OPACITY);
    }

    public static String getWindowColor(final SharedPreferences settings) {
        return getColor(settings, CAPTIONING_WINDOW_COLOR, CAPTIONING_WINDOW_OPACITY);
    }

    /**
     * Combines a color preference and an opacity preference into a CSS rgba() string. The color's
     * own alpha byte is dropped and the opacity value supplies the alpha instead. Example: color
     * "RED" and opacity "HALF" give 0xFFFF0000, so the result is "rgba(255, 0, 0, 0.5)"; with no
     * opacity stored, FULL gives "rgba(255, 0, 0, 1)".
     */
    private static String getColor(final SharedPreferences settings, final String colorSetting,
                                   final String opacitySetting) {
        final String colorString = settings.getString(colorSetting, "");
        final String opacityString = settings.getString(opacitySetting, "");
        final FontColor fontColor = FontColor.fromString(colorString);
        final FontOpacity fontOpacity = FontOpacity.fromString(opacityString);
        final int colorInt = fontColor.getColor();
        final String opacityPercent = fontOpacity.getPercent();
        // An unset or unknown color maps to FontColor.DEFAULT, and then an empty string is
        // returned whatever the opacity.
        return colorInt == FontColor.DEFAULT.getColor() ? "" :
                "rgba(" + Color.red(colorInt) +
                ", " + Color.green(colorInt) +
                ", " + Color.blue(colorInt) +
                ", " + opacityPercent + ")";
    }
}
