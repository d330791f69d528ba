/*
 * Keeps each setting as a plain field under one lock. Setters store values, clamping font sizes
 * and turning an empty user agent into null; getters return them. The user-agent helpers derive
 * strings from the platform's default user agent, and the caption setters all write into a single
 * map keyed by CSS property. The contents handle is only stored, and it can be swapped for
 * another.
 */
package com.amazon.android.chromium.content_extension;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one web contents that the embedded engine applies to its pages. Values are read
 * from any thread (the IO thread asks for the cache mode), so every access holds the lock. The
 * defaults are those of a new web view.
 */
public class ContentExtensionSettings {
    /** How the engine lays out text; the names match AmazonWebSettings.LayoutAlgorithm. */
    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    /**
     * A private lock object, so outside code that synchronizes on this instance can't block these
     * accessors.
     */
    private final Object mLock = new Object();
    /**
     * Used only to ask the platform for its default user agent.
     */
    private final Context mContext;
    /**
     * Handle of the contents these settings belong to, held as a long; it is only stored here.
     */
    private long mWebContents;

    /**
     * Null means no custom user agent, and the getters then fall back to the platform's default.
     */
    private String mUserAgent;
    private boolean mJavaScriptEnabled = false;
    private boolean mSupportMultipleWindows = false;
    private boolean mLoadsImagesAutomatically = true;
    private WebSettings.PluginState mPluginState = WebSettings.PluginState.OFF;
    private boolean mJavaScriptCanOpenWindowsAutomatically = false;
    private String mDefaultTextEncodingName = "UTF-8";
    private int mMinimumFontSize = 8;
    private int mMinimumLogicalFontSize = 8;
    private int mDefaultFontSize = 16;
    private int mDefaultFixedFontSize = 13;
    /**
     * A percentage: 100 shows text at its normal size.
     */
    private int mTextZoom = 100;
    private boolean mDoNotTrackEnabled = false;
    private boolean mLoadWithOverviewMode = false;
    private boolean mAppCacheEnabled = false;
    private String mAppCachePath;
    private boolean mDatabaseEnabled = false;
    private boolean mDomStorageEnabled = false;
    private boolean mGeolocationEnabled = true;
    private LayoutAlgorithm mLayoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private boolean mUseWideViewPort = false;
    private boolean mAllowFileAccess = true;
    private boolean mDoubleTapToZoomEnabled = true;
    /**
     * One of WebSettings' cache mode constants, such as LOAD_DEFAULT; stored as given, with no
     * range check.
     */
    private int mCacheMode = WebSettings.LOAD_DEFAULT;
    private boolean mAllowRunningInsecureContent = false;
    private boolean mMediaPlaybackRequiresUserGesture = true;
    private boolean mFatFingerFeatureEnabled = true;
    /** Closed-caption style, by CSS property. */
    private final Map<String, String> mCaptionStyle = new HashMap<String, String>();
    /**
     * Kept apart from the style map, so turning captions off leaves the stored style in place for
     * when they are turned back on.
     */
    private boolean mCaptionsEnabled = false;

    /**
     * @param isAccessFromFileUrlsGrantedByDefault whether pages from file URLs may read other
     *        files; the engine decides that from its own flags.
     */
    public ContentExtensionSettings(Context context, long webContents,
            boolean isAccessFromFileUrlsGrantedByDefault) {
        mContext = context;
        mWebContents = webContents;
    }

    /** Points the settings at other contents, as when a prerendered page is swapped in. */
    public void setWebContents(long webContents) {
        synchronized (mLock) {
            mWebContents = webContents;
        }
    }

    public void setUserAgentString(String ua) {
        synchronized (mLock) {
            // An empty or null string restores the engine's own user agent.
            mUserAgent = (ua == null || ua.isEmpty()) ? null : ua;
        }
    }

    public String getUserAgentString() {
        synchronized (mLock) {
            // The default is fetched on each call and never stored, so mUserAgent stays null and a
            // custom value can still be told apart from the default.
            return mUserAgent != null ? mUserAgent : WebSettings.getDefaultUserAgent(mContext);
        }
    }

    /**
     * The user agent with the given product tokens in place of the engine's "Chrome/... Safari/..."
     * products. A custom user agent is returned unchanged.
     */
    public String getUserAgentString(String productTokens) {
        synchronized (mLock) {
            // Calling the one-argument getter while holding mLock is fine, because Java monitors
            // are reentrant.
            if (mUserAgent != null || productTokens == null) {
                return getUserAgentString();
            }
            String ua = WebSettings.getDefaultUserAgent(mContext);
            // Finds the space before "Chrome/"; everything after it is dropped, including "Mobile"
            // and the Safari product.
            int products = ua.indexOf(" Chrome/");
            return products < 0 ? ua + " " + productTokens : ua.substring(0, products + 1) + productTokens;
        }
    }

    /** The version the user agent gives for a product, as "Chrome" gives "30.0.0.0", or null. */
    public String getUserAgentProductVersion(String product) {
        // Not locked here: the getter takes the lock itself, and the rest works only on the
        // returned string.
        String ua = getUserAgentString();
        String token = product + "/";
        int at = ua.indexOf(token);
        if (at < 0) {
            return null;
        }
        int end = ua.indexOf(' ', at);
        return ua.substring(at + token.length(), end < 0 ? ua.length() : end);
    }

    public void setJavaScriptEnabled(boolean flag) {
        synchronized (mLock) {
            mJavaScriptEnabled = flag;
        }
    }

    public boolean getJavaScriptEnabled() {
        synchronized (mLock) {
            return mJavaScriptEnabled;
        }
    }

    public void setSupportMultipleWindows(boolean support) {
        synchronized (mLock) {
            mSupportMultipleWindows = support;
        }
    }

    public boolean supportMultipleWindows() {
        synchronized (mLock) {
            return mSupportMultipleWindows;
        }
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        synchronized (mLock) {
            mLoadsImagesAutomatically = flag;
        }
    }

    public boolean getLoadsImagesAutomatically() {
        synchronized (mLock) {
            return mLoadsImagesAutomatically;
        }
    }

    public void setPluginState(WebSettings.PluginState state) {
        synchronized (mLock) {
            mPluginState = state;
        }
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        synchronized (mLock) {
            mJavaScriptCanOpenWindowsAutomatically = flag;
        }
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        synchronized (mLock) {
            return mJavaScriptCanOpenWindowsAutomatically;
        }
    }

    /**
     * Stored as given; neither null nor an unknown charset name is checked.
     */
    public void setDefaultTextEncodingName(String encoding) {
        synchronized (mLock) {
            mDefaultTextEncodingName = encoding;
        }
    }

    public String getDefaultTextEncodingName() {
        synchronized (mLock) {
            return mDefaultTextEncodingName;
        }
    }

    /** Font sizes are pinned to 1 to 72, as a web view's are. */
    private static int clampFontSize(int size) {
        // For example 0 becomes 1, 100 becomes 72, 16 stays 16, and negatives also become 1.
        return Math.max(1, Math.min(size, 72));
    }

    /**
     * The minimum is not checked against the default size, so a minimum above the default can be
     * stored.
     */
    public void setMinimumFontSize(int size) {
        synchronized (mLock) {
            mMinimumFontSize = clampFontSize(size);
        }
    }

    public int getMinimumFontSize() {
        synchronized (mLock) {
            return mMinimumFontSize;
        }
    }

    public void setMinimumLogicalFontSize(int size) {
        synchronized (mLock) {
            mMinimumLogicalFontSize = clampFontSize(size);
        }
    }

    public int getMinimumLogicalFontSize() {
        synchronized (mLock) {
            return mMinimumLogicalFontSize;
        }
    }

    public void setDefaultFontSize(int size) {
        synchronized (mLock) {
            mDefaultFontSize = clampFontSize(size);
        }
    }

    public int getDefaultFontSize() {
        synchronized (mLock) {
            return mDefaultFontSize;
        }
    }

    public void setDefaultFixedFontSize(int size) {
        synchronized (mLock) {
            mDefaultFixedFontSize = clampFontSize(size);
        }
    }

    public int getDefaultFixedFontSize() {
        synchronized (mLock) {
            return mDefaultFixedFontSize;
        }
    }

    /**
     * Unlike the font sizes, the zoom is stored without clamping, so values such as 0 or negatives
     * are kept.
     */
    public void setTextZoom(int textZoom) {
        synchronized (mLock) {
            mTextZoom = textZoom;
        }
    }

    public int getTextZoom() {
        synchronized (mLock) {
            return mTextZoom;
        }
    }

    public void setDoNotTrackEnabled(boolean enabled) {
        synchronized (mLock) {
            mDoNotTrackEnabled = enabled;
        }
    }

    public boolean getDoNotTrackEnabled() {
        synchronized (mLock) {
            return mDoNotTrackEnabled;
        }
    }

    public void setLoadWithOverviewMode(boolean overview) {
        synchronized (mLock) {
            mLoadWithOverviewMode = overview;
        }
    }

    public boolean getLoadWithOverviewMode() {
        synchronized (mLock) {
            return mLoadWithOverviewMode;
        }
    }

    public void setAppCacheEnabled(boolean flag) {
        synchronized (mLock) {
            mAppCacheEnabled = flag;
        }
    }

    public void setAppCachePath(String path) {
        synchronized (mLock) {
            mAppCachePath = path;
        }
    }

    public void setDatabaseEnabled(boolean flag) {
        synchronized (mLock) {
            mDatabaseEnabled = flag;
        }
    }

    public boolean getDatabaseEnabled() {
        synchronized (mLock) {
            return mDatabaseEnabled;
        }
    }

    public void setDomStorageEnabled(boolean flag) {
        synchronized (mLock) {
            mDomStorageEnabled = flag;
        }
    }

    public boolean getDomStorageEnabled() {
        synchronized (mLock) {
            return mDomStorageEnabled;
        }
    }

    public void setGeolocationEnabled(boolean flag) {
        synchronized (mLock) {
            mGeolocationEnabled = flag;
        }
    }

    public boolean getGeolocationEnabled() {
        synchronized (mLock) {
            return mGeolocationEnabled;
        }
    }

    /**
     * Null is accepted and is later returned by the getter.
     */
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        synchronized (mLock) {
            mLayoutAlgorithm = algorithm;
        }
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        synchronized (mLock) {
            return mLayoutAlgorithm;
        }
    }

    public void setUseWideViewPort(boolean use) {
        synchronized (mLock) {
            mUseWideViewPort = use;
        }
    }

    public boolean getUseWideViewPort() {
        synchronized (mLock) {
            return mUseWideViewPort;
        }
    }

    public void setAllowFileAccess(boolean allow) {
        synchronized (mLock) {
            mAllowFileAccess = allow;
        }
    }

    public boolean getAllowFileAccess() {
        synchronized (mLock) {
            return mAllowFileAccess;
        }
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoom) {
        synchronized (mLock) {
            mDoubleTapToZoomEnabled = doubleTapToZoom;
        }
    }

    public boolean isDoubleTapToZoomEnabled() {
        synchronized (mLock) {
            return mDoubleTapToZoomEnabled;
        }
    }

    /**
     * The last value set wins for every reader, because getCacheMode takes the same lock.
     */
    public void setCacheMode(int mode) {
        synchronized (mLock) {
            mCacheMode = mode;
        }
    }

    public int getCacheMode() {
        synchronized (mLock) {
            return mCacheMode;
        }
    }

    public void setAllowRunningInsecureContent(boolean allow) {
        synchronized (mLock) {
            mAllowRunningInsecureContent = allow;
        }
    }

    public boolean getAllowRunningInsecureContent() {
        synchronized (mLock) {
            return mAllowRunningInsecureContent;
        }
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        synchronized (mLock) {
            mMediaPlaybackRequiresUserGesture = require;
        }
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        synchronized (mLock) {
            return mMediaPlaybackRequiresUserGesture;
        }
    }

    public void setFatFingerFeatureEnabled(boolean enabled) {
        synchronized (mLock) {
            mFatFingerFeatureEnabled = enabled;
        }
    }

    public boolean getFatFingerFeatureEnabled() {
        synchronized (mLock) {
            return mFatFingerFeatureEnabled;
        }
    }

    /**
     * Turns captions on or off without touching the style map.
     */
    public void setCCEnabled(boolean enabled) {
        synchronized (mLock) {
            mCaptionsEnabled = enabled;
        }
    }

    /**
     * Each caption setter writes one key of the style map, and a later call for the same key
     * replaces the earlier value.
     */
    public void setCCTextColor(String textColor) {
        setCaptionStyle("color", textColor);
    }

    public void setCCBackgroundColor(String backgroundColor) {
        setCaptionStyle("background-color", backgroundColor);
    }

    public void setCCWindowColor(String windowColor) {
        setCaptionStyle("window-color", windowColor);
    }

    public void setCCTextShadow(String textShadow) {
        setCaptionStyle("text-shadow", textShadow);
    }

    public void setCCTextSize(String textSize) {
        setCaptionStyle("font-size", textSize);
    }

    public void setCCFontFamily(String fontFamily) {
        setCaptionStyle("font-family", fontFamily);
    }

    public void setCCFontStyle(String fontStyle) {
        setCaptionStyle("font-style", fontStyle);
    }

    public void setCCFontVariant(String fontVariant) {
        setCaptionStyle("font-variant", fontVariant);
    }

    private void setCaptionStyle(String property, String value) {
        synchronized (mLock) {
            // HashMap allows null values, so a null value is stored under the key instead of
            // removing it.
            mCaptionStyle.put(property, value);
        }
    }
}
