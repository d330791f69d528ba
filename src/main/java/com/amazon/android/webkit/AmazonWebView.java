/*
 * Presents one web page as an Android view and routes each operation of the API to a backend. Most
 * public methods forward to a delegate given through the package-private setDelegate, with no null
 * check. Subclass backends are built with the protected constructor and no delegate; they override
 * those methods and report their events through the protected hooks, which dispatch to the
 * listeners stored here. Each listener setter both stores its listener for those hooks and passes
 * it to the delegate when one is set. A few View overrides fall back to FrameLayout when the
 * delegate is null.
 */
package com.amazon.android.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * The web view of the web-view API. It hosts the page of one backend: either the
 * {@link AmazonWebViewDelegate} that a factory hands it, to which every call is forwarded, or a
 * subclass that overrides the calls itself (the android backend over android.webkit.WebView).
 * The attachment is the object the web view belongs to, such as its tab.
 */
public class AmazonWebView extends FrameLayout {

    /**
     * Scheme prefixes to prepend to a number, address or place; SCHEME_GEO already ends in the
     * query start, so appending a place name gives a whole URL, e.g. geo:0,0?q= followed by the
     * encoded name.
     */
    public static final String SCHEME_TEL = "tel:";
    public static final String SCHEME_MAILTO = "mailto:";
    public static final String SCHEME_GEO = "geo:0,0?q=";

    /**
     * What a hit test found at a point of the page: its type, its extra (an URL, an address,
     * ...) and where it lies.
     */
    public static class HitTestResult {
        /**
         * The type codes match the values of the platform's WebView.HitTestResult constants of the
         * same names, so a platform type maps to the same int here.
         */
        public static final int UNKNOWN_TYPE = 0;
        public static final int PHONE_TYPE = 2;
        public static final int GEO_TYPE = 3;
        public static final int EMAIL_TYPE = 4;
        public static final int IMAGE_TYPE = 5;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        public static final int EDIT_TEXT_TYPE = 9;

        private final int type;
        private final String extra;
        private final Rect boundingClientRect;

        /**
         * Leaves the bounding rectangle null, so getBoundingClientRect callers must handle a
         * result with no position.
         */
        public HitTestResult(int type, String extra) {
            this(type, extra, null);
        }

        /**
         * Stores the three values as given; extra and the rectangle may be null, and the type is
         * not checked against the constants above.
         */
        public HitTestResult(int type, String extra, Rect boundingClientRect) {
            this.type = type;
            this.extra = extra;
            this.boundingClientRect = boundingClientRect;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }

        public Rect getBoundingClientRect() {
            return boundingClientRect;
        }
    }

    /**
     * Told of each URL the web view is asked to load.
     */
    public interface OnUrlLoadRequestedListener {
        /**
         * Receives the web view itself along with the URL, so one listener can serve several
         * views.
         */
        void urlLoadRequested(AmazonWebView view, String url);
    }

    /**
     * Fixed at construction; the web view only stores it and hands it back from getAttachment.
     */
    private final Object attachment;
    /**
     * Null for subclass backends; on the delegate path it must be set through setDelegate,
     * callable only from this package, before any forwarded call.
     */
    private AmazonWebViewDelegate delegate;

    /**
     * Listeners kept here so the protected hooks below can dispatch them for subclass backends;
     * each setter also passes the same listener to the delegate when one exists.
     */
    private View.OnTouchListener onTouchListenerOverride;
    private AmazonOverScrollByListener overScrollByListener;
    private AmazonOnScrollChangedListener onScrollChangedListener;
    private AmazonOnScrollingListener onScrollingListener;
    private OnUrlLoadRequestedListener onUrlLoadRequestedListener;

    /**
     * For backends that subclass the web view.
     */
    protected AmazonWebView(Context context, Object attachment) {
        // Leaves the delegate null, so the subclass must override every forwarded method it
        // supports; the base versions dereference the delegate and would throw
        // NullPointerException.
        super(context);
        this.attachment = attachment;
    }

    /**
     * Scales a length by a ratio, rounding to the nearest pixel.
     */
    public static int scale(float ratio, int length) {
        // Math.round of the float product rounds half up and saturates: ratio 1.5 and length 101
        // give 151.5, returned as 152; ratio 0.5 and length -3 give -1.5, returned as -1; a NaN
        // ratio gives 0, and a product beyond the int range gives Integer.MAX_VALUE or MIN_VALUE.
        return Math.round(ratio * length);
    }

    /**
     * Only replaces the reference: listeners stored earlier by the setters below are not passed to
     * the new delegate, so they reach it only if set again after this call.
     */
    void setDelegate(AmazonWebViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Null when a subclass backend runs without a delegate.
     */
    public AmazonWebViewDelegate getWebViewDelegate() {
        return delegate;
    }

    public Object getAttachment() {
        return attachment;
    }

    // ************************************************************
    // * LISTENERS
    // ************************************************************

    public void setOnTouchOverride(View.OnTouchListener listener) {
        // The stored copy serves onWebViewTouchEvent and the delegate gets the same listener;
        // passing null clears the override, after which the hook returns false.
        onTouchListenerOverride = listener;
        if (delegate != null) {
            delegate.setOnTouchOverride(listener);
        }
    }

    public void setOnOverScrollByListener(AmazonOverScrollByListener listener) {
        overScrollByListener = listener;
        if (delegate != null) {
            delegate.setOnOverscrollByListener(listener);
        }
    }

    public void setOnScrollChangedListener(AmazonOnScrollChangedListener listener) {
        onScrollChangedListener = listener;
        if (delegate != null) {
            delegate.setOnScrollChangedListener(listener);
        }
    }

    public void setOnScrollingListener(AmazonOnScrollingListener listener) {
        onScrollingListener = listener;
        if (delegate != null) {
            delegate.setOnScrollingListener(listener);
        }
    }

    public void setOnUrlLoadRequestedListener(OnUrlLoadRequestedListener listener) {
        onUrlLoadRequestedListener = listener;
        if (delegate != null) {
            delegate.setOnUrlLoadRequested(listener);
        }
    }

    /**
     * Hooks for subclass backends: they report their view's events here, and the listeners set
     * above receive them.
     */
    protected boolean onWebViewTouchEvent(MotionEvent event) {
        // Short-circuits: returns false when no override is set, and otherwise whatever the
        // override returns, with this web view passed as the touched view.
        return onTouchListenerOverride != null && onTouchListenerOverride.onTouch(this, event);
    }

    protected void onWebViewOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Each hook checks its listener for null, so a backend may report events before, or
        // without, any listener being set; the hooks return nothing to the backend.
        if (overScrollByListener != null) {
            overScrollByListener.onOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    protected void onWebViewScrollChanged(int newScrollX, int newScrollY) {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(newScrollX, newScrollY);
        }
    }

    protected void onWebViewScrolling(int deltaX, int deltaY, int scrollX, int scrollY) {
        if (onScrollingListener != null) {
            onScrollingListener.onScrolling(deltaX, deltaY, scrollX, scrollY);
        }
    }

    protected void onUrlLoadRequested(String url) {
        if (onUrlLoadRequestedListener != null) {
            onUrlLoadRequestedListener.urlLoadRequested(this, url);
        }
    }

    // ************************************************************
    // * THE WEB VIEW API, forwarded to the delegate
    // ************************************************************

    public void loadUrl(String url) {
        // Each forwarded call below dereferences the delegate with no null check, so with no
        // delegate it throws NullPointerException unless a subclass overrides it; return values
        // come from the delegate unchanged.
        delegate.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        delegate.loadUrl(url, additionalHttpHeaders);
    }

    public void postUrl(String url, byte[] postData) {
        delegate.postUrl(url, postData);
    }

    public void loadData(String data, String mimeType, String encoding) {
        delegate.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        delegate.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void reload() {
        delegate.reload();
    }

    public void reload(boolean ignoreCache) {
        delegate.reload(ignoreCache);
    }

    public void stopLoading() {
        delegate.stopLoading();
    }

    public boolean canGoBack() {
        return delegate.canGoBack();
    }

    public boolean canGoForward() {
        return delegate.canGoForward();
    }

    public boolean canGoBackOrForward(int steps) {
        return delegate.canGoBackOrForward(steps);
    }

    public void goBack() {
        delegate.goBack();
    }

    public void goForward() {
        delegate.goForward();
    }

    public void goBackOrForward(int steps) {
        delegate.goBackOrForward(steps);
    }

    public void clearHistory() {
        delegate.clearHistory();
    }

    public String getUrl() {
        return delegate.getUrl();
    }

    /**
     * The URL being loaded, or the current one when none is.
     */
    public String getLoadingUrl() {
        // The only forwarded getter that checks for a null delegate. With a delegate, the
        // delegate's answer is returned; without one, getUrl() runs instead, and it must be
        // overridden by the subclass, since the base version also reads the delegate.
        return delegate != null ? delegate.getLoadingUrl() : getUrl();
    }

    public String getOriginalUrl() {
        return delegate.getOriginalUrl();
    }

    public String getTitle() {
        return delegate.getTitle();
    }

    public Bitmap getFavicon() {
        return delegate.getFavicon();
    }

    public String getTouchIconUrl() {
        return delegate.getTouchIconUrl();
    }

    public int getProgress() {
        return delegate.getProgress();
    }

    public SslCertificate getCertificate() {
        return delegate.getCertificate();
    }

    public AmazonSecurityLevel getSecurityLevel() {
        return delegate.getSecurityLevel();
    }

    public AmazonWebSettings getSettings() {
        return delegate.getSettings();
    }

    public AmazonVideoSettings getVideoSettings() {
        return delegate.getVideoSettings();
    }

    public boolean isPrivateBrowsingEnabled() {
        return delegate.isPrivateBrowsingEnabled();
    }

    public boolean isPaused() {
        return delegate.isPaused();
    }

    /**
     * Clients and listeners set from here on go only to the delegate; unlike the listeners above,
     * the web view keeps no copy of them.
     */
    public void setWebViewClient(AmazonWebViewClient client) {
        delegate.setWebViewClient(client);
    }

    public void setWebChromeClient(AmazonWebChromeClient client) {
        delegate.setWebChromeClient(client);
    }

    public void setWebBackForwardListClient(AmazonWebBackForwardListClient client) {
        delegate.setWebBackForwardListClient(client);
    }

    public void setDownloadListener(AmazonDownloadListener listener) {
        delegate.setDownloadListener(listener);
    }

    public void setDownloadDelegate(AmazonDownloadDelegate downloadDelegate) {
        delegate.setDownloadDelegate(downloadDelegate);
    }

    public void setSelectPopupHandler(AmazonSelectPopupHandler selectPopupHandler) {
        delegate.setSelectPopupHandler(selectPopupHandler);
    }

    public void setFindListener(AmazonFindListener listener) {
        delegate.setFindListener(listener);
    }

    /**
     * Throws UnsupportedOperationException on every call, whatever the backend; a search reaches
     * the delegate only through findAllAsync.
     */
    public int findAll(String find) {
        throw new UnsupportedOperationException();
    }

    public void findAllAsync(String find) {
        delegate.findAllAsync(find);
    }

    public void findNext(boolean forward) {
        delegate.findNext(forward);
    }

    public void clearMatches() {
        delegate.clearMatches();
    }

    public void setFindIsUp(boolean isUp) {
        delegate.setFindIsUp(isUp);
    }

    public void notifyFindDialogDismissed() {
        delegate.notifyFindDialogDismissed();
    }

    public HitTestResult getHitTestResult() {
        return delegate.getHitTestResult();
    }

    public void requestFocusNodeHref(Message hrefMsg) {
        delegate.requestFocusNodeHref(hrefMsg);
    }

    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return delegate.getHttpAuthUsernamePassword(host, realm);
    }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        delegate.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    public void addJavascriptInterface(Object object, String name) {
        delegate.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        delegate.removeJavascriptInterface(name);
    }

    public void saveState(Bundle outState) {
        delegate.saveState(outState);
    }

    public AmazonWebBackForwardList restoreState(Bundle inState) {
        return delegate.restoreState(inState);
    }

    public AmazonWebBackForwardList copyBackForwardList() {
        return delegate.copyBackForwardList();
    }

    public AmazonWebHistoryItem getCurrentHistoryItem() {
        return delegate.getCurrentHistoryItem();
    }

    public void saveWebArchive(String basename, boolean autoname, AmazonValueCallback<String> callback) {
        delegate.saveWebArchive(basename, autoname, callback);
    }

    public void loadWebArchive(String filename) {
        delegate.loadWebArchive(filename);
    }

    public void capturePicture(int webviewWidth, int webviewHeight, int snapshotWidth,
            AmazonPictureReadyListener callback) {
        delegate.capturePicture(webviewWidth, webviewHeight, snapshotWidth, callback);
    }

    /**
     * The synchronous overload throws UnsupportedOperationException on every call; the
     * four-argument one forwards to the delegate and takes a listener instead.
     */
    public Picture capturePicture() {
        throw new UnsupportedOperationException();
    }

    public void captureSnippet(Rect regionText, int maxDimension, int scaleCss, AmazonPictureReadyListener callback) {
        delegate.captureSnippet(regionText, maxDimension, scaleCss, callback);
    }

    public int captureWebPageAndWriteToDisk(RectF region, String path, AmazonCaptureWebPageListener listener) {
        return delegate.captureWebPageAndWriteToDisk(region, path, listener);
    }

    public void saveImageMap(AmazonValueCallback<String> callback) {
        delegate.saveImageMap(callback);
    }

    public void clearCache(boolean includeDiskFiles) {
        delegate.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        delegate.clearFormData();
    }

    public void clearSslPreferences() {
        delegate.clearSslPreferences();
    }

    public void clearView() {
        delegate.clearView();
    }

    public void freeMemory() {
        delegate.freeMemory();
    }

    /**
     * Forwards only; the listeners and attachment held in this object's fields stay referenced
     * after destroy.
     */
    public void destroy() {
        delegate.destroy();
    }

    /**
     * Pause, resume, show, hide and background or foreground calls are forwarded one to one; this
     * class tracks none of that state, so isPaused asks the delegate.
     */
    public void onPause() {
        delegate.onPause();
    }

    public void onResume() {
        delegate.onResume();
    }

    public void onShow() {
        delegate.onShow();
    }

    public void onHide() {
        delegate.onHide();
    }

    public void onMoveToBackground() {
        delegate.onMoveToBackground();
    }

    public void onMoveToForeground() {
        delegate.onMoveToForeground();
    }

    public void pauseTimers() {
        delegate.pauseTimers();
    }

    public void resumeTimers() {
        delegate.resumeTimers();
    }

    public void setNetworkAvailable(boolean networkUp) {
        delegate.setNetworkAvailable(networkUp);
    }

    public void setNetworkType(String type, String subtype) {
        delegate.setNetworkType(type, subtype);
    }

    public void setOverlayVideoMode(boolean value) {
        delegate.setOverlayVideoMode(value);
    }

    public void setAccessibilityFocusState(boolean focusState) {
        delegate.setAccessibilityFocusState(focusState);
    }

    public void exitFullscreen() {
        delegate.exitFullscreen();
    }

    public void print() {
        delegate.print();
    }

    public void zoomIn() {
        delegate.zoomIn();
    }

    public boolean zoomReset() {
        return delegate.zoomReset();
    }

    public boolean pinchByDelta(float delta) {
        return delegate.pinchByDelta(delta);
    }

    public int getVerticalScrollOffset() {
        return delegate.getVerticalScrollOffset();
    }

    public int getContentWidth() {
        return delegate.getContentWidth();
    }

    public int getContentHeight() {
        return delegate.getContentHeight();
    }

    public Rect getContentViewportRect() {
        return delegate.getContentViewportRect();
    }

    public float getContentScale() {
        return delegate.getContentScale();
    }

    public float getDeviceScaleFactor() {
        return delegate.getDeviceScaleFactor();
    }

    public float getMinPageScaleFactor() {
        return delegate.getMinPageScaleFactor();
    }

    public void debugDump() {
        delegate.debugDump();
    }

    public void dumpDisplayTree() {
        delegate.dumpDisplayTree();
    }

    public void dumpDomTree(boolean toFile) {
        delegate.dumpDomTree(toFile);
    }

    public void dumpRenderTree(boolean toFile) {
        delegate.dumpRenderTree(toFile);
    }

    public void dumpV8Counters() {
        delegate.dumpV8Counters();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a delegate, its result alone decides whether the touch is consumed and
        // FrameLayout's handling is skipped; without one, the default FrameLayout handling
        // applies.
        return delegate != null ? delegate.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public int getSolidColor() {
        // Falls back to FrameLayout's value when no delegate is set.
        return delegate != null ? delegate.getSolidColor() : super.getSolidColor();
    }

    @Override
    public void setOverScrollMode(int mode) {
        // The null check matters because View methods like this one can be called before
        // setDelegate, including while the view is still being built; the mode then goes to
        // FrameLayout and is not passed on to a delegate set later.
        if (delegate != null) {
            delegate.setOverScrollMode(mode);
        } else {
            super.setOverScrollMode(mode);
        }
    }
}
