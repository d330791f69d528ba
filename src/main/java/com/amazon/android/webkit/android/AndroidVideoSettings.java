/*
 * Implements the closed-caption video settings interface for the platform WebView backend, where
 * none of these settings can be applied. Every setter throws UnsupportedOperationException without
 * reading its argument, so callers must catch the exception or avoid these methods on this
 * backend.
 */
package com.amazon.android.webkit.android;

import com.amazon.android.webkit.AmazonVideoSettings;

public class AndroidVideoSettings implements AmazonVideoSettings {

    @Override
    public void setCCTextColor(String colorStr) {
        // The exception is unchecked, so the compiler does not warn callers about it and an
        // uncaught throw ends the calling thread's work.
        throw new UnsupportedOperationException("Operating not Supported");
    }

    @Override
    public void setCCBackgroundColor(String colorStr) {
        throw new UnsupportedOperationException("Operating not Supported");
    }

    @Override
    public void setCCWindowColor(String colorStr) {
        throw new UnsupportedOperationException("Operating not Supported");
    }

    @Override
    public void setCCTextShadow(String shadowStr) {
        throw new UnsupportedOperationException("Operating not Supported");
    }

    /**
     * The size string is never parsed, so a malformed value fails the same way as a valid one.
     */
    @Override
    public void setCCTextSize(String sizeStr) {
        throw new UnsupportedOperationException("Operating not Supported");
    }

    @Override
    public void setCCFontFamily(String familyStr) {
        throw new UnsupportedOperationException("Operating not Supported");
    }

    @Override
    public void setCCFontStyle(String fontStyle) {
        throw new UnsupportedOperationException("Operating not Supported");
    }

    @Override
    public void setCCFontVariant(String variantStr) {
        throw new UnsupportedOperationException("Operating not Supported");
    }

    @Override
    public void setCCEnabled(boolean enabled) {
        // Turning captions off throws too, so no caption state, enabled or disabled, can be set
        // through this class.
        throw new UnsupportedOperationException("Operating not Supported");
    }
}
