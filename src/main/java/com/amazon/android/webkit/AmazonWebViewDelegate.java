package com.amazon.android.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * Classes that need to extend AmazonWebView's capabilities should subclass
 * this class.  AmazonWebView is not designed to be subclassed. This hides away
 * some hairyness of AmazonWebView regarding method overloading.
 */
public abstract class AmazonWebViewDelegate {

    /**
     * Null until setOnScrollingListener is called, so onWebViewScrolling does nothing until then.
     */
    private AmazonOnScrollingListener onScrollingListener;

    /**
     * Protected constructor.
     *
     * @param view AmazonWebView
     */
    protected AmazonWebViewDelegate(final AmazonWebView view) {
        // Fixed for the delegate's lifetime. Every listener callback and getWebView hand out this
        // same instance.
        this.view = view;
    }

    // ************************************************************
    // * SETTERS
    // ************************************************************

    /**
     * Set optional handler for touch events before AmazonWebView executes
     * any touch logic. This can short-circuit everything in AmazonWebView.
     *
     * @param listener Listener
     */
    protected void setOnTouchOverride(final View.OnTouchListener listener) {
        // Passing null clears the override. onWebViewTouchEvent then returns false for every
        // event.
        this.onTouchListenerOverride = listener;
    }

    /**
     * Set handler for when an over scroll event occurs.
     *
     * @param listener Listener
     */
    protected void setOnOverscrollByListener(final AmazonOverScrollByListener listener) {
        this.overScrollByListener = listener;
    }

    /**
     * Set handler for when a scroll changed event occurs.
     *
     * @param listener Listener
     */
    protected void setOnScrollChangedListener(final AmazonOnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    /**
     * Set handler for when a load url is requested event occurs.
     *
     * @param listener Listener
     */
    protected void setOnUrlLoadRequested(final AmazonWebView.OnUrlLoadRequestedListener listener) {
        this.onUrlLoadRequestedListener = listener;
    }

    /**
     * Set handler for when a scrolling event occurs.
     *
     * @param listener Listener
     */
    protected void setOnScrollingListener(final AmazonOnScrollingListener listener) {
        this.onScrollingListener = listener;
    }

    /**
     * Get the loading URL.
     * Falls back to getUrl() when no loading URL is set.
     *
     * @return String
     */
    protected String getLoadingUrl() {
        // Only null triggers the fallback. An empty string that was set is returned as is, and
        // getUrl is not consulted.
        return (this.loadingUrl != null) ? this.loadingUrl : this.getUrl();
    }

    /**
     * Set the loading URL.
     * Set to null param to clear it.
     *
     * @param url URL String
     */
    protected void setLoadingUrl(final String url) {
        // Nothing in this class clears the value on its own. Until the caller sets null again,
        // getLoadingUrl keeps returning this URL instead of getUrl().
        this.loadingUrl = url;
    }

    // ************************************************************
    // * EVENT HANDLERS
    // ************************************************************

    /**
     * Optional handler for AmazonWebView.onTouchEvent.
     * Forwards the event to the touch override listener, if one is set.
     *
     * @return the override listener's result, or false when no listener is set
     */
    protected boolean onWebViewTouchEvent(final MotionEvent event) {
        // The && short-circuit skips the listener when none is set. The event is then reported as
        // not consumed.
        return (onTouchListenerOverride != null) && onTouchListenerOverride.onTouch(this.view, event);
    }

    /**
     * Optional handler for AmazonWebView's onOverScrollBy.
     *
     * @param deltaX            The computed number of pixels by which the content should be scrolled.
     * @param deltaY            The computed number of pixels by which the content should be scrolled.
     * @param scrollX           The current computed number of pixels by which the content should be scrolled horizontally.
     * @param scrollY           The current computed number of pixels by which the content should be scrolled vertically.
     * @param scrollRangeX      The horizontal range to which AmazonWebView can be scrolled.
     * @param scrollRangeY      The vertical range to which AmazonWebView can be scrolled.
     * @param maxOverScrollX    The maximum number of pixels by which the content can be overscrolled horizontally.
     * @param maxOverScrollY    The maximum number of pixels by which the content can be overscrolled vertically.
     * @param isTouchEvent      {true} when this is called from a touch event.
     */
    protected void onWebViewOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                         int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // With no listener set the event is dropped. Nothing reports to the caller whether anyone
        // received it.
        if (overScrollByListener != null) {
            overScrollByListener.onOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                                                maxOverScrollY, isTouchEvent);
        }
    }

    /**
     * Optional handler for AmazonWebView's onScrollChanged.
     *
     * @param newScrollX The new horizontal scroll position in pixels
     * @param newScrollY The new vertical scroll position in pixels.
     */
    protected void onWebViewScrollChanged(int newScrollX, int newScrollY) {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(newScrollX, newScrollY);
        }
    }

    /**
     * Optional handler for when a load url is requested event occurs.
     *
     * @param url  URL that was requested.
     */
    protected void onUrlLoadRequested(String url) {
        if (onUrlLoadRequestedListener != null) {
            // The owning view is passed, not this delegate, so one listener shared by several
            // views can tell which one requested the load.
            onUrlLoadRequestedListener.urlLoadRequested(this.view, url);
        }
    }

    /**
     * Optional handler for WebView's scrolling.
     */
    protected void onWebViewScrolling(int deltaX, int deltaY, int scrollX, int scrollY) {
        if (onScrollingListener != null) {
            onScrollingListener.onScrolling(deltaX, deltaY, scrollX, scrollY);
        }
    }

    // ************************************************************
    // * OPTIONAL GETTERS
    // ************************************************************

    /**
     * Get AmazonWebView.
     *
     * @return AmazonWebView
     */
    protected AmazonWebView getWebView() {
        return this.view;
    }


    protected String getMimeType() {
        // Generic binary type returned unless a subclass overrides it.
        return "application/octet-stream";
    }

    protected int getContentWidth() {
        // Every optional getter from here on throws until a subclass overrides it. Callers must
        // either know the concrete delegate supports the call or handle
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    protected int getContentHeight() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get content page width in CSS pixels.
     * @return Page width
     */
    protected float getContentWidthCss() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get content page height in CSS pixels.
     * @return Page height
     */
    protected float getContentHeightCss() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get content viewport Rect (in pixels) relative to physical screen.
     * @return Viewport Rect in pixels
     */
    protected Rect getContentViewportRect() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get content's scale factor, which converts from physical pixels to CSS pixels.
     * @return Scale factor
     */
    protected float getContentScale() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get content's y-offset from Browser.
     * @return offset, in pixels
     */
    protected int getContentOffsetY() {
        throw new UnsupportedOperationException();
    }

    /**
     * Convert rectangle from physical pixels to CSS pixels.
     * @param rectPx   Rectangle in pixels
     * @return Rectangle in CSS pixels
     */
    protected Rect fromPixelsToCSS(Rect rectPx) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * Scroll by an x and y delta.
     *
     * @param x  delta to scroll along the horizontal axis.
     * @param y  delta to scroll along the vertical axis.
     */
    protected void scrollBy(int x, int y) {
        throw new UnsupportedOperationException();
    }

    /**
     * Zoom into the supplied rectangle.
     * Area is clipped to fit within Document bounds.
     *
     * @param rect area defined in CSS pixels.
     */
    protected void zoomToRect(Rect rect) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get Collection of Rectangles on the page, in different buckets.
     * This should handle the API call asynchronously, and return the
     * results on the UI thread.
     *
     */
    public void getPageRectangles() {
        // Public, unlike most optional members, and returns nothing. Any results have to come back
        // through some other path.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns metrics used for performance tracking.
     *
     * @param callback Callback function to execute
     */
    protected void getRenderingStats(final AmazonValueCallback<AmazonWebViewMetrics> callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the current history item.
     *
     * @return AmazonWebHistoryItem or null if history is empty.
     */
    protected AmazonWebHistoryItem getCurrentHistoryItem() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets whether accessibility should be enabled or not for this WebView.
     *
     * @param focusState accessibility focus state
     */
    protected void setAccessibilityFocusState(boolean focusState) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get optional Video-related settings.
     *
     * @return AmazonVideoSettings
     */
    protected AmazonVideoSettings getVideoSettings() {
        throw new UnsupportedOperationException();
    }

    protected float getDeviceScaleFactor() {
        throw new UnsupportedOperationException();
    }

    protected float getMinPageScaleFactor() {
        throw new UnsupportedOperationException();
    }

    protected boolean zoomReset() {
        throw new UnsupportedOperationException();
    }

    protected boolean pinchByDelta(float factor) {
        throw new UnsupportedOperationException();
    }

    protected void saveImageMap(final AmazonValueCallback<String> callback) {
        throw new UnsupportedOperationException();
    }

    protected int captureWebPageAndWriteToDisk(RectF area, String filepath, final AmazonCaptureWebPageListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Public and unsupported by default. A subclass must override this before callers may use it.
     */
    public void warmUpRenderProcess(final Context context) {
        throw new UnsupportedOperationException();
    }

    public void exitFullscreen() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the page's securityLevel.
     *
     * @return securityLevel
     */
    public AmazonSecurityLevel getSecurityLevel() {
        throw new UnsupportedOperationException();
    }

    /**
     * From here on every method is abstract, so each concrete delegate must implement all of them.
     */
    protected abstract void addJavascriptInterface(Object object, String name);

    protected abstract boolean canGoBack();

    protected abstract boolean canGoBackOrForward(int steps);

    protected abstract boolean canGoForward();

    protected abstract void capturePicture(final int maxDimension, final int maxScale, final int minScale,
            final AmazonPictureReadyListener listener);

    protected abstract void captureSnippet(final Rect regionText, final int maxDimension, final int scaleCss,
            final AmazonPictureReadyListener callback);

    protected abstract void clearCache(boolean includeDiskFiles);

    protected abstract void clearFormData();

    protected abstract void clearHistory();

    protected abstract void clearMatches();

    protected abstract void clearSslPreferences();

    protected abstract void clearView();

    protected abstract AmazonWebBackForwardList copyBackForwardList();

    protected abstract void debugDump();

    protected abstract void destroy();

    protected abstract void dumpDisplayTree();

    protected abstract void dumpDomTree(boolean b);

    protected abstract void dumpRenderTree(boolean b);

    protected abstract void dumpV8Counters();

    protected abstract void findAllAsync(String searchText);

    protected abstract void findNext(boolean forward);

    protected abstract void freeMemory();

    protected abstract SslCertificate getCertificate();

    protected abstract Bitmap getFavicon();

    protected abstract AmazonWebView.HitTestResult getHitTestResult();

    protected abstract String[] getHttpAuthUsernamePassword(final String domain, final String realm);

    protected abstract String getOriginalUrl();

    protected abstract int getProgress();

    protected abstract AmazonWebSettings getSettings();

    protected abstract int getSolidColor();

    protected abstract String getTitle();

    protected abstract String getTouchIconUrl();

    /**
     * getLoadingUrl also calls this whenever no loading URL is set. It must therefore give a
     * sensible answer before any load starts.
     */
    protected abstract String getUrl();

    protected abstract int getVerticalScrollOffset();

    protected abstract void goBack();

    protected abstract void goBackOrForward(int steps);

    protected abstract void goForward();

    protected abstract boolean isPaused();

    protected abstract boolean isPrivateBrowsingEnabled();

    protected abstract void loadData(String data, String mimeType, String encoding);

    protected abstract void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl);

    protected abstract void loadUrl(String url);

    protected abstract void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    protected abstract void loadWebArchive(String filename);

    protected abstract void notifyFindDialogDismissed();

    protected abstract void onHide();

    protected abstract void onMoveToBackground();

    protected abstract void onMoveToForeground();

    protected abstract void onNativeHideAutofillPopup();

    protected abstract void onNativeSuggestionSelected(int index);

    protected abstract void onPause();

    protected abstract void onResume();

    protected abstract void onShow();

    /**
     * This is the delegate's own touch handling. It is separate from onWebViewTouchEvent, which
     * only consults the override listener.
     */
    protected abstract boolean onTouchEvent(MotionEvent event);
    
    protected abstract void pauseTimers();

    protected abstract void postUrl(String url, byte[] postData);

    protected abstract void print();

    protected abstract void reload();

    protected abstract void reload(boolean ignoreCache);

    protected abstract void removeJavascriptInterface(String name);

    protected abstract void requestFocusNodeHref(Message hrefMessage);

    protected abstract AmazonWebBackForwardList restoreState(Bundle savedInstanceState);

    protected abstract void resumeTimers();

    protected abstract void saveState(Bundle outState);

    protected abstract void saveWebArchive(String basename, boolean autoname, AmazonValueCallback<String> callback);


    protected abstract void setDownloadDelegate(final AmazonDownloadDelegate delegate);
    /**
     * Both download hooks are abstract and must be implemented independently.
     */
    protected abstract void setDownloadListener(AmazonDownloadListener listener);

    protected abstract void setFindIsUp(boolean value);

    protected abstract void setFindListener(AmazonFindListener listener);

    protected abstract void setHttpAuthUsernamePassword(final String host, final String realm, final String username,
            final String password);

    protected abstract void setNetworkAvailable(boolean networkUp);

    protected abstract void setNetworkType(final String type, final String subtype);

    protected abstract void setOverScrollMode(int mode);

    /**
     * Public, unlike the other abstract members.
     */
    public abstract void setOverlayVideoMode(boolean value);

    protected abstract void setSelectPopupHandler(AmazonSelectPopupHandler selectPopupHandler);

    protected abstract void setWebBackForwardListClient(AmazonWebBackForwardListClient client);

    protected abstract void setWebChromeClient(AmazonWebChromeClient client);

    protected abstract void setWebViewClient(AmazonWebViewClient client);

    protected abstract void stopLoading();

    protected abstract void zoomIn();

    private final AmazonWebView view;

    // Optional listeners
    private View.OnTouchListener onTouchListenerOverride = null;
    /**
     * Each optional listener is null until set. Setting it again replaces the previous one, so
     * only one listener per kind is kept.
     */
    private AmazonOverScrollByListener overScrollByListener = null;
    private AmazonOnScrollChangedListener onScrollChangedListener = null;
    private AmazonWebView.OnUrlLoadRequestedListener onUrlLoadRequestedListener = null;
    /**
     * Null means "use getUrl()". See getLoadingUrl.
     */
    private String loadingUrl = null;
}
