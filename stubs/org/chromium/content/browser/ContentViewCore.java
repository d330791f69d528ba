// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentViewCore: the Java peer
// of one web contents. The engine is not rebuilt: the core keeps the URL and title it was told to
// load and the history, and runs each load through the steps the engine reports to the project's
// clients (intercept delegate, IO-thread client, web contents delegate, observers) on the UI thread,
// without rendering anything. Page content is known when the load carries it (data), the project's
// client supplies it or the engine's network (NativeWebContents) fetched it.
package org.chromium.content.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.amazon.android.chromium.content_extension.SimpleWebResourceResponse;
import com.amazon.android.chromium.content_extension.WebContentsDelegate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.iron.NativeWebContents;

public class ContentViewCore {
    /** Receives the new contents when the engine swaps in another web contents (a prerender). */
    public interface WebContentsManagerDelegate {
        void swapWebContents(int contents);
    }

    /** Transition bits, as the engine's page transitions. */
    private static final int TRANSITION_RELOAD = 8;
    private static final int TRANSITION_FORWARD_BACK = 0x1000000;
    private static final long MAIN_FRAME_ID = 1;
    private static final float ZOOM_IN_DELTA = 1.25f;
    private static final float MAX_PAGE_SCALE = 5.0f;
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ContentSettings mContentSettings = new ContentSettings();
    private final List<WebContentsObserverAndroid> mObservers = new ArrayList<WebContentsObserverAndroid>();
    private ViewGroup mContainerView;
    private RenderCoordinates mRenderCoordinates;
    private NativeWebContents mWebContents;
    private WebContentsManagerDelegate mWebContentsManagerDelegate;
    private final ImeAdapter mImeAdapter = new ImeAdapter();
    /** The load that has not yet committed, and its URL. */
    private LoadUrlParams mPendingLoad;
    private String mPendingUrl;
    /** Counts navigations, so that the steps of one that was replaced or stopped are dropped. */
    private int mNavigation;
    private boolean mLoading;
    /** The text of the page shown, when the engine has it, and the find state over it. */
    private String mPageText;
    private int mFindMatches;
    private int mActiveMatch;
    private boolean mMultiTouchZoom = true;

    public ContentViewCore(Context context) {
        mContext = context;
    }

    public void initialize(ViewGroup containerView, long nativeWebContents) {
        mContainerView = containerView;
        mRenderCoordinates = new RenderCoordinates(containerView);
        mWebContents = NativeWebContents.get(nativeWebContents);
    }

    public Context getContext() {
        return mContext;
    }

    public ViewGroup getContainerView() {
        return mContainerView;
    }

    public long getNativeContentViewCore() {
        return mWebContents.handle;
    }

    public ContentSettings getContentSettings() {
        return mContentSettings;
    }

    public RenderCoordinates getRenderCoordinates() {
        return mRenderCoordinates;
    }

    public ImeAdapter getImeAdapterForTest() {
        return mImeAdapter;
    }

    public boolean isIncognito() {
        return mWebContents.incognito;
    }

    void setContentViewClient(ContentViewClient client) {}

    public void setWebContentsManagerDelegate(WebContentsManagerDelegate delegate) {
        mWebContentsManagerDelegate = delegate;
    }

    /** The engine has swapped other contents in; the core follows them. */
    public void updateWebContents() {
        if (mWebContentsManagerDelegate != null) {
            mWebContentsManagerDelegate.swapWebContents((int) mWebContents.handle);
        }
    }

    /** No load here is a download, so the delegate is never asked. */
    public void setDownloadDelegate(ContentViewDownloadDelegate delegate) {}

    /** No page here has a list to show. */
    public void setSelectPopupHandler(ContentViewSelectPopup selectPopup) {}

    /** No page here has links to magnify. */
    public void setPopupZoomer(PopupZoomer popupZoomer) {}

    public void setPopupZoomerProperties(float touchPadding) {}

    void addObserver(WebContentsObserverAndroid observer) {
        mObservers.add(observer);
    }

    void removeObserver(WebContentsObserverAndroid observer) {
        mObservers.remove(observer);
    }

    // Loading
    //----------------------------------------------------------------------------------------------

    /**
     * The URL is current at once; the load runs on the UI thread afterwards. A javascript: URL runs
     * in the page shown and is no navigation; no script runs here.
     */
    public void loadUrl(final LoadUrlParams params) {
        if (params.getUrl().startsWith("javascript:")) {
            return;
        }
        mPendingLoad = params;
        mPendingUrl = params.getVirtualUrl();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPendingLoad == params) {
                    navigate(params.getVirtualUrl(), params, params.getTransitionType(), -1);
                }
            }
        });
    }

    public void stopLoading() {
        mNavigation++;
        mPendingLoad = null;
        mPendingUrl = null;
        if (mLoading) {
            mLoading = false;
            WebContentsDelegate delegate = mWebContents.webContentsDelegate;
            if (delegate != null) {
                delegate.onLoadStopped();
            }
        }
    }

    public void reload(boolean checkForRepost) {
        NavigationEntry entry = getCurrentNavigationEntry();
        if (entry != null) {
            goTo(mWebContents.currentIndex, TRANSITION_RELOAD, 0);
        }
    }

    public void reloadOriginalRequestUrl(boolean checkForRepost) {
        reload(checkForRepost);
    }

    public void continuePendingReload() {
        reload(false);
    }

    public void cancelPendingReload() {}

    public boolean canGoBack() {
        return canGoToOffset(-1);
    }

    public boolean canGoForward() {
        return canGoToOffset(1);
    }

    public boolean canGoToOffset(int offset) {
        int index = mWebContents.currentIndex + offset;
        return index >= 0 && index < mWebContents.entries.size();
    }

    public void goBack() {
        goToOffset(-1);
    }

    public void goForward() {
        goToOffset(1);
    }

    public void goToOffset(int offset) {
        if (canGoToOffset(offset)) {
            goTo(mWebContents.currentIndex + offset, -1, TRANSITION_FORWARD_BACK);
        }
    }

    /** Shows a history entry again, by the given transition, or by its own (-1) with the flags added. */
    private void goTo(final int index, final int transitionType, final int transitionFlags) {
        final NavigationEntry entry = mWebContents.entries.get(index);
        mPendingLoad = null;
        mPendingUrl = entry.getUrl();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                navigate(entry.getUrl(), null,
                        (transitionType < 0 ? entry.getTransitionType() : transitionType) | transitionFlags, index);
            }
        });
    }

    /**
     * One main-frame navigation, in the engine's order and each step in a task of its own: the
     * intercept delegate may stop it; the request goes through the IO-thread client; the entry
     * commits (a new one, or the one at historyIndex); the load finishes. The observers and the
     * delegate hear each step. A later load or a stop drops the steps still to come.
     */
    private void navigate(final String url, final LoadUrlParams params, final int transitionType,
            final int historyIndex) {
        final int navigation = ++mNavigation;
        final WebContentsDelegate delegate = mWebContents.webContentsDelegate;
        mLoading = true;
        if (delegate != null) {
            delegate.onLoadStarted();
        }
        if (mWebContents.shouldIgnoreNavigation(url, params != null && params.isPost(), transitionType)) {
            mPendingLoad = null;
            mPendingUrl = null;
            mLoading = false;
            if (delegate != null) {
                delegate.onLoadStopped();
            }
            return;
        }
        for (WebContentsObserverAndroid observer : new ArrayList<WebContentsObserverAndroid>(mObservers)) {
            observer.didStartProvisionalLoadForFrame(MAIN_FRAME_ID, -1, true, url, false, false);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (navigation == mNavigation) {
                    commit(navigation, url, params, transitionType, historyIndex, delegate);
                }
            }
        });
    }

    /** The request steps of a load; the page is committed when its content is in. */
    private void commit(final int navigation, final String url, final LoadUrlParams params, final int transitionType,
            final int historyIndex, final WebContentsDelegate delegate) {
        String content = params == null ? null : params.getDataContent();
        if (content != null) {
            commit(navigation, url, params, transitionType, historyIndex, delegate, content);
            return;
        }
        mWebContents.requestMainFrame(url, params == null ? null : params.getExtraHeaders(),
                new NativeWebContents.PageCallback() {
                    @Override
                    public void onPage(SimpleWebResourceResponse response) {
                        if (navigation == mNavigation) {
                            commit(navigation, url, params, transitionType, historyIndex, delegate,
                                    response == null ? null : new String(response.getData(), StandardCharsets.UTF_8));
                        }
                    }
                });
    }

    private void commit(final int navigation, final String url, LoadUrlParams params, int transitionType,
            int historyIndex, final WebContentsDelegate delegate, String content) {
        String title = url;
        if (content != null) {
            Matcher m = TITLE.matcher(content);
            if (m.find()) {
                title = m.group(1).trim();
            }
        }
        mPageText = content == null ? null : content.replaceAll("<[^>]*>", " ");
        mFindMatches = 0;
        if (historyIndex < 0) {
            List<NavigationEntry> entries = mWebContents.entries;
            while (entries.size() > mWebContents.currentIndex + 1) {
                entries.remove(entries.size() - 1);
            }
            String originalUrl = params == null ? url : params.getUrl();
            entries.add(new NavigationEntry(entries.size(), url, originalUrl, title, null, transitionType,
                    flatten(url, originalUrl, title, transitionType)));
            mWebContents.currentIndex = entries.size() - 1;
        } else {
            mWebContents.currentIndex = historyIndex;
        }
        mPendingLoad = null;
        mPendingUrl = null;
        for (WebContentsObserverAndroid observer : new ArrayList<WebContentsObserverAndroid>(mObservers)) {
            observer.didCommitProvisionalLoadForFrame(MAIN_FRAME_ID, true, url, transitionType);
            observer.didNavigateAnyFrame(url, url, (transitionType & 0xff) == TRANSITION_RELOAD);
        }
        if (delegate != null) {
            // URL and title changed.
            delegate.navigationStateChanged(0x1 | 0x10);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (navigation != mNavigation) {
                    return;
                }
                if (delegate != null) {
                    delegate.onLoadProgressChanged(100);
                }
                for (WebContentsObserverAndroid observer : new ArrayList<WebContentsObserverAndroid>(mObservers)) {
                    observer.didFinishLoad(MAIN_FRAME_ID, url, true);
                }
                mLoading = false;
                if (delegate != null) {
                    delegate.onLoadStopped();
                }
            }
        });
    }

    // The page shown
    //----------------------------------------------------------------------------------------------

    public String getUrl() {
        if (mPendingUrl != null) {
            return mPendingUrl;
        }
        NavigationEntry entry = getCurrentNavigationEntry();
        return entry == null ? "" : entry.getUrl();
    }

    public String getOriginalUrl() {
        NavigationEntry entry = getCurrentNavigationEntry();
        return entry == null ? "" : entry.getOriginalUrl();
    }

    public String getTitle() {
        NavigationEntry entry = getCurrentNavigationEntry();
        return entry == null ? "" : entry.getTitle();
    }

    public Bitmap getFavicon() {
        NavigationEntry entry = getCurrentNavigationEntry();
        return entry == null ? null : entry.getFavicon();
    }

    public String getMimeType() {
        return "text/html";
    }

    /** No page here came over a secure connection. */
    public X509Certificate getCertificate() {
        return null;
    }

    public NavigationEntry getCurrentNavigationEntry() {
        int index = mWebContents.currentIndex;
        return index < 0 ? null : mWebContents.entries.get(index);
    }

    public NavigationHistory getNavigationHistory() {
        return new NavigationHistory(mWebContents.entries, mWebContents.currentIndex);
    }

    public void clearHistory() {
        NavigationEntry current = getCurrentNavigationEntry();
        mWebContents.entries.clear();
        mWebContents.currentIndex = -1;
        if (current != null) {
            mWebContents.entries.add(new NavigationEntry(0, current.getUrl(), current.getOriginalUrl(),
                    current.getTitle(), current.getFavicon(), current.getTransitionType(),
                    current.getFlattenedData()));
            mWebContents.currentIndex = 0;
        }
    }

    /** Puts back a history saved from getFlattenedData() and shows its current page. */
    public void restoreNavigationHistory(List<byte[]> data, int currentIndex) {
        mWebContents.entries.clear();
        for (byte[] flattened : data) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(flattened));
                String url = in.readUTF();
                String originalUrl = in.readUTF();
                String title = in.readUTF();
                int transitionType = in.readInt();
                mWebContents.entries.add(new NavigationEntry(mWebContents.entries.size(), url, originalUrl,
                        title, null, transitionType, flattened));
            } catch (IOException e) {
                throw new IllegalArgumentException("not a saved history entry", e);
            }
        }
        mWebContents.currentIndex = Math.min(currentIndex, mWebContents.entries.size() - 1);
        if (mWebContents.currentIndex >= 0) {
            goTo(mWebContents.currentIndex, -1, TRANSITION_FORWARD_BACK);
        }
    }

    private static byte[] flatten(String url, String originalUrl, String title, int transitionType) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(url);
            out.writeUTF(originalUrl);
            out.writeUTF(title);
            out.writeInt(transitionType);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Find in page, over the page text the engine has
    //----------------------------------------------------------------------------------------------

    public void findAllAsync(String text) {
        mFindMatches = 0;
        if (mPageText != null && text != null && !text.isEmpty()) {
            String page = mPageText.toLowerCase(Locale.ROOT);
            String find = text.toLowerCase(Locale.ROOT);
            for (int at = page.indexOf(find); at >= 0; at = page.indexOf(find, at + find.length())) {
                mFindMatches++;
            }
        }
        mActiveMatch = mFindMatches > 0 ? 1 : 0;
        reportFindResult();
    }

    public void findNext(boolean forward) {
        if (mFindMatches > 0) {
            mActiveMatch = forward ? mActiveMatch % mFindMatches + 1
                    : (mActiveMatch + mFindMatches - 2) % mFindMatches + 1;
            reportFindResult();
        }
    }

    public void clearMatches() {
        mFindMatches = 0;
        mActiveMatch = 0;
    }

    public void notifyFindDialogDismissed() {
        clearMatches();
    }

    private void reportFindResult() {
        WebContentsDelegate delegate = mWebContents.webContentsDelegate;
        if (delegate != null) {
            delegate.onFindResultReceived(mFindMatches, mActiveMatch, true);
        }
    }

    // Scale and size
    //----------------------------------------------------------------------------------------------

    public float getScale() {
        return mRenderCoordinates.getPageScaleFactor();
    }

    public boolean zoomIn() {
        float scale = mRenderCoordinates.getPageScaleFactor();
        if (!mMultiTouchZoom || scale >= MAX_PAGE_SCALE) {
            return false;
        }
        mRenderCoordinates.setPageScaleFactor(Math.min(scale * ZOOM_IN_DELTA, MAX_PAGE_SCALE));
        return true;
    }

    public void updateMultiTouchZoomSupport(boolean supportsMultiTouchZoom) {
        mMultiTouchZoom = supportsMultiTouchZoom;
    }

    public void updateDoubleTapSupport(boolean supportsDoubleTap) {}

    /** The page is laid out to the view, so its scroll range is the view's. */
    public int computeHorizontalScrollRange() {
        return (int) mRenderCoordinates.getLastFrameViewportWidthPix();
    }

    public int computeVerticalScrollRange() {
        return (int) mRenderCoordinates.getLastFrameViewportHeightPix();
    }

    public RectF convertCoordinatesFromLocalCssToWebViewPixels(int x, int y, int width, int height) {
        RenderCoordinates rc = mRenderCoordinates;
        float left = rc.fromLocalCssToPix(x) - rc.getScrollXPix();
        float top = rc.fromLocalCssToPix(y) - rc.getScrollYPix() + rc.getContentOffsetYPix();
        return new RectF(left, top, left + rc.fromLocalCssToPix(width), top + rc.fromLocalCssToPix(height));
    }

    public void getRenderingStats(ValueCallback<RenderingStats> callback) {
        callback.onReceiveValue(new RenderingStats(new HashMap<String, Long>(), new HashMap<String, Double>()));
    }

    // Engine work that the stand-in has nothing to do for
    //----------------------------------------------------------------------------------------------

    public void updateTabCrashedFlag(boolean crashed) {}

    public boolean isViewFocusSet() {
        return mContainerView.isFocused();
    }

    public boolean isViewFocused() {
        return mContainerView.hasFocus();
    }

    public boolean isInsertionHandleVisible() {
        return false;
    }

    public void setNetworkAvailable(boolean networkUp) {}

    public void requestFocusNodeHref(Message hrefMsg) {}

    public void pauseTimers() {}

    public void resumeTimers() {}

    public void onShow() {}

    public void onHide() {}

    public void freeMemory() {}

    public void clearCache(boolean includeDiskFiles) {}

    public void clearSslPreferences() {}

    public void addPossiblyUnsafeJavascriptInterface(Object object, String name,
            Class<? extends java.lang.annotation.Annotation> requiredAnnotation) {}

    public void removeJavascriptInterface(String name) {}

    public void setAccessibilityFocusState(boolean focusState) {}

    public void exitFullscreen() {}

    public void destroy() {
        mNavigation++;
        mPendingLoad = null;
        mObservers.clear();
    }

    /** The text selection's action bar; the page's text is never selected here. */
    public boolean isSelectActionBarShowing() {
        return false;
    }

    public void hideSelectActionMode() {}

    /** The caption style the page's text tracks are drawn in, as the system settings give it. */
    public org.chromium.content.browser.accessibility.captioning.TextTrackSettings mTextTrackSettings;

    public void onSystemCaptioningChanged(
            org.chromium.content.browser.accessibility.captioning.TextTrackSettings settings) {
        mTextTrackSettings = settings;
    }

    /** Whether the page says it is laid out for phones; no page says so here. */
    public boolean getIsMobileOptimizedHint() {
        return false;
    }
}
