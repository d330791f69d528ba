/*
 * Adapts the platform WebView to the AmazonWebView API by wrapping an inner WebView that does all
 * loading, drawing and history, and adding it as this view's only child from this class. Most
 * calls are forwarded to that inner view as they are; platform members that are hidden, protected
 * or absent on some platforms go through reflection handles looked up once, when the class loads.
 * Amazon listeners and clients are wrapped in platform adapters before being installed, and
 * platform history lists and items are copied into Amazon objects. Scroll, overscroll and touch
 * events of the inner view are passed up to the base class's hooks, and each URL load is announced
 * through onUrlLoadRequested first. setWebBackForwardListClient stores the client that
 * onVisitedHistoryUpdated later uses on platforms without native history callbacks.
 */
package com.amazon.android.webkit.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebBackForwardListClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonDownloadDelegate;
import com.amazon.android.webkit.AmazonDownloadListener;
import com.amazon.android.webkit.AmazonFindListener;
import com.amazon.android.webkit.AmazonPictureReadyListener;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonSecurityLevel;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.android.webkit.AmazonWebBackForwardListClient;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.cloud9.Reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because the only constructor takes extra arguments, so this view
 * lacks the standard View constructors and cannot be inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
public class AndroidWebView extends AmazonWebView {

    /**
     * These hidden or non-public WebView members are looked up once, when the class is loaded, and
     * reused by the methods below. Those that the platform may lack are looked up as optional: a
     * missing one is null, and invoking it does nothing (loadWebArchive checks for null and throws).
     */
    private static final Method SET_WEB_BACK_FORWARD_LIST_CLIENT_METHOD = Reflect.getOptionalMethod(WebView.class,
            "setWebBackForwardListClient", WebBackForwardListClient.class);
    /**
     * Looked up with getRequiredMethod rather than getOptionalMethod, so onResume and onPause
     * below depend on the platform having these members.
     */
    private static final Method ON_RESUME_METHOD = Reflect.getRequiredMethod(WebView.class, "onResume");
    private static final Method ON_PAUSE_METHOD = Reflect.getRequiredMethod(WebView.class, "onPause");
    private static final Method DUMP_V8_COUNTERS_METHOD = Reflect.getOptionalMethod(WebView.class, "dumpV8Counters");
    private static final Method DUMP_RENDER_TREE_METHOD = Reflect
            .getOptionalMethod(WebView.class, "dumpRenderTree", boolean.class);
    private static final Method DUMP_DOM_TREE_METHOD = Reflect
            .getOptionalMethod(WebView.class, "dumpDomTree", boolean.class);
    private static final Method DUMP_DISPLAY_TREE_METHOD = Reflect.getOptionalMethod(WebView.class, "dumpDisplayTree");
    private static final Method NOTIFY_FIND_DIALOG_DISMISSED_METHOD = Reflect
            .getRequiredPrivateMethod(WebView.class, "notifyFindDialogDismissed");
    private static final Method SET_FIND_IS_UP_METHOD = Reflect.getOptionalPrivateMethod(WebView.class, "setFindIsUp",
            boolean.class);
    private static final Method SET_NETWORK_TYPE_METHOD = Reflect.getOptionalMethod(WebView.class, "setNetworkType",
            String.class, String.class);
    private static final Method GET_TOUCH_ICON_URL_METHOD = Reflect
            .getRequiredMethod(WebView.class, "getTouchIconUrl");
    /**
     * computeVerticalScrollOffset is a protected View method, so reading it from the inner view
     * outside its own class needs this reflection handle; getVerticalScrollOffset is its only
     * user.
     */
    private static final Method COMPUTE_VERTICAL_SCROLL_OFFSET = Reflect.getRequiredPrivateMethod(WebView.class,
            "computeVerticalScrollOffset");
    /**
     * Read by getWebHistoryItemFlattenedData; on platforms without this field the handle is null
     * and every converted history item gets null data.
     */
    private static final Field WEB_HISTORY_ITEM_DATA_FIELD = Reflect.getOptionalPrivateField(WebHistoryItem.class,
            "mFlattenedData");
    /**
     * Unlike the other optional handles, loadWebArchive checks this one and refuses the call, so a
     * missing method is reported to the caller instead of ignored.
     */
    private static final Method LOAD_WEB_ARCHIVE_METHOD = Reflect
            .getOptionalMethod(WebView.class, "loadWebArchive", String.class);

    /**
     * Set only through setFindListener and read only by findAllAsync, which calls it to make a
     * synchronous find look asynchronous.
     */
    private AmazonFindListener findListener;
    /**
     * Stored even when the platform lacks setWebBackForwardListClient, so that
     * onVisitedHistoryUpdated can report history changes in its place.
     */
    private AmazonWebBackForwardListClient backForwardListClient;
    /**
     * The real web view; this object only forwards to it, and it is created in the constructor, so
     * it is null only while the superclass constructor runs.
     */
    private final WebView webviewDelegate;
    /**
     * Wraps the inner view's settings once, so getSettings hands out the same wrapper on every
     * call.
     */
    private final AmazonWebSettings webSettings;
    /**
     * Returned by getSolidColor, which the View class consults when drawing the fading edges
     * enabled in the constructor.
     */
    private final int solidColor;

    /**
     * The tab object goes straight to the superclass and is not kept here.
     */
    public AndroidWebView(Context context, int solidColor, Object tab) {
        super(context, tab);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(10);
        // Set the background color to white
        setBackgroundColor(0xFFFFFFFF);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.solidColor = solidColor;

        // Anonymous subclass so the inner view's scroll, overscroll and touch events reach the
        // onWebView hooks of the base class while the platform keeps its normal handling.
        webviewDelegate = new WebView(context) {
            @Override
            public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                // The hook sees the requested delta before the platform applies it; the platform's
                // return value is passed on unchanged.
                onWebViewOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                        maxOverScrollY, isTouchEvent);
                return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                        maxOverScrollY, isTouchEvent);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The platform updates its scroll state first, so the hook receives the new left
                // and top offsets.
                super.onScrollChanged(l, t, oldl, oldt);
                onWebViewScrollChanged(l, t);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Short-circuit: when the hook returns true the event is consumed and the platform
                // WebView never sees it, so it neither scrolls nor clicks.
                return onWebViewTouchEvent(event) || super.onTouchEvent(event);
            }
        };
        webSettings = new AndroidWebSettings(webviewDelegate.getSettings());
        // Without adding the inner view as a child nothing would be shown; this outer view only
        // adds background, fading edges and scroll bar style around it.
        addView(webviewDelegate);
    }

    @Override
    public void loadUrl(String url) {
        // The base class is told about the URL before the load starts, so its hook runs even if
        // the load fails at once.
        onUrlLoadRequested(url);
        webviewDelegate.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        onUrlLoadRequested(url);
        webviewDelegate.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        // Reload reports the inner view's current URL, which may be null if nothing has been
        // loaded yet.
        onUrlLoadRequested(getUrl());
        webviewDelegate.reload();
    }

    @Override
    public void setWebViewClient(AmazonWebViewClient client) {
        // A null client leaves androidClient null, which clears the platform's client; otherwise
        // the adapter gets this view so its callbacks can refer back to the Amazon-facing view.
        AndroidWebViewClient androidClient = null;
        if (client != null) {
            androidClient = new AndroidWebViewClient(this, client);
        }

        webviewDelegate.setWebViewClient(androidClient);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#goBack()
     */
    @Override
    public void goBack() {
        this.webviewDelegate.goBack();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#goForward()
     */
    @Override
    public void goForward() {
        this.webviewDelegate.goForward();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#getFavicon()
     */
    @Override
    public Bitmap getFavicon() {
        return this.webviewDelegate.getFavicon();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#getUrl()
     */
    @Override
    public String getUrl() {
        return this.webviewDelegate.getUrl();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#getOriginalUrl()
     */
    @Override
    public String getOriginalUrl() {
        return this.webviewDelegate.getOriginalUrl();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#getTitle()
     */
    @Override
    public String getTitle() {
        return this.webviewDelegate.getTitle();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#debugDump()
     */
    @Override
    public void debugDump() {
        this.webviewDelegate.debugDump();

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#setNetworkAvailable(boolean)
     */
    @Override
    public void setNetworkAvailable(boolean networkUp) {
        this.webviewDelegate.setNetworkAvailable(networkUp);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#requestFocusNodeHref(android.os.Message)
     */
    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        this.webviewDelegate.requestFocusNodeHref(hrefMsg);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#pauseTimers()
     */
    @Override
    public void pauseTimers() {
        this.webviewDelegate.pauseTimers();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#resumeTimers()
     */
    @Override
    public void resumeTimers() {
        this.webviewDelegate.resumeTimers();

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#destroy()
     */
    @Override
    public void destroy() {
        this.webviewDelegate.destroy();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#getHitTestResult()
     */
    @Override
    public HitTestResult getHitTestResult() {
        // The platform result is copied into the base class's HitTestResult using its type code
        // and extra string, so callers never hold the platform object.
        WebView.HitTestResult androidResult = this.webviewDelegate.getHitTestResult();
        return new HitTestResult(androidResult.getType(), androidResult.getExtra());
    }

    /*
     * @see com.amazon.android.webkit.AmazonWebView#findAll(java.lang.String)
     */
    @Override
    public int findAll(String findString) {
        return this.webviewDelegate.findAll(findString);
    }

    /**
     * The platform find runs synchronously, so the listener is called once, before this method
     * returns, and never later.
     */
    @Override
    public void findAllAsync(String text) {
        // Android WebView does not perform an async find.
        int numResults = findAll(text);
        // To simulate async find, call the listener if there is one installed.
        if (this.findListener != null) {
            // The arguments are the match count from findAll, then 0, then true; with no listener
            // set the count is simply dropped.
            this.findListener.onFindResultReceived(numResults, 0, true);
        }
    }

    @Override
    public void setFindListener(AmazonFindListener listener) {
        // Android WebView does not call the listener automatically, however
        // this method is needed to enable find all async
        this.findListener = listener;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#findNext(boolean)
     */
    @Override
    public void findNext(boolean forward) {
        this.webviewDelegate.findNext(forward);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#getHttpAuthUsernamePassword(java.lang.String, java.lang.String)
     */
    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return this.webviewDelegate.getHttpAuthUsernamePassword(host, realm);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#setHttpAuthUsernamePassword(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        this.webviewDelegate.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#stopLoading()
     */
    @Override
    public void stopLoading() {
        this.webviewDelegate.stopLoading();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#saveState(android.os.Bundle)
     */
    @Override
    public void saveState(Bundle state) {
        this.webviewDelegate.saveState(state);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#canGoBack()
     */
    @Override
    public boolean canGoBack() {
        return this.webviewDelegate.canGoBack();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#canGoForward()
     */
    @Override
    public boolean canGoForward() {
        return this.webviewDelegate.canGoForward();
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#clearCache(boolean)
     */
    @Override
    public void clearCache(boolean includeDiskFiles) {
        this.webviewDelegate.clearCache(includeDiskFiles);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#clearFormData()
     */
    @Override
    public void clearFormData() {
        this.webviewDelegate.clearFormData();

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#freeMemory()
     */
    @Override
    public void freeMemory() {
        this.webviewDelegate.freeMemory();

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#getTouchIconUrl()
     */
    @Override
    public String getTouchIconUrl() {
        // getTouchIconUrl is hidden on the platform WebView, so it is reached by reflection and
        // its Object result cast back to String.
        return (String) Reflect.invokeMethod(GET_TOUCH_ICON_URL_METHOD, this.webviewDelegate);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#setNetworkType(java.lang.String, java.lang.String)
     */
    @Override
    public void setNetworkType(String type, String subtype) {
        // On platforms without setNetworkType this call has no effect.
        Reflect.invokeMethod(SET_NETWORK_TYPE_METHOD, webviewDelegate, type, subtype);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#setFindIsUp(boolean)
     */
    @Override
    public void setFindIsUp(boolean b) {
        // setFindIsUp is a private platform member and may be absent; the flag is passed as is.
        Reflect.invokeMethod(SET_FIND_IS_UP_METHOD, webviewDelegate, b);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#notifyFindDialogDismissed()
     */
    @Override
    public void notifyFindDialogDismissed() {
        // Looked up as a required private method, unlike setFindIsUp just above.
        Reflect.invokeMethod(NOTIFY_FIND_DIALOG_DISMISSED_METHOD, webviewDelegate);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#dumpDisplayTree()
     */
    @Override
    public void dumpDisplayTree() {
        Reflect.invokeMethod(DUMP_DISPLAY_TREE_METHOD, webviewDelegate);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#dumpDomTree(boolean)
     */
    @Override
    public void dumpDomTree(boolean toFile) {
        Reflect.invokeMethod(DUMP_DOM_TREE_METHOD, webviewDelegate, toFile);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#dumpRenderTree(boolean)
     */
    @Override
    public void dumpRenderTree(boolean toFile) {
        Reflect.invokeMethod(DUMP_RENDER_TREE_METHOD, webviewDelegate, toFile);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#dumpV8Counters()
     */
    @Override
    public void dumpV8Counters() {
        Reflect.invokeMethod(DUMP_V8_COUNTERS_METHOD, webviewDelegate);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#onPause()
     */
    @Override
    public void onPause() {
        // onPause and onResume are invoked through reflection handles found at class load rather
        // than called directly.
        Reflect.invokeMethod(ON_PAUSE_METHOD, webviewDelegate);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#onResume()
     */
    @Override
    public void onResume() {
        Reflect.invokeMethod(ON_RESUME_METHOD, webviewDelegate);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#addJavascriptInterface(java.lang.Object,
     * java.lang.String)
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        this.webviewDelegate.addJavascriptInterface(object, name);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#removeJavascriptInterface(java.lang.String)
     */
    @Override
    public void removeJavascriptInterface(String name) {
        this.webviewDelegate.removeJavascriptInterface(name);

    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#setWebChromeClient(com.amazon.android.webkit.AmazonWebChromeClient)
     */
    @Override
    public void setWebChromeClient(AmazonWebChromeClient client) {
        // There is no null check here, so an adapter is installed even for a null client, unlike
        // setWebViewClient and the listener setters.
        this.webviewDelegate.setWebChromeClient(new AndroidWebChromeClient(this, client));
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#setDownloadListener(com.amazon.android.webkit.AmazonDownloadListener)
     */
    @Override
    public void setDownloadListener(final AmazonDownloadListener listener) {
        // setDownloadListener and setDownloadDelegate fill the same platform listener slot, so
        // whichever is called last decides where downloads go.
        DownloadListener androidListener = null;
        if (listener != null) {
            // The adapter passes the platform's download arguments through unchanged.
            androidListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength) {
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            };
        }
        // A null listener installs null, which removes any listener or delegate set before.
        this.webviewDelegate.setDownloadListener(androidListener);

    }

    @Override
    public void clearMatches() {
        webviewDelegate.clearMatches();
    }

    @Override
    public void clearSslPreferences() {
        webviewDelegate.clearSslPreferences();
    }

    @Override
    public SslCertificate getCertificate() {
        return webviewDelegate.getCertificate();
    }

    /**
     * The platform tells only whether the page came with a certificate.
     */
    @Override
    public AmazonSecurityLevel getSecurityLevel() {
        return getCertificate() != null ? AmazonSecurityLevel.AUTHENTICATED : AmazonSecurityLevel.UNAUTHENTICATED;
    }

    @Override
    public int getContentHeight() {
        return webviewDelegate.getContentHeight();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // As with loadUrl, the base class is notified before the POST is sent.
        onUrlLoadRequested(url);
        webviewDelegate.postUrl(url, postData);
    }

    /**
     * Downloads that the platform's web view hands over go to the delegate as GET requests, with the
     * site's cookies and the current page as referer.
     */
    @Override
    public void setDownloadDelegate(final AmazonDownloadDelegate delegate) {
        DownloadListener androidListener = null;
        if (delegate != null) {
            androidListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength) {
                    // Cookies are looked up for the download URL, and getUrl is read when the
                    // download starts, so the referer is the page shown at that moment, not when
                    // the delegate was set.
                    delegate.requestHttpGetDownload(url, userAgent, contentDisposition, mimetype,
                            android.webkit.CookieManager.getInstance().getCookie(url), getUrl(), contentLength);
                }
            };
        }
        // Passing null here also removes a listener installed by setDownloadListener.
        this.webviewDelegate.setDownloadListener(androidListener);
    }

    /**
     * Retrieve the flattenedData of a {@link WebHistoryItem}.
     *
     * @param item The WebHistoryItem to query
     * @return The flattenedData Byte array, or null
     */
    private byte[] getWebHistoryItemFlattenedData(WebHistoryItem item) {
        // Reflection failures are rethrown as unchecked exceptions, so callers need no checked
        // handling. A missing value, or a platform without the field, gives null.
        if (WEB_HISTORY_ITEM_DATA_FIELD == null) {
            return null;
        }
        try {
            // The field holds a byte array, so the value is cast straight to byte[].
            return (byte[]) WEB_HISTORY_ITEM_DATA_FIELD.get(item);
        } catch (final IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (final IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert the AndroidSDK WebBackForwardList to an equivalent instance of an AmazonWebBackForwardList
     *
     * @param webBackForwardList The list to convert
     * @return The equivalent Amazon backforward list
     */
    private AmazonWebBackForwardList convertWebBackForwardList(WebBackForwardList webBackForwardList) {
        // restoreState on the platform returns null when nothing could be restored, so the null
        // passes through to the caller.
        if (null == webBackForwardList) {
            return null;
        }

        final List<AmazonWebHistoryItem> items = new ArrayList<>();
        // Items are copied in index order, so an index into the Amazon list names the same entry
        // as in the platform list; for three items with current index 1 the result has three items
        // and current index 1.
        for (int index = 0; index < webBackForwardList.getSize(); index++) {
            final WebHistoryItem item = webBackForwardList.getItemAtIndex(index);
            // Each item keeps favicon, id, both URLs, title and the flattened data, which may be
            // null.
            final AmazonWebHistoryItem historyItem = new AmazonWebHistoryItem(item.getFavicon(), item.getId(),
                    item.getOriginalUrl(), item.getTitle(), item.getUrl(), getWebHistoryItemFlattenedData(item));
            items.add(historyItem);
        }
        return new AmazonWebBackForwardList(items, webBackForwardList.getCurrentIndex());
    }

    /**
     * {@inheritDoc}.
     *
     * @see #getWebHistoryItemFlattenedData(WebHistoryItem)
     */
    @Override
    public AmazonWebBackForwardList copyBackForwardList() {
        return convertWebBackForwardList(webviewDelegate.copyBackForwardList());
    }

    /**
     * {@inheritDoc}.
     *
     * @see #getWebHistoryItemFlattenedData(WebHistoryItem)
     */
    @Override
    public AmazonWebBackForwardList restoreState(Bundle inState) {
        return convertWebBackForwardList(webviewDelegate.restoreState(inState));
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonWebView#setWebBackForwardListClient(com.amazon.android.webkit.
     * AmazonWebBackForwardListClient)
     */
    @Override
    public void setWebBackForwardListClient(final AmazonWebBackForwardListClient client) {
        WebBackForwardListClient androidClient = null;
        if (client != null) {
            // Each platform item is copied into an AmazonWebHistoryItem the same way
            // convertWebBackForwardList copies list entries.
            androidClient = new WebBackForwardListClient() {
                @Override
                public void onNewHistoryItem(WebHistoryItem newItem) {
                    client.onNewHistoryItem(new AmazonWebHistoryItem(newItem.getFavicon(), newItem.getId(),
                            newItem.getOriginalUrl(), newItem.getTitle(), newItem.getUrl(),
                            getWebHistoryItemFlattenedData(newItem)));
                }

                @Override
                public void onIndexChanged(WebHistoryItem newItem, int index) {
                    client.onIndexChanged(new AmazonWebHistoryItem(newItem.getFavicon(), newItem.getId(),
                            newItem.getOriginalUrl(), newItem.getTitle(), newItem.getUrl(),
                            getWebHistoryItemFlattenedData(newItem)), index);
                }
            };
        }
        // On platforms without the method, the adapter built above is never installed, and history
        // is reported by onVisitedHistoryUpdated instead.
        Reflect.invokeMethod(SET_WEB_BACK_FORWARD_LIST_CLIENT_METHOD, this.webviewDelegate, androidClient);
        // Assigned after the reflective call, even when the call had no effect.
        backForwardListClient = client;
    }

    /**
     * Platforms without a back-forward list client report history through the visited-history
     * callback instead: a visit that is not a reload is a new item, now the current one.
     */
    void onVisitedHistoryUpdated(boolean isReload) {
        // Read into a local so the checks and the calls below use one client even if a new one is
        // set meanwhile.
        final AmazonWebBackForwardListClient client = backForwardListClient;
        // Only when the native client method is missing; otherwise the platform adapter already
        // reports items, and reporting here too would deliver each item twice.
        if (SET_WEB_BACK_FORWARD_LIST_CLIENT_METHOD == null && client != null && !isReload) {
            // The whole list is copied just to learn the current item and its index.
            final AmazonWebBackForwardList history = copyBackForwardList();
            final AmazonWebHistoryItem item = history.getCurrentItem();
            // With no current item, for example in an empty history, nothing is reported.
            if (item != null) {
                // New item first, then the index change, with the same item and the list's current
                // index.
                client.onNewHistoryItem(item);
                client.onIndexChanged(item, history.getCurrentIndex());
            }
        }
    }

    @Override
    public AmazonWebSettings getSettings() {
        return webSettings;
    }

    @Override
    public int getSolidColor() {
        return solidColor;
    }

    /**
     * Package-private access to the inner view for other code in this package.
     */
    WebView getDelegate() {
        return webviewDelegate;
    }

    @Override
    public void clearHistory() {
        webviewDelegate.clearHistory();
    }

    @Override
    public int getProgress() {
        return webviewDelegate.getProgress();
    }

    @Override
    public void zoomIn() {
        webviewDelegate.zoomIn();
    }

    @Override
    public void goBackOrForward(int steps) {
        webviewDelegate.goBackOrForward(steps);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webviewDelegate.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webviewDelegate.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webviewDelegate.canGoBackOrForward(steps);
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, AmazonValueCallback<String> callback) {
        // The Amazon callback is wrapped so the platform's string result, the saved file name or
        // null, reaches it unchanged.
        webviewDelegate.saveWebArchive(basename, autoname, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void loadWebArchive(String filename) {
        // Throws instead of ignoring the call when the platform lacks loadWebArchive.
        if (null == LOAD_WEB_ARCHIVE_METHOD) {
            throw new UnsupportedOperationException();
        }
        Reflect.invokeMethod(LOAD_WEB_ARCHIVE_METHOD, webviewDelegate, filename);
    }

    @Override
    public int getVerticalScrollOffset() {
        // The boxed result of the reflective call is unboxed to int.
        return (Integer) Reflect.invokeMethod(COMPUTE_VERTICAL_SCROLL_OFFSET, webviewDelegate);
    }

    @Override
    public void setOverScrollMode(int mode) {
        // If this override runs while the superclass constructor is still working, the final
        // delegate field is still null, so the call is skipped then.
        if (webviewDelegate != null) {
            webviewDelegate.setOverScrollMode(mode);
        }
    }

    @Override
    public void capturePicture(int webviewWidth, int webviewHeight, int snapshotWidth,
            AmazonPictureReadyListener callback) {
        // Validated before any work; a zero webview width or height would otherwise divide by zero
        // in the ratios below.
        if (webviewWidth <= 0 || webviewHeight <= 0 || snapshotWidth <= 0) {
            throw new IllegalArgumentException("Invalid width or height.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("AmazonPictureReadyListener cannot be null.");
        }

        // bitmaph = webviewHeight / webviewWidth * snapshotWidth
        final int bitmaph = scale(((float) webviewHeight) / ((float) webviewWidth), snapshotWidth);
        // Bitmap to be passed to callback
        Bitmap pictureBitmap = null;

        final Picture picture = webviewDelegate.capturePicture();
        // A null or empty picture skips drawing, and the callback then receives a null bitmap.
        if (picture != null && picture.getWidth() != 0 && picture.getHeight() != 0) {
            // Unless adjusted below, the bitmap keeps the webview size.
            int newBitmapWidth = webviewWidth;
            int newBitmapHeight = webviewHeight;

            final float widthRatio = ((float) picture.getWidth()) / ((float) webviewWidth);
            final float heightRatio = ((float) picture.getHeight()) / ((float) webviewHeight);
            // Picture is shorter than the webview but at least as wide: keep the picture height
            // and scale the webview width by the height ratio.
            if (picture.getHeight() < webviewHeight && picture.getWidth() >= webviewWidth) {
                newBitmapHeight = picture.getHeight();
                newBitmapWidth = scale(heightRatio, webviewWidth);
                // Picture is narrower than the webview but at least as tall: keep the picture width
                // and scale the webview height by the width ratio.
            } else if (picture.getHeight() >= webviewHeight && picture.getWidth() < webviewWidth) {
                newBitmapWidth = picture.getWidth();
                newBitmapHeight = scale(widthRatio, webviewHeight);
                // Picture is smaller than the webview in both dimensions: keep the picture side
                // with the larger ratio and scale the other webview side by that ratio.
            } else if (picture.getHeight() < webviewHeight && picture.getWidth() < webviewWidth) {
                if (heightRatio > widthRatio) {
                    newBitmapHeight = picture.getHeight();
                    newBitmapWidth = scale(heightRatio, webviewWidth);
                } else {
                    newBitmapWidth = picture.getWidth();
                    newBitmapHeight = scale(widthRatio, webviewHeight);
                }
            }

            // RGB_565 has no alpha and uses two bytes per pixel; drawing starts at the origin, so
            // picture content beyond the bitmap is cut off.
            final Bitmap rawBitmap = Bitmap.createBitmap(newBitmapWidth, newBitmapHeight, Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(rawBitmap);
            canvas.drawPicture(picture);

            // Scaling is skipped only when the raw bitmap already has the snapshot size; otherwise
            // the raw bitmap is recycled once the scaled copy exists, since nothing else holds it.
            if (snapshotWidth != newBitmapWidth || bitmaph != newBitmapHeight) {
                // Filtering is off, so scaling picks nearest pixels rather than blending them.
                pictureBitmap = Bitmap.createScaledBitmap(rawBitmap, snapshotWidth, bitmaph, false);
                rawBitmap.recycle();
            } else {
                pictureBitmap = rawBitmap;
            }
        }
        // Every call that passes the argument checks reaches this line, synchronously, with either
        // the bitmap or null.
        callback.onPictureReady(pictureBitmap);
    }

    @Override
    public Picture capturePicture() {
        // Returns the platform picture as is, with none of the size checks or scaling of the
        // overload above.
        return webviewDelegate.capturePicture();
    }
}
