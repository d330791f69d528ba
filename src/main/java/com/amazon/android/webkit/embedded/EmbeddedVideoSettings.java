/*
 * Adapts the closed-caption settings interface onto a ContentExtensionSettings instance by
 * forwarding each setter one to one. Colour, shadow, size and font values stay strings and reach
 * the delegate without parsing, validation or conversion. Which formats are accepted is therefore
 * decided entirely by the delegate. No state is kept here beyond the delegate reference.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.ContentExtensionSettings;
import com.amazon.android.webkit.AmazonVideoSettings;

/**
 * Delegates video settings to content-extension
 */
public class EmbeddedVideoSettings implements AmazonVideoSettings {

    /**
     * Held by reference, so changes made here land directly in the delegate passed to the
     * constructor. The constructor does no null check, so a null delegate only fails on the first
     * setter call.
     */
    private final ContentExtensionSettings contentExtensionSettingsDelegate;

    public EmbeddedVideoSettings(ContentExtensionSettings contentExtensionSettings) {
        this.contentExtensionSettingsDelegate = contentExtensionSettings;
    }

    @Override public void setCCTextColor(String textColor) {
        this.contentExtensionSettingsDelegate.setCCTextColor(textColor);
    }

    @Override public void setCCBackgroundColor(String backgroundColor) {
        this.contentExtensionSettingsDelegate.setCCBackgroundColor(backgroundColor);
    }

    @Override public void setCCWindowColor(String windowColor) {
        this.contentExtensionSettingsDelegate.setCCWindowColor(windowColor);
    }

    @Override public void setCCTextShadow(String textShadow) {
        this.contentExtensionSettingsDelegate.setCCTextShadow(textShadow);
    }

    @Override public void setCCTextSize(String textSize) {
        this.contentExtensionSettingsDelegate.setCCTextSize(textSize);
    }

    @Override public void setCCFontFamily(String fontFamily) {
        this.contentExtensionSettingsDelegate.setCCFontFamily(fontFamily);
    }

    @Override public void setCCFontStyle(String fontStyle) {
        this.contentExtensionSettingsDelegate.setCCFontStyle(fontStyle);
    }

    @Override public void setCCFontVariant(String fontVariant) {
        this.contentExtensionSettingsDelegate.setCCFontVariant(fontVariant);
    }

    /**
     * Turns caption display on or off in the delegate, independently of the style values set by
     * the other methods.
     */
    @Override public void setCCEnabled(boolean enabled) {
        this.contentExtensionSettingsDelegate.setCCEnabled(enabled);
    }
}
