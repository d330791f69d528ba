/*
 * Gives an AndroidWebView its settings by writing each Amazon setting straight into the platform
 * WebSettings it wraps and reading values back from there. Nothing is cached, so changes made on
 * the platform settings directly show up here too. Amazon enums are turned into platform ones by
 * constant name.
 */
package com.amazon.android.webkit.android;

import android.webkit.WebSettings;

import com.amazon.android.webkit.AmazonWebSettings;

/**
 * The settings of an {@link AndroidWebView}, kept in its platform WebView's settings. Do-not-track
 * has no platform setting and is ignored.
 */
class AndroidWebSettings extends AmazonWebSettings {

    /**
     * Every setter writes here at once; there is no separate apply step.
     */
    private final WebSettings settings;

    AndroidWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        settings.setJavaScriptEnabled(javaScriptEnabled);
    }

    @Override
    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        // Read from the platform each time, so it reflects whatever was last set there, by this
        // class or anything else.
        return settings.getUserAgentString();
    }

    @Override
    public void setSupportMultipleWindows(boolean flag) {
        settings.setSupportMultipleWindows(flag);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setPluginState(PluginState state) {
        // Mapped by name: an Amazon value named ON_DEMAND picks WebSettings.PluginState.ON_DEMAND.
        // A null state throws NullPointerException at name(), and a name the platform enum lacks
        // makes valueOf throw IllegalArgumentException.
        settings.setPluginState(WebSettings.PluginState.valueOf(state.name()));
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setMinimumFontSize(int size) {
        settings.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        settings.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        settings.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        settings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setTextSize(TextSize textSize) {
        // Same name mapping as the plugin state: an Amazon value named LARGER picks
        // WebSettings.TextSize.LARGER.
        settings.setTextSize(WebSettings.TextSize.valueOf(textSize.name()));
    }

    @Override
    public void setSaveFormData(boolean saveToUserProfile) {
        settings.setSaveFormData(saveToUserProfile);
    }

    @Override
    public void setSavePassword(boolean rememberPasswords) {
        settings.setSavePassword(rememberPasswords);
    }

    @Override
    public void setDoNotTrackEnabled(boolean enabled) {
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        // Same name mapping, into WebSettings.LayoutAlgorithm.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    @Override
    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    @Override
    public int getCacheMode() {
        // Returns the platform's mode constant unchanged, so callers compare it with WebSettings
        // values such as LOAD_DEFAULT.
        return settings.getCacheMode();
    }
}
