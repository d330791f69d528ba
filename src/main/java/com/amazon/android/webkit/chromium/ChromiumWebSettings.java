/*
 * Forwards browser web settings onto a wrapped runtime settings object, one call per setter, and
 * keeps no state here. Enum-typed settings are converted by name: the browser constant's toString
 * is looked up with the runtime enum's valueOf. Both enums must therefore share constant names,
 * and a null argument throws NullPointerException. A few settings have no runtime counterpart and
 * are dropped, and the numeric user-agent pair does nothing.
 */
package com.amazon.android.webkit.chromium;

import com.amazon.android.webkit.AmazonWebSettings;
import com.torvolor.android.webkit.WebSettings;

public class ChromiumWebSettings extends AmazonWebSettings {
    // The real WebSettings object that we're delegating everything to
    private final WebSettings m_webSettingsDelegate;
    /**
     * The delegate is stored, not copied, so each setter changes the runtime object at once, and
     * getUserAgentString reads back whatever that object currently holds.
     */
    public ChromiumWebSettings(WebSettings webSettingsDelegate) {
        m_webSettingsDelegate = webSettingsDelegate;
    }
    @Override
    public void setJavaScriptEnabled(boolean b) {
        m_webSettingsDelegate.setJavaScriptEnabled(b);
    }
    @Override
    public void setUserAgentString(String userAgentString) {
        m_webSettingsDelegate.setUserAgentString(userAgentString);
    }
    @Override
    public void setUserAgent(int userAgent) {
        // This does nothing.
    }
    @Override
    public int getUserAgent() {
        // Always 0, as setUserAgent stores nothing; the agent is set and read only through the
        // string methods.
        return 0;
    }
    @Override
    public String getUserAgentString() {
        return m_webSettingsDelegate.getUserAgentString();
    }
    @Override
    public void setNeedInitialFocus(boolean needInitalFocus) {
        m_webSettingsDelegate.setNeedInitialFocus(needInitalFocus);
    }
    @Override
    public void setSupportMultipleWindows(boolean supportMultipleWindows) {
        m_webSettingsDelegate.setSupportMultipleWindows(supportMultipleWindows);
    }
    @Override
    public void setBuiltInZoomControls(boolean b) {
        m_webSettingsDelegate.setBuiltInZoomControls(b);
    }
    @Override
    public void setSupportZoom(boolean b) {
        m_webSettingsDelegate.setSupportZoom(b);
    }
    @Override
    public void setLoadsImagesAutomatically(boolean loadsImagesAutomatically) {
        m_webSettingsDelegate.setLoadsImagesAutomatically(loadsImagesAutomatically);
    }
    @Override
    public void setPluginState(PluginState pluginState) {
        // Converted by constant name; a name the runtime enum lacks makes valueOf throw
        // IllegalArgumentException before the delegate is touched.
        m_webSettingsDelegate.setPluginState(WebSettings.PluginState.valueOf(pluginState.toString()));
    }
    @Override
    public void setDoNotTrackEnabled(boolean enabled) {
        // As on the platform backend: the runtime's settings have no do-not-track to hand it to.
    }
    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) {
        m_webSettingsDelegate.setJavaScriptCanOpenWindowsAutomatically(b);
    }
    @Override
    public void setDefaultTextEncodingName(String defaultTextEncodingName) {
        m_webSettingsDelegate.setDefaultTextEncodingName(defaultTextEncodingName);
    }
    @Override
    public void setMinimumFontSize(int minimumFontSize) {
        m_webSettingsDelegate.setMinimumFontSize(minimumFontSize);
    }
    @Override
    public void setMinimumLogicalFontSize(int minimumLogicalFontSize) {
        m_webSettingsDelegate.setMinimumLogicalFontSize(minimumLogicalFontSize);
    }
    @Override
    public void setDefaultFontSize(int defaultFontSize) {
        m_webSettingsDelegate.setDefaultFontSize(defaultFontSize);
    }
    @Override
    public void setDefaultFixedFontSize(int defaultFixedFontSize) {
        m_webSettingsDelegate.setDefaultFixedFontSize(defaultFixedFontSize);
    }
    @Override
    public void setNavDump(boolean navDump) {
        m_webSettingsDelegate.setNavDump(navDump);
    }
    @Override
    public void setTextSize(TextSize textSize) {
        // Same name-based conversion as plugin state, with the same IllegalArgumentException when
        // a name has no runtime match.
        m_webSettingsDelegate.setTextSize(WebSettings.TextSize.valueOf(textSize.toString()));
    }
    @Override
    public void setDefaultZoom(ZoomDensity zoomDensity) {
        // Zoom density follows the same rule; the two enums are matched by name only, never by
        // ordinal.
        m_webSettingsDelegate.setDefaultZoom(WebSettings.ZoomDensity.valueOf(zoomDensity.toString()));
    }
    @Override
    public void setSaveFormData(boolean saveFormData) {
        m_webSettingsDelegate.setSaveFormData(saveFormData);
    }

    @Override
    public void setSavePassword(boolean rememberPasswords) {
        // The browser's remember-passwords flag reaches the runtime's save-password setting
        // unchanged.
        m_webSettingsDelegate.setSavePassword(rememberPasswords);
    }
    @Override
    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        m_webSettingsDelegate.setLoadWithOverviewMode(loadWithOverviewMode);
    }

    @Override
    public void setPageCacheCapacity(int page) {
        // Ignored.
    }

    @Override
    public void setDisplayZoomControls(boolean display) {
        // Ignored.
    }
    @Override
    public void setEnableSmoothTransition(boolean enable) {
        // Ignored.
    }

    @Override
    public void setAppCacheEnabled(boolean appCacheEnabled) {
        // This storage switch, and the paths and size below, only write through; each value
        // reaches the runtime as given, with no range or null check on this side.
        m_webSettingsDelegate.setAppCacheEnabled(appCacheEnabled);
    }

    @Override
    public void setDatabaseEnabled(boolean databaseEnabled) {
        m_webSettingsDelegate.setDatabaseEnabled(databaseEnabled);
    }

    @Override
    public void setDomStorageEnabled(boolean domStorageEnabled) {
        m_webSettingsDelegate.setDomStorageEnabled(domStorageEnabled);
    }

    @Override
    public void setGeolocationEnabled(boolean geolocationEnabled) {
        m_webSettingsDelegate.setGeolocationEnabled(geolocationEnabled);
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        m_webSettingsDelegate.setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        m_webSettingsDelegate.setAppCachePath(appCachePath);
    }

    @Override
    public void setDatabasePath(String databasePath) {
        m_webSettingsDelegate.setDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        m_webSettingsDelegate.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        // Layout algorithm uses the same name lookup, so a browser constant without a runtime
        // match makes this call throw.
        m_webSettingsDelegate.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(l.toString()));
    }

    @Override
    public void setUseWideViewPort(boolean useWideViewPort) {
        m_webSettingsDelegate.setUseWideViewPort(useWideViewPort);
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        m_webSettingsDelegate.setLightTouchEnabled(enabled);
    }

}
