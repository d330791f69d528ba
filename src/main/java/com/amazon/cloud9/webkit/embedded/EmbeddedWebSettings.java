/*
 * Adapts the AmazonWebSettings interface onto delegate settings objects. Most getters and setters
 * pass straight through to the ContentExtensionSettings. Form data and password saving go to the
 * ChromePreferences, and Do Not Track is written to both and read back as their logical AND. Text
 * size is not stored; it is derived from the text zoom percentage by fixed thresholds, and setting
 * a size writes one zoom value per size. Plugin state and layout algorithm are converted between
 * two enum types by constant name, and a few setters only log an error or ignore their argument.
 */
package com.amazon.cloud9.webkit.embedded;

import android.util.Log;
import android.webkit.WebSettings;

import com.amazon.android.chromium.content_extension.ChromePreferences;
import com.amazon.android.chromium.content_extension.ContentExtensionSettings;
import com.amazon.cloud9.webkit.AmazonWebSettings;

import org.chromium.content.browser.ContentSettings;

public class EmbeddedWebSettings implements AmazonWebSettings {
    private final ContentSettings contentSettingsDelegate;
    /**
     * Backs nearly every setting in this class; each call reads or writes it directly, with no
     * caching here.
     */
    private final ContentExtensionSettings contentExtensionSettingsDelegate;
    /**
     * Holds only form data saving, password saving, Do Not Track and the resync request.
     */
    private final ChromePreferences preferencesDelegate;
    private volatile boolean mGeolocationEnabled = true;

    /**
     * The parameter order (preferences before content extension settings) differs from the field
     * order. No null checks are done, so a null delegate only fails with a NullPointerException
     * when a method that uses it is called.
     */
    public EmbeddedWebSettings(ContentSettings contentSettingsDelegate, ChromePreferences preferencesDelegate,
                    ContentExtensionSettings contentExtensionSettings) {
        this.contentSettingsDelegate = contentSettingsDelegate;
        this.contentExtensionSettingsDelegate = contentExtensionSettings;
        this.preferencesDelegate = preferencesDelegate;
    }

    @Override
    public void setJavaScriptEnabled(boolean b) {
        contentExtensionSettingsDelegate.setJavaScriptEnabled(b);
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return contentExtensionSettingsDelegate.getJavaScriptEnabled();
    }

    @Override
    public void setUserAgentString(String userAgentString) {
        contentExtensionSettingsDelegate.setUserAgentString(userAgentString);
    }

    @Override
    public String getUserAgentString() {
        return contentExtensionSettingsDelegate.getUserAgentString();
    }

    @Override
    public void setNeedInitialFocus(boolean needInitalFocus) {
        // Logs an error and ignores the value rather than throwing, so callers continue normally.
        Log.e(EmbeddedWebSettings.class.getName(), "Unsupported method: setNeedInitialFocus");
    }

    @Override
    public void setSupportMultipleWindows(boolean supportMultipleWindows) {
        contentExtensionSettingsDelegate.setSupportMultipleWindows(supportMultipleWindows);
    }

    @Override
    public boolean supportMultipleWindows() {
        return contentExtensionSettingsDelegate.supportMultipleWindows();
    }

    @Override
    public void setBuiltInZoomControls(boolean b) {
        new UnsupportedOperationException();
    }

    @Override
    public void setSupportZoom(boolean b) {
        new UnsupportedOperationException();
    }

    @Override
    public void setLoadsImagesAutomatically(boolean loadsImagesAutomatically) {
        contentExtensionSettingsDelegate.setLoadsImagesAutomatically(loadsImagesAutomatically);
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return contentExtensionSettingsDelegate.getLoadsImagesAutomatically();
    }

    @Override
    public void setPluginState(PluginState pluginState) {
        // The conversion goes by constant name. A PluginState constant with no same-named
        // WebSettings.PluginState constant makes valueOf throw IllegalArgumentException, and a
        // null argument throws NullPointerException at toString.
        contentExtensionSettingsDelegate.setPluginState(WebSettings.PluginState.valueOf(pluginState.toString()));
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) {
        contentExtensionSettingsDelegate.setJavaScriptCanOpenWindowsAutomatically(b);
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return contentExtensionSettingsDelegate.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public void setDefaultTextEncodingName(String defaultTextEncodingName) {
        contentExtensionSettingsDelegate.setDefaultTextEncodingName(defaultTextEncodingName);
    }

    @Override
    public String getDefaultTextEncodingName() {
        return contentExtensionSettingsDelegate.getDefaultTextEncodingName();
    }

    @Override
    public void setMinimumFontSize(int minimumFontSize) {
        contentExtensionSettingsDelegate.setMinimumFontSize(minimumFontSize);
    }

    @Override
    public int getMinimumFontSize() {
        return contentExtensionSettingsDelegate.getMinimumFontSize();
    }

    @Override
    public void setMinimumLogicalFontSize(int minimumLogicalFontSize) {
        contentExtensionSettingsDelegate.setMinimumLogicalFontSize(minimumLogicalFontSize);
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return contentExtensionSettingsDelegate.getMinimumLogicalFontSize();
    }

    @Override
    public void setDefaultFontSize(int defaultFontSize) {
        contentExtensionSettingsDelegate.setDefaultFontSize(defaultFontSize);
    }

    @Override
    public int getDefaultFontSize() {
        return contentExtensionSettingsDelegate.getDefaultFontSize();
    }

    @Override
    public void setDefaultFixedFontSize(int defaultFixedFontSize) {
        contentExtensionSettingsDelegate.setDefaultFixedFontSize(defaultFixedFontSize);
    }

    @Override
    public int getDefaultFixedFontSize() {
        return contentExtensionSettingsDelegate.getDefaultFixedFontSize();
    }

    @Override
    public void setNavDump(boolean navDump) {
        new UnsupportedOperationException();
    }

    @Override
    public void setTextZoom(int textZoom) {
        contentExtensionSettingsDelegate.setTextZoom(textZoom);
    }

    @Override
    public int getTextZoom() {
        return contentExtensionSettingsDelegate.getTextZoom();
    }

    @Override
    public TextSize getTextSize() {
        // Buckets the zoom percentage by upper bound. For example, 40 or any value down to zero or
        // below gives SMALLEST, 75 gives SMALLER, 100 gives NORMAL, 120 gives LARGER, and 151
        // gives LARGEST.
        int zoom = getTextZoom();
        TextSize result;
        if (zoom <= 50) {
            result = TextSize.SMALLEST;
        } else if (zoom <= 75) {
            result = TextSize.SMALLER;
        } else if (zoom <= 100) {
            result = TextSize.NORMAL;
        } else if (zoom <= 150) {
            result = TextSize.LARGER;
        } else {
            result = TextSize.LARGEST;
        }

        return result;
    }

    @Override
    public void setTextSize(TextSize textSize) {
        // Compares with the current bucket first, so a zoom already inside the requested bucket is
        // kept. For example, a zoom of 90 with NORMAL requested stays 90 instead of being reset to
        // 100. A null argument passes this test and then throws NullPointerException in the
        // switch.
        if (textSize != getTextSize()) {
            switch (textSize) {
            case SMALLEST:
                // Each written zoom is the top of its bucket in getTextSize (50, 75, 100, 150), or
                // 200 for LARGEST. Setting a size and then reading it back therefore returns the
                // same size.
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
                // Reached only for a TextSize constant not listed above. The zoom is left
                // unchanged, and the exception is logged for its stack trace rather than thrown.
                Log.e(EmbeddedWebSettings.class.getName(), "Invalid text size", new IllegalArgumentException());
                break;
            }
        }
    }

    @Override
    public void setDefaultZoom(ZoomDensity zoomDensity) {
        Log.e(EmbeddedWebSettings.class.getName(), "Unsupported method: setDefaultZoom");
    }

    @Override
    public void setSaveFormData(boolean saveFormData) {
        // Stored in the preferences, not the content extension settings, unlike most settings
        // here.
        preferencesDelegate.setSaveFormData(saveFormData);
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
        // Kept in both the preferences and the content extension settings.
        preferencesDelegate.setDoNotTrackEnabled(enabled);
        // The preferences are written first. If either write does not take effect, the two stores
        // disagree, which getDoNotTrackEnabled reports in the log.
        contentExtensionSettingsDelegate.setDoNotTrackEnabled(enabled);
    }

    @Override
    public boolean getDoNotTrackEnabled() {
        // A mismatch is only logged, not repaired.
        if (preferencesDelegate.getDoNotTrackEnabled() != contentExtensionSettingsDelegate.getDoNotTrackEnabled()) {
            Log.e(EmbeddedWebSettings.class.getName(),
                            "DoNotTrack preference mismatch between preferences and content extension settings");
        }
        // Reports enabled only when both stores say so. For example, preferences true and content
        // extension settings false gives false.
        return preferencesDelegate.getDoNotTrackEnabled() && contentExtensionSettingsDelegate.getDoNotTrackEnabled();
    }

    @Override
    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        contentExtensionSettingsDelegate.setLoadWithOverviewMode(loadWithOverviewMode);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return contentExtensionSettingsDelegate.getLoadWithOverviewMode();
    }

    @Override
    public void setAppCacheEnabled(boolean appCacheEnabled) {
        contentExtensionSettingsDelegate.setAppCacheEnabled(appCacheEnabled);
    }

    @Override
    public void setDatabaseEnabled(boolean databaseEnabled) {
        contentExtensionSettingsDelegate.setDatabaseEnabled(databaseEnabled);
    }

    @Override
    public boolean getDatabaseEnabled() {
        return contentExtensionSettingsDelegate.getDatabaseEnabled();
    }

    @Override
    public void setDomStorageEnabled(boolean domStorageEnabled) {
        contentExtensionSettingsDelegate.setDomStorageEnabled(domStorageEnabled);
    }

    @Override
    public boolean getDomStorageEnabled() {
        return contentExtensionSettingsDelegate.getDomStorageEnabled();
    }

    @Override
    public void setGeolocationEnabled(boolean geolocationEnabled) {
        contentExtensionSettingsDelegate.setGeolocationEnabled(geolocationEnabled);
    }

    public boolean getGeolocationEnabled() {
        return contentExtensionSettingsDelegate.getGeolocationEnabled();
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        new UnsupportedOperationException();
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        contentExtensionSettingsDelegate.setAppCachePath(appCachePath);
    }

    @Override
    public void setDatabasePath(String databasePath) {
        new UnsupportedOperationException();
    }

    @Override
    public void setGeolocationDatabasePath(String geolocationDatabasePath) {
        new UnsupportedOperationException();
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm) {
        // Same by-name enum conversion as setPluginState, with the same exceptions for an
        // unmatched name or null.
        contentExtensionSettingsDelegate
                        .setLayoutAlgorithm(ContentExtensionSettings.LayoutAlgorithm.valueOf(layoutAlgorithm.toString()));
    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        // Converts back by name, so both LayoutAlgorithm enums must share constant names for a
        // value to round-trip.
        return LayoutAlgorithm.valueOf(contentExtensionSettingsDelegate.getLayoutAlgorithm().toString());
    }

    @Override
    public void setUseWideViewPort(boolean useWideViewPort) {
        contentExtensionSettingsDelegate.setUseWideViewPort(useWideViewPort);
    }

    @Override
    public boolean getUseWideViewPort() {
        return contentExtensionSettingsDelegate.getUseWideViewPort();
    }

    @Override
    public void setLightTouchEnabled(boolean lightTouchEnabled) {
        // Logs and ignores the value, like the other unsupported setters that log.
        Log.e(EmbeddedWebSettings.class.getName(), "Unsupported method setLightTouchEnabled");
    }

    @Override
    public void setPageCacheCapacity(int capacity) {
        new UnsupportedOperationException();
    }

    /**
     * The value is ignored without any log entry.
     */
    @Override
    public void setDisplayZoomControls(boolean displayZoomControls) {
    }

    @Override
    public void setEnableSmoothTransition(boolean enableSmoothTransition) {
        new UnsupportedOperationException();
    }

    @Override
    public boolean getAllowFileAccess() {
        return contentExtensionSettingsDelegate.getAllowFileAccess();
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        contentExtensionSettingsDelegate.setAllowFileAccess(allow);
    }

    @Deprecated
    @Override
    public void setRenderPriority(RenderPriority priority) {
        // Accepted only to satisfy the interface; nothing is forwarded.
        Log.e(EmbeddedWebSettings.class.getName(), "setRenderPriority Unsupported method");
    }

    @Deprecated
    @Override
    public void setProperty(String property, String prefs) {
        Log.e(EmbeddedWebSettings.class.getName(), "setProperty Unsupported method");
    }

    @Override
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        contentExtensionSettingsDelegate.setDoubleTapToZoomEnabled(enabled);
    }

    @Override
    public boolean isDoubleTapToZoomEnabled() {
        return contentExtensionSettingsDelegate.isDoubleTapToZoomEnabled();
    }

    /**
     * The mode integer is passed unchanged, with no range check here.
     */
    @Override
    public void setCacheMode(int mode) {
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
    public void setFatFingerFeatureEnabled(boolean fatFingerFeatureEnabled) {
        contentExtensionSettingsDelegate.setFatFingerFeatureEnabled(fatFingerFeatureEnabled);
    }

    @Override
    public boolean getFatFingerFeatureEnabled() {
        return contentExtensionSettingsDelegate.getFatFingerFeatureEnabled();
    }

    public void reSyncSettings(){
        // Only the preferences delegate is asked to resync; the content extension settings are not
        // touched by this call.
        preferencesDelegate.reSyncSettings();
    }
}
