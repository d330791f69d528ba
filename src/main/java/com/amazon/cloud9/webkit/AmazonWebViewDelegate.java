/*
 * Abstract base for WebView engine implementations, bound to one AmazonWebView for its whole life.
 * It holds optional listeners for touch, over-scroll, scroll-change, scrolling and URL-load
 * events. The protected onWebView* and onUrlLoadRequested hooks forward each event to whichever
 * listener was last set, and do nothing when none is set. Subclasses must implement the abstract
 * navigation, loading, find, capture and lifecycle operations. Optional features such as
 * background color, JavaScript evaluation and content metrics default to throwing
 * UnsupportedOperationException, so a subclass overrides only what its engine supports.
 */
package com.amazon.cloud9.webkit;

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
 *  Abstract class to delegate Webview specific function calls
 */
public abstract class AmazonWebViewDelegate {

    /**
     * Maps a renderer binding importance onto a boolean flag: Foreground carries true and
     * Background carries false.
     */
    public enum RendererProcessBindingImportance {
        Background(false),
        Foreground(true);

        private final boolean value;

        RendererProcessBindingImportance(boolean value) {
            this.value = value;
        }

        /**
         * Returns the flag fixed by the constant's constructor, e.g. Foreground.getValue() is true
         * and Background.getValue() is false.
         */
        public final boolean getValue() {
            return value;
        }
    }

    // Interface to receive JavaScript callbacks
    public interface JavaScriptCallback {
        /**
         * Receives the script's result as a string; the shown code never calls it.
         */
        public void handleJavaScriptResult(String value);
    }

    /**
     * The owning view, fixed at construction; it is passed as the source view to the touch
     * override and the URL-load listener.
     */
    private final AmazonWebView view;
    private AmazonOnScrollingListener onScrollingListener;

    /**
     * Each listener starts null and is replaced by its setter; setting null again turns forwarding
     * for that event off.
     */
    private View.OnTouchListener onTouchListenerOverride = null;
    private AmazonOverScrollByListener overScrollByListener = null;
    private AmazonOnScrollChangedListener onScrollChangedListener = null;
    private AmazonWebView.OnUrlLoadRequestedListener onUrlLoadRequestedListener = null;
    /**
     * When non-null, this overrides the engine's current URL as reported by getLoadingUrl.
     */
    private String loadingUrl = null;

    public AmazonWebViewDelegate(final AmazonWebView view) {
        this.view = view;
    }

    /**
     * Replaces any earlier override; with null, onWebViewTouchEvent reports every event as not
     * consumed.
     */
    protected void setOnTouchOverride(final View.OnTouchListener onTouchListenerOverride) {
        this.onTouchListenerOverride = onTouchListenerOverride;
    }

    protected void setOnOverscrollByListener(final AmazonOverScrollByListener listener) {
        this.overScrollByListener = listener;
    }

    protected void setOnScrollChangedListener(final AmazonOnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    protected void setOnUrlLoadRequested(final AmazonWebView.OnUrlLoadRequestedListener listener) {
        onUrlLoadRequestedListener = listener;
    }

    protected void setOnScrollingListener(AmazonOnScrollingListener listener) {
        onScrollingListener = listener;
    }

    /**
     * Falls back to the abstract getUrl only while no loading URL is set. For example, after
     * setLoadingUrl("a") it returns "a" whatever getUrl says, and after setLoadingUrl(null) it
     * returns getUrl() again.
     */
    protected String getLoadingUrl() {
        return loadingUrl != null ? loadingUrl : getUrl();
    }

    protected void setLoadingUrl(String url) {
        loadingUrl = url;
    }

    /**
     * Returns false when no override is set, so the event counts as unhandled. Otherwise it
     * returns the override's own result, with the owning view as the touched view.
     */
    protected boolean onWebViewTouchEvent(final MotionEvent event) {
        return onTouchListenerOverride != null ? onTouchListenerOverride.onTouch(view, event) : false;
    }

    /**
     * Passes all nine arguments through unchanged and does nothing when no listener is set; no
     * return value lets the caller know whether anyone listened.
     */
    protected void onWebViewOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (overScrollByListener != null) {
            overScrollByListener.onOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    protected void onWebViewScrollChanged(int scrollX, int scrollY) {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(scrollX, scrollY);
        }
    }

    /**
     * The listener gets the owning view along with the URL, so one listener can serve several
     * views.
     */
    protected void onUrlLoadRequested(String url) {
        if (onUrlLoadRequestedListener != null) {
            onUrlLoadRequestedListener.urlLoadRequested(view, url);
        }
    }

    /**
     * Both cumulative target deltas are forwarded as given; this class does not add them up
     * itself.
     */
    protected void onWebViewScrolling(int scrollX, int scrollY, int targetXCumulativeDelta, int targetYCumulativeDelta) {
        if (onScrollingListener != null) {
            onScrollingListener.onScrolling(scrollX, scrollY, targetXCumulativeDelta, targetYCumulativeDelta);
        }
    }

    /**
     * Returns the same view given to the constructor, never a replacement.
     */
    protected AmazonWebView getWebView() {
        return view;
    }

    /* Add JavaScript Interface */
    protected abstract void addJavascriptInterface(final Object obj, final String interfaceName);

    /* Navigation methods */
    protected abstract boolean canGoBack();

    protected abstract void goBack();

    protected abstract boolean canGoForward();

    protected abstract void goForward();

    protected abstract boolean canGoBackOrForward(final int steps);

    protected abstract void goBackOrForward(final int steps);

    /* Clear methods */
    protected abstract void clearCache(final boolean includeDiskFiles);

    protected abstract void clearFormData();

    protected abstract void clearHistory();

    protected abstract void clearSslPreferences();

    protected abstract void clearMatches();

    /* Find Methods */
    protected abstract void findAllAsync(final String searchString);

    protected abstract void findNext(final boolean next);

    protected abstract void notifyFindDialogDismissed();

    protected abstract void setFindIsUp(final boolean isUp);

    /* Load methods */
    protected abstract void loadUrl(final String url);

    /**
     * Overload of loadUrl that also carries extra request headers as a name-to-value map.
     */
    protected abstract void loadUrl(final String url, final Map<String, String> headers);

    protected abstract void loadData(final String data, final String mimeType, final String encoding);

    protected abstract void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl);

    protected abstract void loadWebArchive(String filePath);

    protected abstract void postUrl(final String url, final byte[] postData);

    /* Save methods */
    protected abstract void saveImageMap(final AmazonValueCallback<String> callback);

    protected abstract void saveState(Bundle outState);

    protected abstract void saveWebArchive(final String filename, final boolean autoname, final AmazonValueCallback<String> callback);

    /* Private Browsing */
    protected abstract boolean isPrivateBrowsingEnabled();

    /* Activity Related Methods */
    protected abstract void onPause();

    protected abstract void onResume();

    protected abstract void onHide();

    protected abstract void onShow();

    protected abstract boolean isPaused();

    protected abstract void stopLoading();

    protected abstract void setNetworkAvailable(final boolean networkUp);

    protected abstract void setNetworkType(String type, String subtype);

    /**
     * Distinct from onWebViewTouchEvent, which only consults the override listener; this is the
     * engine's own touch handling.
     */
    protected abstract boolean onTouchEvent(final MotionEvent event);

    /* Getters */

    protected abstract SslCertificate getCertificate();

    protected abstract AmazonWebView.HitTestResult getHitTestResult();

    protected abstract AmazonWebBackForwardList copyBackForwardList();

    protected abstract float getContentScale();

    protected abstract int getProgress();

    protected abstract float getMinPageScaleFactor();

    protected abstract Bitmap getFavicon();

    protected abstract String getTouchIconUrl();

    protected abstract String getUrl();

    protected abstract String getTitle();

    protected abstract String getOriginalUrl();

    protected abstract AmazonWebSettings getSettings();

    protected abstract int getVerticalScrollOffset();

    protected abstract int getSolidColor();

    protected abstract Rect getContentViewportRect();

    /**
     * Default MIME type is the generic binary type; subclasses that know the page's real type
     * override it.
     */
    protected String getMimeType() {
        return "application/octet-stream";
    }

    protected abstract void destroy();

    protected abstract void freeMemory();

    protected abstract void onNativeHideAutofillPopup();

    protected abstract void onNativeSuggestionSelected(final int listIndex);

    protected abstract void pauseTimers();

    protected abstract void reload();

    /**
     * Overload of reload taking a flag about the user agent, alongside the no-argument reload.
     */
    protected abstract void reload(final boolean overrideUserAgent);

    protected abstract void removeJavascriptInterface(final String name);

    protected abstract boolean pinchByDelta(float factor);

    protected abstract void resumeTimers();

    protected abstract AmazonWebBackForwardList restoreState(Bundle inState);

    protected abstract void scrollBy(int dx, int dy);

    protected abstract void scrollTo(int x, int y);

    /**
     * Four-argument overload of scrollBy that also passes positions, separate from the
     * two-argument scrollBy(dx, dy).
     */
    protected abstract void scrollBy(final int xDelta, final int yDelta, final int xPosition, final int yPosition);

    protected abstract void scrollBegin(final int xPosition, final int yPosition);

    protected abstract void scrollEnd();

    protected abstract void setWebViewClient(AmazonWebViewClient client);

    protected abstract void setWebChromeClient(AmazonWebChromeClient client);

    protected abstract void setWebBackForwardListClient(AmazonWebBackForwardListClient client);

    protected abstract void setDownloadListener(AmazonDownloadListener listener);

    protected abstract void setFindListener(AmazonFindListener listener);

    protected abstract void setDownloadDelegate(AmazonDownloadDelegate delegate);

    protected abstract void clearView();

    /* Zoom Methods */
    protected abstract boolean zoomReset();

    protected abstract void zoomIn();

    /* Print Methods */
    protected abstract void capturePicture(final int width, final int height, final int duration, final AmazonPictureReadyListener callback);

    // Parameter rect: specifies the rectangular region of the page to capture, in CSS pixels relative to the page origin.
    protected abstract void captureSnippet(final Rect rect, final int width, final int height, final AmazonPictureReadyListener callback);

    protected abstract void print();

    /* Render Methods */

    /** @param area region to render. The region coordinates are in CSS pixels, relative to the page origin.
     *  @param scale specifies how 1 CSS pixel will be scaled up to make pixels in the final image.
     *  @param encoding to output
     *  @param jobId identifier for the render job provided by the client
     *  @param callback that will respond when image is available
     */
    protected abstract int renderOffscreenCopy(final RectF area, final float scale, final AmazonWebView.OffscreenRenderingOutputEncoding encoding, final int jobId, final AmazonOffscreenRenderingListener callback);
    /**
     * Takes the job identifier the client supplied to renderOffscreenCopy for the job to cancel.
     */
    protected abstract void cancelOffscreenCopy(final int jobId);

    /**
     * @param area region to render. The region coordinates are in CSS pixels, relative to the page origin.
     * @param filepath The filepath where the image will be saved.
     * @param listener The listener that will receive updates when webpage captures successfully or a request fails.
     */
    protected abstract int captureWebPageAndWriteToDisk(RectF area, String filepath, final AmazonCaptureWebPageListener listener);

    /**
     * The href result is delivered through the given Message, not returned.
     */
    protected abstract void requestFocusNodeHref(final Message hrefMsg);

    /* Transparent/ Background color Methods */

    protected void setBackgroundColor(int color) {
        // Default for engines without background color support; a subclass that supports it must
        // override both this setter and getBackgroundColor, or the getter still throws.
        throw new UnsupportedOperationException();
    }

    protected int getBackgroundColor(){
        throw new UnsupportedOperationException();
    }

    /**
     * Public and, by default, always throws; callers outside the package must expect
     * UnsupportedOperationException unless the subclass overrides it.
     */
    public void evaluateJavaScriptEvenIfNotYetNavigated(String script) {
        throw new UnsupportedOperationException();
    }

    /**
     * Result delivery goes through the callback, but the default implementation throws before any
     * callback is made.
     */
    public void evaluateJavaScript(String script, AmazonValueCallback<String> callback){
        throw new UnsupportedOperationException();
    }

    protected AmazonVideoSettings getVideoSettings(){
        throw new UnsupportedOperationException();
    }

    protected abstract void dumpV8Counters();

    /**
     * Takes a Context, unlike the other defaults, and also throws unless overridden.
     */
    public void warmUpRenderProcess(Context c) {
        throw new UnsupportedOperationException();
    }

    public abstract void setOverlayVideoMode(boolean useOverlayVideos);

    /**
     * Takes the enum and not a boolean, so subclasses can read the flag through getValue, e.g.
     * Foreground gives true.
     */
    protected abstract void setRendererProcessBindingImportance(RendererProcessBindingImportance importance);

    public void exitFullscreen() {
        throw new UnsupportedOperationException();
    }

    protected abstract void dumpDomTree(final boolean caretAsCursor);

    protected abstract void dumpRenderTree(final boolean markAll);

    protected abstract void dumpDisplayTree();

    /**
     * Like the other optional getters, it has no fallback value and throws unless overridden.
     */
    public AmazonSecurityLevel getSecurityLevel() {
        throw new UnsupportedOperationException();
    }

    protected void setAccessibilityFocusState(boolean focused) {
        throw new UnsupportedOperationException();
    }

    protected AmazonWebHistoryItem getCurrentHistoryItem() {
        throw new UnsupportedOperationException();
    }

    /**
     * Content size, scale and offset getters all default to throwing, so callers must handle
     * UnsupportedOperationException for engines that do not report metrics.
     */
    protected int getContentWidth() {
        throw new UnsupportedOperationException();
    }

    protected int getContentHeight() {
        throw new UnsupportedOperationException();
    }

    protected float getContentWidthCss() {
        throw new UnsupportedOperationException();
    }

    protected float getContentHeightCss() {
        throw new UnsupportedOperationException();
    }

    protected float getDeviceScaleFactor() {
        throw new UnsupportedOperationException();
    }

    protected int getContentOffsetY() {
        throw new UnsupportedOperationException();
    }

    /**
     * Always throws by default; the throws clause names the unchecked exception it raises.
     */
    protected Rect fromPixelsToCSS(Rect rect) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * Index selects a navigation entry, as in the back/forward list.
     */
    protected abstract void clearScrollPositionAtNavigationEntry(int index);
    protected abstract void debugDump();

    protected abstract void setOverScrollMode(int mode);

    /**
     * Default throws, like every other non-abstract optional operation here.
     */
    protected void zoomToRect(Rect rect) {
        throw new UnsupportedOperationException();
    }

    public void getPageRectangles() {
        throw new UnsupportedOperationException();
    }
}
