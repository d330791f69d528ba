/*
 * Adapts the AmazonWebSettings API onto settings objects supplied at construction, so supported
 * values are read from and written to those delegates rather than kept here. Most getters and
 * setters pass straight through to the ContentExtensionSettings delegate. Form-data and password
 * preferences go to the ChromePreferences delegate, and Do Not Track is written to both. Text size
 * has no store of its own: it is derived from the text zoom percentage and written back through
 * it. Several calls the engine does not support only log an error or do nothing, and they return
 * without throwing.
 */
package com.amazon.android.webkit.embedded;

import android.util.Log;
import android.webkit.WebSettings;

import com.amazon.android.chromium.content_extension.ChromePreferences;
import com.amazon.android.chromium.content_extension.ContentExtensionSettings;
import com.amazon.android.webkit.AmazonWebSettings;

import org.chromium.content.browser.ContentSettings;

public class EmbeddedWebSettings extends AmazonWebSettings {

    private final ContentSettings contentSettingsDelegate;
    /**
     * Holds the profile-level preferences: saved form data, saved passwords and one of the two
     * copies of the Do Not Track flag.
     */
    private final ChromePreferences preferencesDelegate;
    /**
     * Receives nearly all per-view settings, and its getters are where values such as text zoom,
     * cache mode and layout algorithm are read back from.
     */
    private final ContentExtensionSettings contentExtensionSettingsDelegate;

    private volatile boolean mGeolocationEnabled = true;

    /**
     * Stores the three delegates as given with no null checks, so a null delegate only shows up as
     * a NullPointerException on the first call that forwards to it.
     */
    public EmbeddedWebSettings(
            final ContentSettings contentSettingsDelegate,
            final ChromePreferences preferencesDelegate,
            final ContentExtensionSettings contentExtensionSettings) {
        this.contentSettingsDelegate = contentSettingsDelegate;
        this.contentExtensionSettingsDelegate = contentExtensionSettings;
        this.preferencesDelegate = preferencesDelegate;
    }

    @Override
    public void setJavaScriptEnabled(final boolean javaScriptEnabled) {
        contentExtensionSettingsDelegate.setJavaScriptEnabled(javaScriptEnabled);
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return contentExtensionSettingsDelegate.getJavaScriptEnabled();
    }

    @Override
    public void setUserAgentString(final String ua) {
        contentExtensionSettingsDelegate.setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        return contentExtensionSettingsDelegate.getUserAgentString();
    }

    @Override
    public String getUserAgentString(String productTokens) {
        return contentExtensionSettingsDelegate.getUserAgentString(productTokens);
    }

    @Override
    public String getUserAgentProductVersion(String product) {
        return contentExtensionSettingsDelegate.getUserAgentProductVersion(product);
    }

    @Override
    public void setNeedInitialFocus(final boolean flag) {
        // Logs instead of throwing, so the requested focus behaviour is dropped and the caller
        // carries on.
        Log.e(EmbeddedWebSettings.class.getName(), "Unsupported method: setNeedInitialFocus");
    }

    @Override
    public void setSupportMultipleWindows(boolean flag) {
        contentExtensionSettingsDelegate.setSupportMultipleWindows(flag);
    }

    @Override
    public boolean supportMultipleWindows() {
        return contentExtensionSettingsDelegate.supportMultipleWindows();
    }

    @Override
    public void setBuiltInZoomControls(final boolean enabled) {
        EmbeddedWebSettings.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public void setSupportZoom(final boolean support) {
        EmbeddedWebSettings.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public void setLoadsImagesAutomatically(final boolean flag) {
        contentExtensionSettingsDelegate.setLoadsImagesAutomatically(flag);
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return contentExtensionSettingsDelegate.getLoadsImagesAutomatically();
    }

    @Override
    public void setPluginState(final PluginState state) {
        // Converts between the two enum types by constant name, so both must declare the same
        // names. A name missing on the WebSettings side makes valueOf throw
        // IllegalArgumentException, and a null state throws NullPointerException from toString.
        contentExtensionSettingsDelegate.setPluginState(
                WebSettings.PluginState.valueOf(state.toString()));
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(final boolean flag) {
        contentExtensionSettingsDelegate.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return contentExtensionSettingsDelegate.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public void setDefaultTextEncodingName(final String encoding) {
        contentExtensionSettingsDelegate.setDefaultTextEncodingName(encoding);
    }

    @Override
    public String getDefaultTextEncodingName() {
        return contentExtensionSettingsDelegate.getDefaultTextEncodingName();
    }

    @Override
    public void setMinimumFontSize(final int size) {
        contentExtensionSettingsDelegate.setMinimumFontSize(size);
    }

    @Override
    public int getMinimumFontSize() {
        return contentExtensionSettingsDelegate.getMinimumFontSize();
    }

    @Override
    public void setMinimumLogicalFontSize(final int size) {
        contentExtensionSettingsDelegate.setMinimumLogicalFontSize(size);
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return contentExtensionSettingsDelegate.getMinimumLogicalFontSize();
    }

    @Override
    public void setDefaultFontSize(int size) {
        contentExtensionSettingsDelegate.setDefaultFontSize(size);
    }

    @Override
    public int getDefaultFontSize() {
        return contentExtensionSettingsDelegate.getDefaultFontSize();
    }

    @Override
    public void setDefaultFixedFontSize(final int size) {
        contentExtensionSettingsDelegate.setDefaultFixedFontSize(size);
    }

    @Override
    public int getDefaultFixedFontSize() {
        return contentExtensionSettingsDelegate.getDefaultFixedFontSize();
    }

    @Override
    public void setNavDump(boolean enabled) {
        EmbeddedWebSettings.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public void setTextZoom(final int textZoom) {
        // This percentage is the only stored form of text size, and both getTextSize and
        // setTextSize work through it.
        contentExtensionSettingsDelegate.setTextZoom(textZoom);
    }

    @Override
    public int getTextZoom() {
        return contentExtensionSettingsDelegate.getTextZoom();
    }

    // Maps the current text zoom percentage to the nearest text size.
    @Override
    public TextSize getTextSize() {
        final int textZoom = getTextZoom();
        TextSize textSize;

        // Buckets are inclusive upper bounds checked in ascending order. A zoom of 120 fails the
        // 50, 75 and 100 tests and lands in LARGER. Anything at or below 50, including 0 or
        // negative values, is SMALLEST, and anything above 150 is LARGEST.
        if (textZoom <= 50) {
            textSize = TextSize.SMALLEST;
        } else if (textZoom <= 75) {
            textSize = TextSize.SMALLER;
        } else if (textZoom <= 100) {
            textSize = TextSize.NORMAL;
        } else if (textZoom <= 150) {
            textSize = TextSize.LARGER;
        } else {
            textSize = TextSize.LARGEST;
        }

        return textSize;
    }

    // Applies the text size by setting the matching text zoom percentage.
    @Override
    public void setTextSize(TextSize textSize) {
        // Skips the write when the current zoom already falls in the requested bucket, so a zoom
        // of 90 stays 90 when NORMAL is requested instead of snapping to 100. Each preset below is
        // the top of its own bucket, or above 150 for LARGEST, so reading back after a write
        // returns the same TextSize. A null textSize passes this test and then throws
        // NullPointerException at the switch.
        if (textSize != getTextSize()) {
            switch(textSize) {
                case SMALLEST:
                    setTextZoom(50);
                    break;
                case SMALLER:
                    setTextZoom(75);
                    break;
                case NORMAL:
                    setTextZoom(100);
                    break;
                case LARGER:
                    setTextZoom(150);
                    break;
                case LARGEST:
                    setTextZoom(200);
                    break;
                default:
                    // The exception is created only to attach a stack trace to the log and is not
                    // thrown, so the zoom is left unchanged.
                    Log.e(EmbeddedWebSettings.class.getName(), "Invalid text size",
                            new IllegalArgumentException());
                    break;
            }
        }
    }

    @Override
    public void setDefaultZoom(ZoomDensity zoomDensity) {
        // Logged and ignored, so the current text zoom is untouched.
        Log.e(EmbeddedWebSettings.class.getName(), "Unsupported method: setDefaultZoom");
    }

    @Override
    public void setSaveFormData(boolean saveToUserProfile) {
        preferencesDelegate.setSaveFormData(saveToUserProfile);
    }

    @Override
    public boolean getSaveFormData() {
        return preferencesDelegate.getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean rememberPasswords) {
        preferencesDelegate.setSavePassword(rememberPasswords);
    }

    @Override
    public boolean getSavePassword() {
        return preferencesDelegate.getSavePassword();
    }

    @Override
    public void setDoNotTrackEnabled(boolean enabled) {
        // Written to both stores because getDoNotTrackEnabled reports true only when both copies
        // are true.
        preferencesDelegate.setDoNotTrackEnabled(enabled);
        contentExtensionSettingsDelegate.setDoNotTrackEnabled(enabled);
    }

    @Override
    public boolean getDoNotTrackEnabled() {
        // A disagreement is only logged, not repaired, and the combined answer below is still
        // returned.
        if (preferencesDelegate.getDoNotTrackEnabled() !=
                contentExtensionSettingsDelegate.getDoNotTrackEnabled()) {
            Log.e(EmbeddedWebSettings.class.getName(), "DoNotTrack preference mismatch between " +
                    "preferences and content extension settings");
        }

        // Requires both copies to be enabled, so preferences true with extension settings false
        // yields false.
        return (preferencesDelegate.getDoNotTrackEnabled() &&
                contentExtensionSettingsDelegate.getDoNotTrackEnabled());
    }

    @Override
    public void setLoadWithOverviewMode(final boolean overview) {
        contentExtensionSettingsDelegate.setLoadWithOverviewMode(overview);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return contentExtensionSettingsDelegate.getLoadWithOverviewMode();
    }

    @Override
    public void setAppCacheEnabled(final boolean flag) {
        contentExtensionSettingsDelegate.setAppCacheEnabled(flag);
    }

    @Override
    public void setDatabaseEnabled(final boolean flag) {
        contentExtensionSettingsDelegate.setDatabaseEnabled(flag);
    }

    @Override
    public boolean getDatabaseEnabled() {
        return contentExtensionSettingsDelegate.getDatabaseEnabled();
    }

    @Override
    public void setDomStorageEnabled(final boolean flag) {
        contentExtensionSettingsDelegate.setDomStorageEnabled(flag);
    }

    @Override
    public boolean getDomStorageEnabled() {
        return contentExtensionSettingsDelegate.getDomStorageEnabled();
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        contentExtensionSettingsDelegate.setGeolocationEnabled(flag);
    }

    public boolean getGeolocationEnabled() {
        return contentExtensionSettingsDelegate.getGeolocationEnabled();
    }

    @Override
    public void setAppCacheMaxSize(final long appCacheMaxSize) {
        EmbeddedWebSettings.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public void setAppCachePath(final String appCachePath) {
        contentExtensionSettingsDelegate.setAppCachePath(appCachePath);
    }

    @Override
    public void setDatabasePath(final String databasePath) {
        EmbeddedWebSettings.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public void setGeolocationDatabasePath(final String databasePath) {
        EmbeddedWebSettings.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public void setLayoutAlgorithm(final LayoutAlgorithm algorithm) {
        // Uses the same by-name enum mapping as setPluginState, here into
        // ContentExtensionSettings.LayoutAlgorithm. A constant that exists only on the
        // AmazonWebSettings side makes valueOf throw IllegalArgumentException.
        contentExtensionSettingsDelegate.setLayoutAlgorithm(
                ContentExtensionSettings.LayoutAlgorithm.valueOf(algorithm.toString()));
    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        // Maps back by name, so if the delegate reports an algorithm that AmazonWebSettings lacks,
        // valueOf throws IllegalArgumentException here.
        return LayoutAlgorithm.valueOf(
                contentExtensionSettingsDelegate.getLayoutAlgorithm().toString());
    }

    @Override
    public void setUseWideViewPort(final boolean use) {
        contentExtensionSettingsDelegate.setUseWideViewPort(use);
    }

    @Override
    public boolean getUseWideViewPort() {
        return contentExtensionSettingsDelegate.getUseWideViewPort();
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        // Logged and ignored like setNeedInitialFocus, with no state changed.
        Log.e(EmbeddedWebSettings.class.getName(), "Unsupported method setLightTouchEnabled");
    }

    @Override
    public void setPageCacheCapacity(int size) {
        EmbeddedWebSettings.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        // No-op.
    }

    @Override
    public void setEnableSmoothTransition(boolean enabled) {
        EmbeddedWebSettings.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public boolean getAllowFileAccess() {
        return contentExtensionSettingsDelegate.getAllowFileAccess();
    }

    @Override
    public void setAllowFileAccess(final boolean allow) {
        contentExtensionSettingsDelegate.setAllowFileAccess(allow);
    }

    @Deprecated
    @Override
    public void setRenderPriority(RenderPriority priority) {
        // Only logs, so the priority has no effect.
        Log.e(EmbeddedWebSettings.class.getName(), "setRenderPriority Unsupported method");
    }

    @Deprecated
    @Override
    public void setProperty(String property, String prefs) {
        // Only logs, and the property and its value are discarded.
        Log.e(EmbeddedWebSettings.class.getName(), "setProperty Unsupported method");
    }

    @Override
    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoom) {
        contentExtensionSettingsDelegate.setDoubleTapToZoomEnabled(doubleTapToZoom);
    }

    @Override
    public boolean isDoubleTapToZoomEnabled() {
        return contentExtensionSettingsDelegate.isDoubleTapToZoomEnabled();
    }

    @Override
    public void setCacheMode(int mode) {
        // The mode integer is passed on unchecked, so its meaning and valid range are whatever the
        // delegate accepts.
        contentExtensionSettingsDelegate.setCacheMode(mode);
    }

    @Override
    public int getCacheMode() {
        return contentExtensionSettingsDelegate.getCacheMode();
    }

    @Override
    public void setAllowRunningInsecureContent(boolean allow) {
        contentExtensionSettingsDelegate.setAllowRunningInsecureContent(allow);
    }

    @Override
    public boolean getAllowRunningInsecureContent() {
        return contentExtensionSettingsDelegate.getAllowRunningInsecureContent();
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        contentExtensionSettingsDelegate.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return contentExtensionSettingsDelegate.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setFatFingerFeatureEnabled(boolean enabled) {
        contentExtensionSettingsDelegate.setFatFingerFeatureEnabled(enabled);
    }

    @Override
    public boolean getFatFingerFeatureEnabled() {
        return contentExtensionSettingsDelegate.getFatFingerFeatureEnabled();
    }
}
