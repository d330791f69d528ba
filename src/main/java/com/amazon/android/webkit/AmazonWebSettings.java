/*
 * Sets, and sometimes reads back, the behaviour of one web view. The abstract methods, which every
 * concrete backend must implement, are all setters except getUserAgentString; every other getter,
 * and the remaining setters, throw UnsupportedOperationException here. A setting can therefore
 * often be written but not read: setJavaScriptEnabled is abstract while getJavaScriptEnabled
 * throws unless overridden, so callers that read settings back should be ready for the exception.
 * The class stores no values of its own.
 */
package com.amazon.android.webkit;

/**
 * The settings of one {@link AmazonWebView}. Each backend implements the settings its engine
 * has; the others throw UnsupportedOperationException.
 */
public abstract class AmazonWebSettings {

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    public enum TextSize {
        /**
         * Declared from SMALLEST to LARGEST, so ordinal() runs 0 to 4 in that order; reordering
         * the constants changes any ordinal a backend stores or compares.
         */
        SMALLEST, SMALLER, NORMAL, LARGER, LARGEST
    }

    public enum ZoomDensity {
        FAR, MEDIUM, CLOSE
    }

    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    public enum RenderPriority {
        /**
         * NORMAL is declared first, so its ordinal is 0, HIGH is 1 and LOW is 2.
         */
        NORMAL, HIGH, LOW
    }

    public abstract void setJavaScriptEnabled(boolean javaScriptEnabled);

    public boolean getJavaScriptEnabled() {
        throw new UnsupportedOperationException();
    }

    public abstract void setUserAgentString(String ua);

    /**
     * The only abstract getter, so every concrete backend can report its user agent; the overload
     * taking productTokens and getUserAgentProductVersion throw here unless a backend overrides
     * them.
     */
    public abstract String getUserAgentString();

    public String getUserAgentString(String productTokens) {
        throw new UnsupportedOperationException();
    }

    public String getUserAgentProductVersion(String product) {
        throw new UnsupportedOperationException();
    }

    public void setNeedInitialFocus(boolean flag) {
        throw new UnsupportedOperationException();
    }

    /**
     * Every backend must accept this, but supportMultipleWindows throws here, so the value set
     * cannot be assumed readable.
     */
    public abstract void setSupportMultipleWindows(boolean flag);

    public boolean supportMultipleWindows() {
        throw new UnsupportedOperationException();
    }

    public void setBuiltInZoomControls(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public void setSupportZoom(boolean support) {
        throw new UnsupportedOperationException();
    }

    public abstract void setLoadsImagesAutomatically(boolean flag);

    public boolean getLoadsImagesAutomatically() {
        throw new UnsupportedOperationException();
    }

    public abstract void setPluginState(PluginState state);

    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        throw new UnsupportedOperationException();
    }

    public abstract void setDefaultTextEncodingName(String encoding);

    public String getDefaultTextEncodingName() {
        throw new UnsupportedOperationException();
    }

    /**
     * The four font sizes are plain ints with no range check here; each setter is abstract, while
     * its getter throws unless overridden.
     */
    public abstract void setMinimumFontSize(int size);

    public int getMinimumFontSize() {
        throw new UnsupportedOperationException();
    }

    public abstract void setMinimumLogicalFontSize(int size);

    public int getMinimumLogicalFontSize() {
        throw new UnsupportedOperationException();
    }

    public abstract void setDefaultFontSize(int size);

    public int getDefaultFontSize() {
        throw new UnsupportedOperationException();
    }

    public abstract void setDefaultFixedFontSize(int size);

    public int getDefaultFixedFontSize() {
        throw new UnsupportedOperationException();
    }

    public void setNavDump(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    /**
     * Text size has two routes: setTextSize is abstract, while setTextZoom, getTextZoom and
     * getTextSize all throw here, so only writing a TextSize is something every backend must
     * implement.
     */
    public void setTextZoom(int textZoom) {
        throw new UnsupportedOperationException();
    }

    public int getTextZoom() {
        throw new UnsupportedOperationException();
    }

    public TextSize getTextSize() {
        throw new UnsupportedOperationException();
    }

    public abstract void setTextSize(TextSize textSize);

    public void setDefaultZoom(ZoomDensity zoomDensity) {
        throw new UnsupportedOperationException();
    }

    public abstract void setSaveFormData(boolean saveToUserProfile);

    public boolean getSaveFormData() {
        throw new UnsupportedOperationException();
    }

    public abstract void setSavePassword(boolean rememberPasswords);

    public boolean getSavePassword() {
        throw new UnsupportedOperationException();
    }

    public void setDoNotTrackEnabled(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public boolean getDoNotTrackEnabled() {
        throw new UnsupportedOperationException();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        throw new UnsupportedOperationException();
    }

    public boolean getLoadWithOverviewMode() {
        throw new UnsupportedOperationException();
    }

    /**
     * For the app cache, setAppCacheEnabled and setAppCachePath are abstract but
     * setAppCacheMaxSize throws here, so every backend takes the switch and the path while a size
     * may be refused.
     */
    public abstract void setAppCacheEnabled(boolean flag);

    /**
     * Every backend takes this switch, but setDatabasePath and getDatabaseEnabled throw unless
     * overridden.
     */
    public abstract void setDatabaseEnabled(boolean flag);

    public boolean getDatabaseEnabled() {
        throw new UnsupportedOperationException();
    }

    public abstract void setDomStorageEnabled(boolean flag);

    public boolean getDomStorageEnabled() {
        throw new UnsupportedOperationException();
    }

    /**
     * Enabling is abstract; setGeolocationDatabasePath below throws unless a backend overrides it.
     */
    public abstract void setGeolocationEnabled(boolean flag);

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        throw new UnsupportedOperationException();
    }

    public abstract void setAppCachePath(String appCachePath);

    public void setDatabasePath(String databasePath) {
        throw new UnsupportedOperationException();
    }

    public void setGeolocationDatabasePath(String databasePath) {
        throw new UnsupportedOperationException();
    }

    public abstract void setLayoutAlgorithm(LayoutAlgorithm algorithm);

    public LayoutAlgorithm getLayoutAlgorithm() {
        throw new UnsupportedOperationException();
    }

    public void setUseWideViewPort(boolean use) {
        throw new UnsupportedOperationException();
    }

    public boolean getUseWideViewPort() {
        throw new UnsupportedOperationException();
    }

    public void setLightTouchEnabled(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public void setPageCacheCapacity(int size) {
        throw new UnsupportedOperationException();
    }

    public void setDisplayZoomControls(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public void setEnableSmoothTransition(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public boolean getAllowFileAccess() {
        throw new UnsupportedOperationException();
    }

    public void setAllowFileAccess(boolean allow) {
        throw new UnsupportedOperationException();
    }

    public void setRenderPriority(RenderPriority priority) {
        throw new UnsupportedOperationException();
    }

    /**
     * Takes a free-form name and value; this class defines no property names and checks none.
     */
    public void setProperty(String property, String prefs) {
        throw new UnsupportedOperationException();
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoom) {
        throw new UnsupportedOperationException();
    }

    public boolean isDoubleTapToZoomEnabled() {
        throw new UnsupportedOperationException();
    }

    /**
     * The mode is a bare int: no constants or range are defined here, and both this and
     * getCacheMode throw unless overridden.
     */
    public void setCacheMode(int mode) {
        throw new UnsupportedOperationException();
    }

    public int getCacheMode() {
        throw new UnsupportedOperationException();
    }

    public void setAllowRunningInsecureContent(boolean allow) {
        throw new UnsupportedOperationException();
    }

    public boolean getAllowRunningInsecureContent() {
        throw new UnsupportedOperationException();
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        throw new UnsupportedOperationException();
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        throw new UnsupportedOperationException();
    }

    /**
     * Shares its name with the fat-finger flag of AmazonWebKitCapabilities, but nothing here
     * consults that flag before throwing.
     */
    public void setFatFingerFeatureEnabled(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public boolean getFatFingerFeatureEnabled() {
        throw new UnsupportedOperationException();
    }

    /**
     * The older user-agent choice by number.
     */
    public void setUserAgent(int userAgent) {
        // The number is unchecked here; setUserAgentString, which is abstract, is the user-agent
        // setter every backend must implement.
        throw new UnsupportedOperationException();
    }

    public int getUserAgent() {
        throw new UnsupportedOperationException();
    }
}
