/*
 * Adapts a web view to a native browser engine: the constructor either adopts an existing native
 * web contents handle or creates one, builds a ContentViewCore with its container and render
 * views, and adds them to the web view, after which most public methods forward to
 * ContentViewCore. Engine callbacks arrive on inner classes; the IO client and the navigation
 * interceptor post messages to ClientCallbackHandler, which replays them onto
 * EmbeddedContentViewDelegate on the looper of the thread that built this object. The webContents
 * and nativeEmbeddedWebViewDelegate handles are shared state: activateWebContents rebinds
 * settings, helper delegates and native hooks whenever the contents change, and destroy zeroes
 * webContents at once and tears everything down in a posted task. Find and MHTML generation go
 * through native methods keyed by the native delegate handle and are skipped, or report null, once
 * that handle is 0.
 */
package com.amazon.cloud9.webkit.embedded;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.http.SslCertificate;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeProvider;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.amazon.android.chromium.content_extension.CaptureWebPageFileWriter;
import com.amazon.android.chromium.content_extension.ChromePreferences;
import com.amazon.android.chromium.content_extension.ContentExtensionSettings;
import com.amazon.android.chromium.content_extension.ContentsIoThreadClient;
import com.amazon.android.chromium.content_extension.ContextNativeWindow;
import com.amazon.android.chromium.content_extension.NitroHandler;
import com.amazon.android.chromium.content_extension.PrintHelper;
import com.amazon.android.chromium.content_extension.SecurityLevelHelper;
import com.amazon.android.chromium.content_extension.SimpleWebResourceResponse;
import com.amazon.android.chromium.content_extension.SnapshotTaker;
import com.amazon.android.chromium.content_extension.WebContentsFactory;
import com.amazon.cloud9.webkit.AmazonCaptureWebPageListener;
import com.amazon.cloud9.webkit.AmazonDownloadDelegate;
import com.amazon.cloud9.webkit.AmazonDownloadListener;
import com.amazon.cloud9.webkit.AmazonFindListener;
import com.amazon.cloud9.webkit.AmazonMemoryReporter;
import com.amazon.cloud9.webkit.AmazonOffscreenRenderingListener;
import com.amazon.cloud9.webkit.AmazonPictureReadyListener;
import com.amazon.cloud9.webkit.AmazonSecurityLevel;
import com.amazon.cloud9.webkit.AmazonValueCallback;
import com.amazon.cloud9.webkit.AmazonVideoSettings;
import com.amazon.cloud9.webkit.AmazonWebBackForwardList;
import com.amazon.cloud9.webkit.AmazonWebBackForwardListClient;
import com.amazon.cloud9.webkit.AmazonWebChromeClient;
import com.amazon.cloud9.webkit.AmazonWebHistoryItem;
import com.amazon.cloud9.webkit.AmazonWebSettings;
import com.amazon.cloud9.webkit.AmazonWebView;
import com.amazon.cloud9.webkit.AmazonWebViewClient;
import com.amazon.cloud9.webkit.AmazonWebViewDelegate;
import com.amazon.iron.R;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Map;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.base.ThreadUtils;
import org.chromium.components.navigation_interception.InterceptNavigationDelegate;
import org.chromium.components.navigation_interception.NavigationParams;
import org.chromium.content.browser.AmazonContentViewHitTestResult;
import org.chromium.content.browser.ChildProcessLauncher;
import org.chromium.content.browser.ContentView;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.ContentViewDownloadDelegate;
import org.chromium.content.browser.ContentViewRenderView;
import org.chromium.content.browser.DownloadController;
import org.chromium.content.browser.DownloadInfo;
import org.chromium.content.browser.LoadUrlParams;
import org.chromium.content.browser.NavigationEntry;
import org.chromium.content.browser.NavigationHistory;
import org.chromium.content.browser.OffscreenRenderingListener;
import org.chromium.content.browser.RenderCoordinates;
import org.chromium.printing.PrintDocumentAdapterWrapper;
import org.chromium.printing.PrintManagerDelegateImpl;
import org.chromium.printing.Printable;
import org.chromium.printing.PrintingController;
import org.chromium.printing.PrintingControllerImpl;
import org.chromium.ui.base.WindowAndroid;

/**
 * Holds two native handles: nativeEmbeddedWebViewDelegate from nativeInit, and webContents, the
 * engine contents currently shown; each is 0 when absent or released.
 */
@SuppressLint({"ViewConstructor"})
@JNINamespace("iron")
public class EmbeddedWebViewDelegate extends AmazonWebViewDelegate {
    // Key for the current history index written by saveState; restoreState restores nothing unless
    // both this key and the history data key are present.
    private static final String BUNDLE_HISTORY_CURRENT_INDEX_KEY = "index";
    private static final String BUNDLE_HISTORY_DATA_KEY = "history";
    // Upper bound of ten seconds on how long swapped-out contents survive if the replacement never
    // reports a first paint; used by scheduleWebContentsDeletion.
    public static final long FORCE_DELETION_DELAY_MS = 10000;
    private static final String TAG = EmbeddedWebViewDelegate.class.getSimpleName();
    // Suffix appended by generateArchiveAutoNamePath to each generated archive file name.
    private static final String WEB_ARCHIVE_EXTENSION = ".mht";
    private EmbeddedAutofillDelegate autofillDelegate;
    private ClientCallbackHandler clientCallbackHandler;
    private ContentExtensionSettings contentSettings;
    private EmbeddedContentViewDelegate contentViewClient;
    private ContentViewCore contentViewCore;
    private ContentViewRenderView contentViewRenderView;
    private Context context;
    private InterceptNavigationDelegateImpl interceptNavigationDelegate;
    private IoThreadClientImpl ioThreadClient;
    private EmbeddedContentViewDelegateBridge mContentViewDelegateBridge;
    private NitroHandler mNitroHandler;
    private AmazonMemoryReporter memoryReporter;
    // Handle returned by nativeInit and passed to each native call; the destroy task sets it to 0,
    // after which the find methods do nothing and generateMHTML answers null.
    private long nativeEmbeddedWebViewDelegate;
    private WindowAndroid nativeWindow;
    private EmbeddedPasswordManagerDelegate passwordManagerDelegate;
    private PrintingController printingController;
    private EmbeddedRenderViewObserverHost renderViewObserverHost;
    private EmbeddedWebSettings settings;
    private SnapshotTaker snapshotTaker;
    private int solidColor;
    private EmbeddedVideoSettings videoSettings;
    private EmbeddedWebContentsManagerDelegate webContentsManagerDelegate;
    // Makes onPause and onResume idempotent so ContentViewCore sees each state change only once,
    // however often the caller repeats it.
    private boolean isPaused = false;
    // Native handle of the contents currently attached; swapWebContents replaces it, and destroy
    // sets it to 0 before its asynchronous teardown, which also turns a second destroy call into a
    // no-op.
    private long webContents = 0;
    private final AmazonWebView webView;

    // Called by ContentViewCore when the engine swaps in new contents; keeps the outgoing handle
    // in oldWebContents so the previous page stays alive until the replacement paints or the
    // forced delay runs out.
    @VisibleForTesting
    public class EmbeddedWebContentsManagerDelegate implements ContentViewCore.WebContentsManagerDelegate {
        /**
         * At most one pending old handle is held; 0 means nothing is waiting for deletion.
         */
        protected long oldWebContents = 0;

        /**
         * Contents still pending from an earlier swap are destroyed first, so only one old handle
         * is ever held. Example: a swap from A to B keeps A; a swap from B to C before B has
         * painted destroys A, keeps B pending and makes C current. The int handle is widened to
         * long when stored.
         */
        public void swapWebContents(int nativeWebContents) {
            if (oldWebContents != 0) {
                deleteOldWebContents(oldWebContents);
            }
            oldWebContents = webContents;

            // the old contents are deleted on first paint or, at the latest, after FORCE_DELETION_DELAY_MS
            scheduleWebContentsDeletion();

            // The field is updated before activation because activateWebContents reads
            // this.webContents for the observer host and the IO client, so it must already name
            // the new contents.
            webContents = nativeWebContents;
            // Drops the observer bound to the old contents; activateWebContents installs a fresh
            // one through initWebContentsObserver.
            contentViewClient.clearWebContentsObserver();
            activateWebContents(nativeWebContents);
        }

        /**
         * Destroys the held contents as soon as the new page paints; the delayed task later finds
         * oldWebContents at 0 or changed and does nothing.
         */
        public void firstPaint() {
            deleteOldWebContents(oldWebContents);
        }

        /**
         * Deletes only when contentsToDelete is still the pending handle, so a delayed task for a
         * handle already destroyed or superseded cannot destroy newer contents. Runs on the main
         * looper, as the assertion requires.
         */
        protected void deleteOldWebContents(long contentsToDelete) {
            assert Looper.myLooper() == Looper.getMainLooper();

            if (oldWebContents == 0 || oldWebContents != contentsToDelete) {
                return;
            }
            WebContentsFactory.destroyWebContents(oldWebContents);
            oldWebContents = 0;
        }

        /**
         * Captures the handle at scheduling time and posts a forced deletion after
         * FORCE_DELETION_DELAY_MS on the calling thread's looper; when postDelayed returns false
         * because the message could not be queued, the deletion runs immediately instead of being
         * lost.
         */
        private void scheduleWebContentsDeletion() {
            Handler handler = new Handler();
            final long contentsToDelete = oldWebContents;
            Runnable task = new Runnable() {
                public void run() {
                    deleteOldWebContents(contentsToDelete);
                }
            };

            if (!handler.postDelayed(task, FORCE_DELETION_DELAY_MS)) {
                deleteOldWebContents(contentsToDelete);
            }
        }
    }

    // Answers the engine's per-request queries; some calls consult contentViewClient synchronously
    // and return its answer, others post a message so the client sees the event through
    // ClientCallbackHandler.
    private class IoThreadClientImpl extends ContentsIoThreadClient {
        private IoThreadClientImpl() {
        }

        /**
         * Reads the cache mode from the current settings object at each call, since
         * activateWebContents replaces that object.
         */
        public int getCacheMode() {
            return EmbeddedWebViewDelegate.this.getSettings().getCacheMode();
        }

        /**
         * A non-null response from the client is returned to the engine to serve in place of the
         * load; only when no response exists is onLoadResource queued, so intercepted requests are
         * not also reported as loaded resources.
         */
        public SimpleWebResourceResponse shouldInterceptRequest(String uriString) {
            SimpleWebResourceResponse response = null;
            if (contentViewClient != null) {
                response = contentViewClient.shouldInterceptRequest(uriString);
            }
            if (response == null) {
                clientCallbackHandler.sendMessage(clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_LOAD_RESOURCE, uriString));
            }
            return response;
        }

        public void onBeforeMainFrameUrlRequest(String url, String method, Map properties, Map headers) {
            if (contentViewClient != null) {
                contentViewClient.onBeforeMainFrameUrlRequest(url, method, properties, headers);
            }
        }

        /**
         * Delivered to the client as shouldOverrideUrlLoading through the handler; the boolean it
         * returns there is not used.
         */
        public void handleExternalProtocol(String url) {
            clientCallbackHandler.sendMessage(clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_HANDLE_EXTERNAL_PROTOCOL, url));
        }

        /**
         * The three strings are wrapped in LoginRequestInfo because a Message carries a single
         * obj.
         */
        public void newLoginRequest(String realm, String account, String args) {
            clientCallbackHandler.sendMessage(clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_RECEIVED_LOGIN_REQUEST, new LoginRequestInfo(realm, account, args)));
        }
    }

    // Decides whether the engine skips a navigation; a URL loaded through loadUrl is remembered so
    // that the navigation it causes is not offered to the client for override.
    private class InterceptNavigationDelegateImpl implements InterceptNavigationDelegate {
        /**
         * URL that ContentViewCore reported right after the last loadUrl call; cleared once a
         * navigation to it is seen.
         */
        private String mLastLoadUrlAddress;

        private InterceptNavigationDelegateImpl() {
        }

        public void onUrlLoadRequested(String url) {
            mLastLoadUrlAddress = url;
        }

        public boolean shouldIgnoreNavigation(NavigationParams navigationParams) {
            boolean ignoreNavigation = false;
            if (mLastLoadUrlAddress == null || !mLastLoadUrlAddress.equals(navigationParams.url)) {
                if (!((navigationParams.pageTransitionType & 16777216) == 16777216 || navigationParams.isPost || contentViewClient == null)) {
                    ignoreNavigation = contentViewClient.shouldOverrideUrlLoading(navigationParams.url);
                }
            } else {
                this.mLastLoadUrlAddress = null;
            }
            if (!ignoreNavigation) {
                clientCallbackHandler.sendMessage(clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_STARTED, navigationParams.url));
            }
            return ignoreNavigation;
        }
    }

    // Immutable carrier for a login request's realm, account and args across the handler message.
    private static class LoginRequestInfo {
        final String account;
        final String args;
        final String realm;

        LoginRequestInfo(String realm, String account, String args) {
            this.realm = realm;
            this.account = account;
            this.args = args;
        }
    }

    // Handed to native MHTML generation and returned in generateMHTMLCallback, pairing the target
    // path with the caller's callback.
    private static class GenerateMHTMLJob {
        final ValueCallback<String> callback;
        final String path;

        public GenerateMHTMLJob(ValueCallback<String> callback, String path) {
            this.path = path;
            this.callback = callback;
        }
    }

    // Printable given to the printing controller: printing runs through PrintHelper on the current
    // contents, and the job title falls back from page title to URL to a string resource.
    private class WebViewDelegatePrinter implements Printable {
        private WebViewDelegatePrinter() {
        }

        /**
         * Returns false without printing when no contents are attached, as after destroy.
         */
        public boolean print() {
            return webContents != 0 ? PrintHelper.print(webContents) : false;
        }

        /**
         * getTitle and getUrl already turn empty strings into null, so TextUtils.isEmpty here
         * covers both cases.
         */
        public String getTitle() {
            String title = EmbeddedWebViewDelegate.this.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = EmbeddedWebViewDelegate.this.getUrl();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
                return EmbeddedWebViewDelegate.this.webView.getContext().getString(R.string.print_page_title);
            }
            return title;
        }
    }

    // Bound to the looper of the thread that ran initialize, so callbacks posted from other
    // threads reach the client on that thread, in posting order.
    private class ClientCallbackHandler extends Handler {
        public static final int MSG_ON_HANDLE_EXTERNAL_PROTOCOL = 4;
        public static final int MSG_ON_LOAD_RESOURCE = 1;
        public static final int MSG_ON_PAGE_FINISHED = 3;
        public static final int MSG_ON_PAGE_STARTED = 2;
        public static final int MSG_ON_RECEIVED_LOGIN_REQUEST = 5;

        private ClientCallbackHandler() {
        }

        /**
         * Messages arriving while contentViewClient is null are dropped silently; with a client
         * present, an unknown what code throws IllegalStateException.
         */
        public void handleMessage(Message msg) {
            if (contentViewClient != null) {
                // the senders use the MSG_ constants above.
                switch (msg.what) {
                    case MSG_ON_LOAD_RESOURCE:
                        contentViewClient.onLoadResource((String) msg.obj);
                        return;
                    case MSG_ON_PAGE_STARTED:
                        contentViewClient.onPageStarted((String) msg.obj);
                        return;
                    case MSG_ON_PAGE_FINISHED:
                        contentViewClient.onPageFinished((String) msg.obj);
                        return;
                    case MSG_ON_HANDLE_EXTERNAL_PROTOCOL:
                        contentViewClient.shouldOverrideUrlLoading((String) msg.obj);
                        return;
                    case MSG_ON_RECEIVED_LOGIN_REQUEST:
                        LoginRequestInfo info = (LoginRequestInfo) msg.obj;
                        contentViewClient.onReceivedLoginRequest(info.realm, info.account, info.args);
                        return;
                    default:
                        throw new IllegalStateException("IoThreadClientHandler: unhandled message " + msg.what);
                }
            }
        }
    }

    private native void nativeClearMatches(long nativeEmbeddedWebViewDelegate);

    private native void nativeDestroy(long nativeEmbeddedWebViewDelegate);

    private native void nativeFindAllAsync(long nativeEmbeddedWebViewDelegate, String searchString);

    private native void nativeFindNext(long nativeEmbeddedWebViewDelegate, boolean forward);

    // The job object comes back to generateMHTMLCallback when native generation ends.
    private native void nativeGenerateMHTML(long nativeEmbeddedWebViewDelegate, String path, GenerateMHTMLJob job);

    private native long nativeInit();

    private native void nativeSetWebContents(long nativeEmbeddedWebViewDelegate, long nativeWebContents);

    // Adopts an existing native contents handle, passed as an int and widened to long; webContents
    // must be set before initialize, which builds everything around it.
    public EmbeddedWebViewDelegate(AmazonWebView amazonWebView, int solidColor, int webContents, AmazonMemoryReporter memoryReporter) {
        super(amazonWebView);
        this.webView = amazonWebView;
        this.webContents = (long) webContents;
        this.memoryReporter = memoryReporter;
        initialize(amazonWebView.getContext(), solidColor);
        this.memoryReporter.dumpAll("afterWebViewCreation");
    }

    // Creates new contents through WebContentsFactory, incognito or not and active or not, before
    // initialize attaches them.
    public EmbeddedWebViewDelegate(AmazonWebView amazonWebView, int solidColor, boolean incognito, AmazonMemoryReporter memoryReporter, boolean active) {
        super(amazonWebView);
        this.webView = amazonWebView;
        this.webContents = WebContentsFactory.createWebContents(incognito, active);
        this.memoryReporter = memoryReporter;
        initialize(amazonWebView.getContext(), solidColor);
        this.memoryReporter.dumpAll("afterWebViewCreation");
    }

    // Order matters: nativeInit and the helper objects exist before ContentViewCore is
    // initialized, the render view is added to the web view before the container view, and
    // contentSettings is built before activateWebContents, which calls setWebContents on it. An
    // Activity context gets a WindowAndroid over its application; any other context gets a
    // ContextNativeWindow.
    private void initialize(Context context, int solidColor) {
        this.solidColor = solidColor;
        this.context = context;
        this.nativeEmbeddedWebViewDelegate = nativeInit();
        this.contentViewClient = new EmbeddedContentViewDelegate(this.webView, context);
        this.ioThreadClient = new IoThreadClientImpl();
        this.interceptNavigationDelegate = new InterceptNavigationDelegateImpl();
        this.clientCallbackHandler = new ClientCallbackHandler();
        this.webContentsManagerDelegate = new EmbeddedWebContentsManagerDelegate();
        if (context instanceof Activity) {
            this.nativeWindow = new WindowAndroid((Application) context.getApplicationContext());
        } else {
            this.nativeWindow = new ContextNativeWindow(context);
        }
        this.contentViewCore = new ContentViewCore(context);
        ContentView cv = ContentView.newInstance(context, this.contentViewCore);
        this.contentViewCore.initialize(cv, cv, this.webContents, this.nativeWindow);
        this.contentViewCore.setContentViewClient(this.contentViewClient);
        // Scroll events from the content view are relayed to the base-class hooks
        // onWebViewScrolling and onWebViewScrollChanged.
        cv.setOnScrollingListener(new ContentView.OnScrollingListener() {
            public void onScrolling(int dx, int dy, int x, int y) {
                EmbeddedWebViewDelegate.this.onWebViewScrolling(dx, dy, x, y);
            }
        });
        cv.setOnScrollChangedListener(new ContentView.OnScrollChangedListener() {
            public void onScrollChanged(int x, int y) {
                EmbeddedWebViewDelegate.this.onWebViewScrollChanged(x, y);
            }
        });
        this.contentViewCore.setWebContentsManagerDelegate(this.webContentsManagerDelegate);
        this.contentViewRenderView = new ContentViewRenderView(context);
        this.contentViewRenderView.onNativeLibraryLoaded(this.nativeWindow);
        this.webView.addView(this.contentViewRenderView);
        this.webView.addView(cv);
        this.contentViewRenderView.setCurrentContentViewCore(this.contentViewCore);
        this.contentSettings = new ContentExtensionSettings(context, this.webContents, false);
        this.mContentViewDelegateBridge = new EmbeddedContentViewDelegateBridge(this.contentViewClient);
        activateWebContents(this.webContents);
    }

    // Binds all per-contents state to nativeWebContents: tab helpers, the native delegate,
    // settings, autofill, password manager, snapshotting, the observer host and the engine hooks.
    // It runs from initialize and again from swapWebContents, so each call replaces settings,
    // videoSettings and the helpers; objects fetched earlier through getSettings or
    // getVideoSettings belong to the previous contents.
    public void activateWebContents(long nativeWebContents) {
        WebContentsFactory.attachTabHelpers(nativeWebContents);
        this.contentSettings.setWebContents(nativeWebContents);
        nativeSetWebContents(this.nativeEmbeddedWebViewDelegate, nativeWebContents);
        ChromePreferences chromePreferences = new ChromePreferences(nativeWebContents);
        this.contentSettings.setWebContents(nativeWebContents);
        this.settings = new EmbeddedWebSettings(this.contentViewCore.getContentSettings(), chromePreferences, this.contentSettings);
        this.videoSettings = new EmbeddedVideoSettings(this.contentSettings);
        // Database, DOM storage and overview-mode loading are switched on for each new settings
        // object, so values a caller set on the old object are not carried over.
        this.settings.setDatabaseEnabled(true);
        this.settings.setDomStorageEnabled(true);
        this.settings.setLoadWithOverviewMode(true);

        this.autofillDelegate = new EmbeddedAutofillDelegate(this.contentViewClient, nativeWebContents);
        this.passwordManagerDelegate = new EmbeddedPasswordManagerDelegate(this.contentViewClient, nativeWebContents);
        this.snapshotTaker = new SnapshotTaker(nativeWebContents);

        renderViewObserverHost = new EmbeddedRenderViewObserverHost(contentViewClient, webContents);

        WebContentsFactory.setInterceptNavigationDelegate(nativeWebContents, this.interceptNavigationDelegate);
        this.contentViewClient.initWebContentsObserver(this.contentViewCore);
        this.mContentViewDelegateBridge.initNativeContents(nativeWebContents);
        WebContentsFactory.setContentsIoThreadClient(this.webContents, this.ioThreadClient);
        WebContentsFactory.setWebContentsDelegate(this.contentViewClient.getWebContentsDelegate(), nativeWebContents);
    }

    public ContentViewCore getContentViewCore() {
        return this.contentViewCore;
    }

    @VisibleForTesting
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return this.contentViewCore.getAccessibilityNodeProvider();
    }

    @VisibleForTesting
    public boolean isDeviceAccessibilityScriptInjectionEnabled() {
        return this.contentViewCore.isDeviceAccessibilityScriptInjectionEnabled();
    }

    @VisibleForTesting
    public boolean isViewFocusSet() {
        return this.contentViewCore.isViewFocusSet();
    }

    @VisibleForTesting
    public boolean isViewFocused() {
        return this.contentViewCore.isViewFocused();
    }

    @VisibleForTesting
    public int getInputTypeFlags() {
        return this.contentViewCore.getImeAdapterForTest().getInputTypeFlags();
    }

    @VisibleForTesting
    public boolean getRestartInputHitFlag() {
        return false;
    }

    // Created lazily on first use and then reused; where ApiCompatibilityUtils reports no printing
    // support it throws UnsupportedOperationException naming the device's SDK level.
    private PrintingController getPrintingController() {
        if (ApiCompatibilityUtils.isPrintingSupported()) {
            if (this.printingController == null) {
                this.printingController = PrintingControllerImpl.create(new PrintDocumentAdapterWrapper(), this.webView.getContext().getString(R.string.print_error_message));
            }
            return this.printingController;
        }
        throw new UnsupportedOperationException("Printing is not supported on this device. (Expected API: >=19. This device: " + Build.VERSION.SDK_INT + ").");
    }

    @VisibleForTesting
    public void clearRestartInputHitFlag() {
    }

    // Native autofill popup events go to the autofill delegate created by the latest
    // activateWebContents call.
    public void onNativeHideAutofillPopup() {
        this.autofillDelegate.requestHide();
    }

    public void onNativeSuggestionSelected(int listIndex) {
        this.autofillDelegate.suggestionSelected(listIndex);
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    // Memory is reported before and after the load. The URL is sanitized before loading, and
    // afterwards the URL ContentViewCore reports is stored in the navigation interceptor so the
    // resulting navigation is not offered to the client for override.
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        this.memoryReporter.dumpAll("beforeUrlLoading");
        onUrlLoadRequested(url);
        LoadUrlParams params = new LoadUrlParams(sanitizeUrl(url));
        params.setTransitionType(1);
        params.setExtraHeaders(additionalHttpHeaders);
        this.contentViewCore.loadUrl(params);
        this.interceptNavigationDelegate.onUrlLoadRequested(this.contentViewCore.getUrl());
        this.memoryReporter.dumpAll("afterUrlLoading");
    }

    public void reload() {
        reload(false);
    }

    public void reload(boolean useOriginalRequestUrl) {
        if (useOriginalRequestUrl) {
            this.contentViewCore.reloadOriginalRequestUrl(true);
        } else {
            this.contentViewCore.reload(true);
        }
    }

    public void setWebViewClient(AmazonWebViewClient client) {
        this.contentViewClient.setWebViewClient(client);
    }

    public void goBack() {
        this.contentViewCore.goBack();
    }

    public void goForward() {
        this.contentViewCore.goForward();
    }

    public void scrollBegin(int x, int y) {
        this.contentViewCore.scrollBegin(x, y);
    }

    public void scrollBy(int dx, int dy) {
        this.contentViewCore.scrollBy(dx, dy);
    }

    public void scrollBy(int x, int y, int dx, int dy) {
        this.contentViewCore.scrollBy(x, y, dx, dy);
    }

    public void scrollEnd() {
        this.contentViewCore.scrollEnd();
    }

    public void scrollTo(int x, int y) {
        this.contentViewCore.scrollTo(x, y);
    }

    public boolean zoomReset() {
        return this.contentViewCore.zoomReset();
    }

    public boolean pinchByDelta(float delta) {
        return this.contentViewCore.pinchByDelta(delta);
    }

    protected float getMinPageScaleFactor() {
        return this.contentViewCore.getRenderCoordinates().getMinPageScaleFactor();
    }

    public void clearScrollPositionAtNavigationEntry(int entry_index) {
        this.contentViewCore.clearScrollPositionAtNavigationEntry(entry_index);
    }

    public Bitmap getFavicon() {
        return this.contentViewCore.getFavicon();
    }

    // Empty strings become null, so callers need only a null check; getOriginalUrl and getTitle
    // follow the same rule.
    public String getUrl() {
        String url = this.contentViewCore.getUrl();
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url;
    }

    public String getOriginalUrl() {
        String url = this.contentViewCore.getOriginalUrl();
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url;
    }

    public String getTitle() {
        String title = this.contentViewCore.getTitle();
        if (title == null || title.isEmpty()) {
            return null;
        }
        return title;
    }

    public void debugDump() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    public void setNetworkAvailable(boolean flg) {
        this.renderViewObserverHost.setNetworkAvailable(flg);
    }

    public void requestFocusNodeHref(Message destination) {
        this.contentViewCore.requestFocusNodeHref(destination);
    }

    public void pauseTimers() {
        this.contentViewCore.pauseTimers();
    }

    public void resumeTimers() {
        this.contentViewCore.resumeTimers();
    }

    public void notifyFindDialogDismissed() {
        clearMatches();
    }

    // The find methods do nothing once the native handle is 0, that is after the destroy task has
    // run.
    public void clearMatches() {
        if (this.nativeEmbeddedWebViewDelegate != 0) {
            nativeClearMatches(this.nativeEmbeddedWebViewDelegate);
        }
    }

    public void findAllAsync(String searchString) {
        if (this.nativeEmbeddedWebViewDelegate != 0) {
            nativeFindAllAsync(this.nativeEmbeddedWebViewDelegate, searchString);
        }
    }

    public void findNext(boolean forward) {
        if (this.nativeEmbeddedWebViewDelegate != 0) {
            nativeFindNext(this.nativeEmbeddedWebViewDelegate, forward);
        }
    }

    // After stopping, onPageFinished is queued with the current URL so the client still receives a
    // finish for the stopped page.
    public void stopLoading() {
        this.contentViewCore.stopLoading();
        this.clientCallbackHandler.sendMessage(this.clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_FINISHED, this.contentViewCore.getUrl()));
    }

    // Stores every history entry as its flattened byte array, in order, plus the current index;
    // restoreState hands both back to restoreNavigationHistory. An empty history stores an empty
    // list.
    public void saveState(Bundle outState) {
        NavigationHistory history = this.contentViewCore.getNavigationHistory();
        int size = history.getEntryCount();
        ArrayList<byte[]> strings = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            strings.add(history.getEntryAtIndex(i).getFlattenedData());
        }
        outState.putSerializable(BUNDLE_HISTORY_DATA_KEY, strings);
        outState.putInt(BUNDLE_HISTORY_CURRENT_INDEX_KEY, history.getCurrentEntryIndex());
    }

    public boolean canGoBack() {
        return this.contentViewCore.canGoBack();
    }

    public boolean canGoForward() {
        return this.contentViewCore.canGoForward();
    }

    // Only the first call acts: webContents is cleared synchronously, and the teardown is posted
    // to the main looper. In that task the views are removed before the render view and
    // ContentViewCore are destroyed, the native delegate is destroyed and its handle zeroed before
    // the contents themselves are destroyed, and the window goes last.
    public void destroy() {
        if (this.webContents != 0) {
            this.memoryReporter.dumpAll("beforeWebViewDestroy");
            // Hides the content immediately, before the posted teardown gets to run.
            this.contentViewCore.onHide();
            // Copied to a final local because the field is zeroed next and the posted task runs
            // later.
            final long deleteJobWebContents = this.webContents;
            this.webContents = 0;
            new Handler(this.webView.getContext().getMainLooper()).post(new Runnable() {
                public void run() {
                    EmbeddedWebViewDelegate.this.contentViewClient.destroy();
                    EmbeddedWebViewDelegate.this.webView.removeView(EmbeddedWebViewDelegate.this.contentViewCore.getContainerView());
                    EmbeddedWebViewDelegate.this.webView.removeView(EmbeddedWebViewDelegate.this.contentViewRenderView);
                    EmbeddedWebViewDelegate.this.contentViewRenderView.destroy();
                    EmbeddedWebViewDelegate.this.renderViewObserverHost.destroy();
                    EmbeddedWebViewDelegate.this.mContentViewDelegateBridge.destroy();
                    EmbeddedWebViewDelegate.this.contentViewCore.destroy();
                    EmbeddedWebViewDelegate.this.nativeDestroy(EmbeddedWebViewDelegate.this.nativeEmbeddedWebViewDelegate);
                    EmbeddedWebViewDelegate.this.nativeEmbeddedWebViewDelegate = 0;
                    WebContentsFactory.destroyWebContents(deleteJobWebContents);
                    EmbeddedWebViewDelegate.this.nativeWindow.destroy();
                    EmbeddedWebViewDelegate.this.memoryReporter.dumpAll("afterWebViewDestroy");
                }
            });
        }
    }

    public void freeMemory() {
        this.memoryReporter.dumpAll("beforeFreeMemory");
        this.contentViewCore.freeMemory();
        this.memoryReporter.dumpAll("afterFreeMemory");
    }

    public void clearCache(boolean includeDiskFiles) {
        this.contentViewCore.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    public void clearSslPreferences() {
        this.contentViewCore.clearSslPreferences();
    }

    public String getTouchIconUrl() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
        return null;
    }

    public void setNetworkType(String type, String subtype) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method setNetworkType");
    }

    public void setFindIsUp(boolean isUp) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    public void dumpDisplayTree() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    public void dumpDomTree(boolean useConsole) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    public void dumpRenderTree(boolean useConsole) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    public void dumpV8Counters() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    // Settings are re-synced before the contents are shown, and the autofill popup listener is
    // registered again.
    public void onShow() {
        this.settings.reSyncSettings();
        this.contentViewCore.onShow();
        this.autofillDelegate.resetAutofillPopupBridgeListener();
    }

    public void onHide() {
        this.contentViewCore.onHide();
    }

    // Repeated pauses reach ContentViewCore only once; onResume mirrors this.
    public void onPause() {
        if (!this.isPaused) {
            this.isPaused = true;
            this.contentViewCore.onPause();
        }
    }

    public void onResume() {
        if (this.isPaused) {
            this.isPaused = false;
            this.contentViewCore.onResume();
        }
    }

    public boolean isPaused() {
        return this.isPaused;
    }

    // Passes the enum's int value through to ContentViewCore.
    public void setRendererProcessBindingImportance(AmazonWebViewDelegate.RendererProcessBindingImportance importance) {
        this.contentViewCore.setAndUpdateRendererProcessBindingImportance(importance.getValue());
    }

    // Passes JavascriptInterface.class as the annotation the engine requires on methods it exposes
    // to scripts under name.
    public void addJavascriptInterface(Object object, String name) {
        this.contentViewCore.addPossiblyUnsafeJavascriptInterface(object, name, JavascriptInterface.class);
    }

    public void removeJavascriptInterface(String interfaceName) {
        this.contentViewCore.removeJavascriptInterface(interfaceName);
    }

    public void setWebChromeClient(AmazonWebChromeClient client) {
        this.contentViewClient.setWebChromeClient(client);
    }

    // A null listener clears the engine's download delegate. Otherwise only HTTP GET download
    // requests reach the listener; the other two callbacks only log.
    public void setDownloadListener(final AmazonDownloadListener listener) {
        ContentViewDownloadDelegate delegate = null;
        if (listener != null) {
            delegate = new ContentViewDownloadDelegate() {
                public void onDownloadStarted(String filename, String mimeType) {
                    Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
                }

                public void requestHttpGetDownload(DownloadInfo downloadInfo) {
                    listener.onDownloadStart(downloadInfo.getUrl(), downloadInfo.getUserAgent(), downloadInfo.getContentDisposition(), downloadInfo.getMimeType(), downloadInfo.getContentLength());
                    // report the download URL as finished, then start and finish the original page again
                    clientCallbackHandler.sendMessage(clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_FINISHED, downloadInfo.getUrl()));
                    // getOriginalUrl is null when nothing has loaded, and then no start and finish
                    // pair is sent.
                    String originalUrl = getOriginalUrl();
                    if (originalUrl != null) {
                        clientCallbackHandler.sendMessage(clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_STARTED, originalUrl));
                        clientCallbackHandler.sendMessage(clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_FINISHED, originalUrl));
                    }
                }

                public void onDangerousDownload(String path, int downloadId) {
                    Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
                }
            };
        }
        this.contentViewCore.setDownloadDelegate(delegate);
    }

    // A null delegate changes nothing, leaving any earlier download delegate in place. Otherwise
    // the delegate receives start, GET request and completion callbacks, the last through a
    // notification service set with the static DownloadController.setDownloadNotificationService.
    public void setDownloadDelegate(final AmazonDownloadDelegate delegate) {
        if (delegate != null) {
            // the given delegate handles the download itself
            ContentViewDownloadDelegate contentViewDownloadDelegate = new ContentViewDownloadDelegate() {
                public void onDownloadStarted(String filename, String mimeType) {
                    delegate.onDownloadStarted();
                }

                public void requestHttpGetDownload(DownloadInfo downloadInfo) {
                    delegate.requestHttpGetDownload(downloadInfo.getUrl(), downloadInfo.getUserAgent(), downloadInfo.getContentDisposition(), downloadInfo.getMimeType(), downloadInfo.getCookie(), downloadInfo.getReferer(), downloadInfo.getContentLength());
                }

                public void onDangerousDownload(String path, int downloadId) {
                    Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
                }
            };
            this.contentViewCore.setDownloadDelegate(contentViewDownloadDelegate);
            DownloadController.DownloadNotificationService service = new DownloadController.DownloadNotificationService() {
                public void onDownloadCompleted(DownloadInfo downloadInfo) {
                    delegate.onDownloadCompleted(downloadInfo.getUrl(), downloadInfo.getMimeType(), downloadInfo.getFilePath(), downloadInfo.getContentLength(), downloadInfo.isSuccessful());
                }

                public void onDownloadUpdated(DownloadInfo downloadInfo) {
                    Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
                }
            };
            DownloadController.getInstance();
            DownloadController.setDownloadNotificationService(service);
        }
    }

    // Wraps a freshly fetched NavigationHistory in an EmbeddedWebBackForwardList.
    public AmazonWebBackForwardList copyBackForwardList() {
        return new EmbeddedWebBackForwardList(this.contentViewCore.getNavigationHistory());
    }

    // Returns null when the bundle is null, lacks either key, or the view already has history
    // entries; only a view without history is restored, and then the restored list is returned.
    public AmazonWebBackForwardList restoreState(Bundle inState) {
        AmazonWebBackForwardList result = null;
        if (inState != null) {
            if (inState.containsKey(BUNDLE_HISTORY_CURRENT_INDEX_KEY) && inState.containsKey(BUNDLE_HISTORY_DATA_KEY)) {
                NavigationHistory currentHistory = this.contentViewCore.getNavigationHistory();
                if (currentHistory != null && currentHistory.getEntryCount() > 0) {
                    Log.w(TAG, "restoreState: Already have a history");
                } else {
                    this.contentViewCore.restoreNavigationHistory((ArrayList) inState.getSerializable(BUNDLE_HISTORY_DATA_KEY), inState.getInt(BUNDLE_HISTORY_CURRENT_INDEX_KEY));
                    result = copyBackForwardList();
                }
            } else {
                Log.w(TAG, "restoreState: Bundle does not contain saved history data");
            }
        }
        return result;
    }

    public void setWebBackForwardListClient(AmazonWebBackForwardListClient client) {
        this.contentViewClient.setWebBackForwardListClient(client);
    }

    // Copies type, extra and bounding rect from the engine's hit-test result into the web view's
    // HitTestResult.
    public AmazonWebView.HitTestResult getHitTestResult() {
        AmazonContentViewHitTestResult extension = this.contentViewCore.getHitTestResult();
        return new AmazonWebView.HitTestResult(extension.getType(), extension.getExtra(), extension.getBoundingClientRect());
    }

    public void doHitTestAt(float x, float y) {
        this.contentViewCore.doHitTestAt(x, y);
    }

    public AmazonWebSettings getSettings() {
        return this.settings;
    }

    public int getSolidColor() {
        return this.solidColor;
    }

    public void clearHistory() {
        this.contentViewCore.clearHistory();
    }

    public int getProgress() {
        return this.contentViewClient.getWebContentsDelegate().getProgress();
    }

    public void zoomIn() {
        this.contentViewCore.zoomIn();
    }

    public void goBackOrForward(int steps) {
        this.contentViewCore.goToOffset(steps);
    }

    // Only the exact, case-sensitive encoding string "base64" marks the data as base64; any other
    // value, including null, loads it as plain data. loadDataWithBaseURL applies the same rule.
    public void loadData(String data, String mimeType, String encoding) {
        this.contentViewCore.loadUrl(LoadUrlParams.createLoadDataParams(data, mimeType, "base64".equals(encoding)));
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        this.contentViewCore.loadUrl(LoadUrlParams.createLoadDataParamsWithBaseUrl(data, mimeType, "base64".equals(encoding), baseUrl, historyUrl));
    }

    public boolean canGoBackOrForward(int steps) {
        return this.contentViewCore.canGoToOffset(steps);
    }

    // A null filename, as returned when auto-naming fails, still answers the callback with null
    // through ThreadUtils.runOnUiThread; otherwise the callback receives generateMHTML's result,
    // the path or null.
    private void saveWebArchiveInternal(String filename, final AmazonValueCallback<String> callback) {
        if (filename == null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    callback.onReceiveValue(null);
                }
            });
        } else {
            generateMHTML(filename, new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    callback.onReceiveValue(value);
                }
            });
        }
    }

    // With autoname false, basename is the complete target path. With autoname true it is a
    // directory: the name is derived in doInBackground because that checks the file system, and
    // the save starts from onPostExecute on the UI thread.
    public void saveWebArchive(final String basename, boolean autoname, final AmazonValueCallback<String> callback) {
        if (!autoname) {
            saveWebArchiveInternal(basename, callback);
        } else {
            new AsyncTask<Void, Void, String>() {
                protected String doInBackground(Void... unused) {
                    return EmbeddedWebViewDelegate.generateArchiveAutoNamePath(EmbeddedWebViewDelegate.this.getOriginalUrl(), basename);
                }

                protected void onPostExecute(String result) {
                    EmbeddedWebViewDelegate.this.saveWebArchiveInternal(result, callback);
                }
            }.execute(new Void[0]);
        }
    }

    // Called by native code when generation ends; a negative size means failure and yields null,
    // any other size yields the job's path, so a size of 0 still reports the path.
    @CalledByNative
    private static void generateMHTMLCallback(long size, GenerateMHTMLJob job) {
        if (job != null) {
            job.callback.onReceiveValue(size < 0 ? null : job.path);
        }
    }

    // Once the native handle is 0 the callback receives null synchronously, on the caller's
    // thread.
    public void generateMHTML(String path, ValueCallback<String> callback) {
        if (this.nativeEmbeddedWebViewDelegate != 0) {
            nativeGenerateMHTML(this.nativeEmbeddedWebViewDelegate, path, new GenerateMHTMLJob(callback, path));
        } else {
            callback.onReceiveValue(null);
        }
    }

    // An exception thrown while starting generation is logged and the callback receives null; an
    // exception thrown by that callback is logged as well instead of propagating.
    public void saveImageMap(final AmazonValueCallback<String> callback) {
        try {
            this.contentViewCore.generateImageMap(new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    callback.onReceiveValue(value);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error while generating ImageMap", e);
            try {
                callback.onReceiveValue(null);
            } catch (Exception exInner) {
                Log.e(TAG, "Error while generating ImageMap", exInner);
            }
        }
    }

    public void clearView() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "clearView Unsupported method");
    }

    // Joins the two parts with File, which inserts the platform separator; for example
    // combine("/a/b", "index.mht") gives "/a/b/index.mht".
    public static String combine(String basePath, String concat) {
        return new File(new File(basePath), concat).getPath();
    }

    private static String generateArchiveAutoNamePath(String originalUrl, String filesRoot) {
        String bname = null;
        if (!(originalUrl == null || originalUrl.isEmpty())) {
            try {
                String path = new URL(originalUrl).getPath();
                int slashIndex = path.lastIndexOf(47);
                if (slashIndex >= 0) {
                    bname = path.substring(slashIndex + 1);
                }
            } catch (MalformedURLException e) {
                // fall back to the default name below
            }
        }
        if (TextUtils.isEmpty(bname)) {
            bname = "index";
        }
        String name = combine(filesRoot, bname + WEB_ARCHIVE_EXTENSION);
        for (int i = 1; i < 100; i++) {
            if (!new File(name).exists()) {
                return name;
            }
            name = combine(filesRoot, bname + "-" + i + WEB_ARCHIVE_EXTENSION);
        }
        Log.e(TAG, "Unable to auto generate archive name for path: " + filesRoot);
        return null;
    }

    public void loadWebArchive(String filename) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method", new UnsupportedOperationException());
    }

    public int getVerticalScrollOffset() {
        return this.contentViewCore.computeVerticalScrollOffset();
    }

    // Builds the visible rectangle in physical pixels from the scroll offset and the last frame's
    // viewport size, truncating each value. Example: scroll (10.7, 20) with a 300 by 400 viewport
    // gives Rect(10, 20, 310, 420).
    protected Rect getContentViewportRect() {
        RenderCoordinates coordinates = this.contentViewCore.getRenderCoordinates();
        int x = (int) coordinates.getScrollXPix();
        int y = (int) coordinates.getScrollYPix();
        Rect contentViewportRect = new Rect(x, y, ((int) coordinates.getLastFrameViewportWidthPix()) + x, ((int) coordinates.getLastFrameViewportHeightPix()) + y);
        return contentViewportRect;
    }

    protected float getContentScale() {
        return this.contentViewCore.getScale();
    }

    protected float getDeviceScaleFactor() {
        return this.contentViewCore.getRenderCoordinates().getDeviceScaleFactor();
    }

    // Each edge is converted on its own and truncated toward zero, so the result's width and
    // height may differ by one from a direct conversion of the size.
    protected Rect fromPixelsToCSS(Rect in) {
        RenderCoordinates coordinates = this.contentViewCore.getRenderCoordinates();
        return new Rect((int) coordinates.fromPixToLocalCss((float) in.left), (int) coordinates.fromPixToLocalCss((float) in.top), (int) coordinates.fromPixToLocalCss((float) in.right), (int) coordinates.fromPixToLocalCss((float) in.bottom));
    }

    // Screen y of the container view plus the content's vertical offset in pixels, truncated to
    // int.
    protected int getContentOffsetY() {
        RenderCoordinates coordinates = this.contentViewCore.getRenderCoordinates();
        int[] viewLoc = new int[2];
        this.contentViewCore.getContainerView().getLocationOnScreen(viewLoc);
        return (int) (((float) viewLoc[1]) + coordinates.getContentOffsetYPix());
    }

    public void setOverlayVideoMode(boolean enabled) {
        if (this.contentViewRenderView != null) {
            this.contentViewRenderView.setOverlayVideoMode(enabled);
        }
    }

    public void setOverScrollMode(int nativeMode) {
        EmbeddedWebViewDelegate.class.getName();
        new UnsupportedOperationException();
    }

    // width and height are local CSS sizes converted to pixels and then DIPs, giving a crop
    // rectangle at the origin; the snapshot height comes from AmazonWebView.scale applied to the
    // height-to-width ratio and snapshotWidth.
    public void capturePicture(int width, int height, int snapshotWidth, final AmazonPictureReadyListener listener) {
        RenderCoordinates rendCoord = this.contentViewCore.getRenderCoordinates();
        Rect rect = new Rect(0, 0, (int) rendCoord.fromPixToDip(rendCoord.fromLocalCssToPix((float) width)), (int) rendCoord.fromPixToDip(rendCoord.fromLocalCssToPix((float) height)));
        captureSnippet(rect, snapshotWidth, AmazonWebView.scale(((float) height) / width, snapshotWidth), listener);
    }

    // Validates synchronously: a negative origin, an empty crop, a non-positive output size or a
    // null listener throws IllegalArgumentException. Output sizes are converted from pixels to
    // DIPs before capture. If SnapshotTaker throws IllegalStateException, the listener receives
    // null at once instead of a bitmap.
    public void captureSnippet(Rect croppingRect, int snapshotWidth, int snapshotHeight, final AmazonPictureReadyListener listener) {
        if (croppingRect.left < 0 || croppingRect.top < 0 || croppingRect.width() <= 0 || croppingRect.height() <= 0 || snapshotWidth <= 0 || snapshotHeight <= 0) {
            throw new IllegalArgumentException("Invalid parameter values");
        } else if (listener == null) {
            throw new IllegalArgumentException("AmazonPictureReadyListener cannot be null");
        } else {
            final int adjustedPictureWidthInDip = (int) this.contentViewCore.getRenderCoordinates().fromPixToDip((float) snapshotWidth);
            final int adjustedPictureHeightInDip = (int) this.contentViewCore.getRenderCoordinates().fromPixToDip((float) snapshotHeight);

            try {
                this.snapshotTaker.captureSnapshot(croppingRect, adjustedPictureWidthInDip, adjustedPictureHeightInDip, new SnapshotTaker.SnapshotReadyCallback() {
                    public void onSnapshotReady(Bitmap bitmap) {
                        listener.onPictureReady(bitmap);
                    }
                });
            } catch (IllegalStateException e) {
                listener.onPictureReady(null);
            }
        }
    }

    // Wraps the listener in an engine listener that forwards each callback unchanged;
    // setForwardListener stores the listener and returns the anonymous object so it can be built
    // in one expression. Returns ContentViewCore's int result unchanged.
    public int renderOffscreenCopy(RectF rectInPage, float scale, AmazonWebView.OffscreenRenderingOutputEncoding encoding, int deviceMemTaskQuotaMiB, final AmazonOffscreenRenderingListener listener) {
        OffscreenRenderingListener renderDelegate = new OffscreenRenderingListener() {
            private AmazonOffscreenRenderingListener amazonListener;

            private OffscreenRenderingListener setForwardListener(AmazonOffscreenRenderingListener listener) {
                this.amazonListener = listener;
                return this;
            }

            public void onOffscreenRenderingStarted(int taskId, Rect captureSurfaceRect) {
                this.amazonListener.onOffscreenRenderingStarted(taskId, captureSurfaceRect);
            }

            public void onOffscreenRenderingRectComplete(int taskId, Rect rect, long pixels, int bytesPerRow) {
                this.amazonListener.onOffscreenRenderingRectComplete(taskId, rect, pixels, bytesPerRow);
            }

            public void onOffscreenRenderingComplete(int taskId) {
                this.amazonListener.onOffscreenRenderingComplete(taskId);
            }

            public void onOffscreenRenderingCancelled(int taskId) {
                this.amazonListener.onOffscreenRenderingCancelled(taskId);
            }

            public void onOffscreenRenderingFailed(int taskId, String reason) {
                this.amazonListener.onOffscreenRenderingFailed(taskId, reason);
            }
        }.setForwardListener(listener);
        return this.contentViewCore.renderOffscreenCopy(rectInPage, scale, mapOffscreenRenderingEncoding(encoding), deviceMemTaskQuotaMiB, renderDelegate);
    }

    // Maps the four constants one to one; any other value throws IllegalArgumentException with its
    // id.
    protected ContentViewCore.OffscreenRenderingOutputEncoding mapOffscreenRenderingEncoding(AmazonWebView.OffscreenRenderingOutputEncoding encoding) {
        switch (encoding) {
            case RawBitmap:
                return ContentViewCore.OffscreenRenderingOutputEncoding.RawBitmap;
            case Png:
                return ContentViewCore.OffscreenRenderingOutputEncoding.Png;
            case Jpeg:
                return ContentViewCore.OffscreenRenderingOutputEncoding.Jpeg;
            case Invalid:
                return ContentViewCore.OffscreenRenderingOutputEncoding.Invalid;
            default:
                throw new IllegalArgumentException("Unsupported encoding: " + encoding.getId());
        }
    }

    public void cancelOffscreenCopy(int captureTaskId) {
        this.contentViewCore.cancelOffscreenCopy(captureTaskId);
    }

    // Renders the region offscreen at scale 1.0 with a quota of 0, and a CaptureWebPageFileWriter
    // writes each completed rect to files named from fileNamePrefix. Render callbacks feed the
    // writer and report start, cancellation and failure; writer callbacks report each slice,
    // overall completion and write failures. With a null listener the callbacks log instead of
    // reporting.
    public int captureWebPageAndWriteToDisk(RectF rectInPage, String fileNamePrefix, final AmazonCaptureWebPageListener captureWebPageListener) {
        CaptureWebPageFileWriter.CaptureWebPageFileWriterCallback writerCallBack = new CaptureWebPageFileWriter.CaptureWebPageFileWriterCallback() {
            private AmazonCaptureWebPageListener amazonListener;

            private CaptureWebPageFileWriter.CaptureWebPageFileWriterCallback setForwardListener(AmazonCaptureWebPageListener listener) {
                this.amazonListener = listener;
                return this;
            }

            public void onSliceWrittenToDisk(int taskId, Rect region) {
                if (this.amazonListener != null) {
                    this.amazonListener.onCaptureWebPageSliceComplete(taskId, region);
                } else {
                    Log.e(EmbeddedWebViewDelegate.TAG, "Cannot return CaptureWebPageSliceComplete as the callback is null");
                }
            }

            public void OnAllSlicesWrittenToDisk(int taskId) {
                if (this.amazonListener != null) {
                    this.amazonListener.onCaptureWebPageComplete(taskId);
                } else {
                    Log.e(EmbeddedWebViewDelegate.TAG, "Cannot return CaptureWebPageComplete as the callback is null");
                }
            }

            public void OnSliceWritingToDiskFailed(int taskId, String cause) {
                if (this.amazonListener != null) {
                    this.amazonListener.onCaptureWebPageFailed(taskId, cause);
                } else {
                    Log.e(EmbeddedWebViewDelegate.TAG, "Cannot return CaptureWebPageFailed as the callback is null");
                }
            }
        }.setForwardListener(captureWebPageListener);

        final CaptureWebPageFileWriter captureFileWriter = new CaptureWebPageFileWriter(fileNamePrefix, writerCallBack, this.webContents);
        OffscreenRenderingListener renderListener = new OffscreenRenderingListener() {
            private CaptureWebPageFileWriter captureFileWriter;
            private AmazonCaptureWebPageListener amazonListener;

            private OffscreenRenderingListener setForwardListener(AmazonCaptureWebPageListener listener, CaptureWebPageFileWriter captureFileWriter) {
                this.amazonListener = listener;
                this.captureFileWriter = captureFileWriter;
                return this;
            }

            public void onOffscreenRenderingStarted(int taskId, Rect captureSurfaceRect) {
                if (this.captureFileWriter == null || this.amazonListener == null) {
                    Log.e(EmbeddedWebViewDelegate.TAG, "Cannot return CaptureWebPageStarted as the callback is null");
                    return;
                }
                // The writer learns the full content height from the capture surface before any
                // slice is written.
                this.captureFileWriter.setContentHeight(captureSurfaceRect.height());
                this.amazonListener.onCaptureWebPageStarted(taskId);
            }

            public void onOffscreenRenderingRectComplete(int taskId, Rect rect, long pixels, int bytesPerRow) {
                if (this.captureFileWriter == null || this.amazonListener == null) {
                    Log.e(EmbeddedWebViewDelegate.TAG, "Cannot process writing the image to file");
                    return;
                }
                // Rects arrive in rendered pixels; dividing by page scale times device scale gives
                // page coordinates. Example: scale 1.5 and device factor 2.0 make 3.0, so rect (0,
                // 300, 900, 600) becomes (0, 100, 300, 200).
                float pixelScaleFactor = EmbeddedWebViewDelegate.this.contentViewCore.getScale() * EmbeddedWebViewDelegate.this.getDeviceScaleFactor();
                this.captureFileWriter.writeToDisk(taskId, new Rect((int) (((float) rect.left) / pixelScaleFactor), (int) (((float) rect.top) / pixelScaleFactor), (int) (((float) rect.right) / pixelScaleFactor), (int) (((float) rect.bottom) / pixelScaleFactor)), pixels, bytesPerRow);
            }

            // Overall completion reaches the listener through the writer's
            // OnAllSlicesWrittenToDisk callback instead of here.
            public void onOffscreenRenderingComplete(int taskId) {
            }

            public void onOffscreenRenderingCancelled(int taskId) {
                if (this.captureFileWriter == null) {
                    Log.e(EmbeddedWebViewDelegate.TAG, "Cannot return OffscreenRenderingCancelled as file writer is null");
                } else if (this.amazonListener == null) {
                    Log.e(EmbeddedWebViewDelegate.TAG, "Cannot return OffscreenRenderingCancelled as the callback is null");
                } else {
                    // Pending writer tasks are cancelled before the listener hears of the
                    // cancellation; the failure path below does the same.
                    this.captureFileWriter.cancelAllTasks();
                    this.amazonListener.onCaptureWebPageCancelled(taskId);
                }
            }

            public void onOffscreenRenderingFailed(int taskId, String reason) {
                if (this.captureFileWriter == null || this.amazonListener == null) {
                    Log.e(EmbeddedWebViewDelegate.TAG, "Cannot return OffscreenRenderingFailed as the callback is null");
                    return;
                }
                this.captureFileWriter.cancelAllTasks();
                this.amazonListener.onCaptureWebPageFailed(taskId, reason);
            }
        }.setForwardListener(captureWebPageListener, captureFileWriter);

        // each rendered slice is written to disk as JPEG
        ContentViewCore.OffscreenRenderingOutputEncoding jpegOutput = ContentViewCore.OffscreenRenderingOutputEncoding.Jpeg;

        return this.contentViewCore.renderOffscreenCopy(rectInPage, 1.0f, jpegOutput, 0, renderListener);
    }

    public void setAccessibilityFocusState(boolean focus) {
        this.contentViewCore.setAccessibilityFocusState(focus);
    }

    public void setFindListener(AmazonFindListener listener) {
        this.contentViewClient.setFindListener(listener);
    }

    public SslCertificate getCertificate() {
        X509Certificate core = this.contentViewCore.getCertificate();
        return core == null ? null : new SslCertificate(core);
    }

    private static String sanitizeUrl(String url) {
        if (url == null) {
            return url;
        }
        if (url.startsWith("www.") || url.indexOf(":") == -1) {
            url = "http://" + url;
        }
        return url;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.contentViewCore.onTouchEvent(event);
    }

    public boolean isPrivateBrowsingEnabled() {
        return this.contentViewCore.isIncognito();
    }

    public boolean isInsertionHandleVisible() {
        return this.contentViewCore.isInsertionHandleVisible();
    }

    // A null callback passes a null engine callback; otherwise the engine's result string is
    // handed to the callback unchanged.
    public void evaluateJavaScript(String script, final AmazonValueCallback<String> callback) {
        ContentViewCore.JavaScriptCallback internalCallback = null;
        if (callback != null) {
            internalCallback = new ContentViewCore.JavaScriptCallback() {
                public void handleJavaScriptResult(String jsonResult) {
                    callback.onReceiveValue(jsonResult);
                }
            };
        }
        this.contentViewCore.evaluateJavaScript(script, internalCallback);
    }

    public void evaluateJavaScriptEvenIfNotYetNavigated(String script) {
        this.contentViewCore.evaluateJavaScriptEvenIfNotYetNavigated(script);
    }

    @VisibleForTesting
    public Printable createWebViewDelegatePrinter() {
        return new WebViewDelegatePrinter();
    }

    protected String getMimeType() {
        return this.contentViewCore.getMimeType();
    }

    // Unlike loadUrl, the URL is neither sanitized nor stored in the navigation interceptor, so
    // its navigation can still be offered to the client for override.
    public void postUrl(String url, byte[] postData) {
        this.contentViewCore.loadUrl(LoadUrlParams.createLoadHttpPostParams(url, postData));
    }

    // Throws UnsupportedOperationException on devices where getPrintingController reports printing
    // as unsupported.
    public void print() {
        try {
            getPrintingController().startPrint(createWebViewDelegatePrinter(), new PrintManagerDelegateImpl(this.webView.getContext()));
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }

    // The method is looked up reflectively on each call, so a ContentViewCore without
    // performAccessibilityAction makes getOptionalMethod return null and the result is false; the
    // three caught exceptions are logged and also give false.
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        try {
            Method method = Reflect.getOptionalMethod(Class.forName("org.chromium.content.browser.ContentViewCore"), "performAccessibilityAction", new Class[]{Integer.TYPE, Bundle.class});
            if (method != null) {
                return ((Boolean) method.invoke(this.contentViewCore, new Object[]{Integer.valueOf(action), arguments})).booleanValue();
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ContentViewCore class not found", e);
        } catch (IllegalAccessException e2) {
            Log.e(TAG, "performAccessibilityAction is not public", e2);
        } catch (InvocationTargetException e3) {
            Log.e(TAG, "performAccessibilityAction failed", e3);
        }
        return false;
    }

    // Returns null when the engine has no current navigation entry.
    protected AmazonWebHistoryItem getCurrentHistoryItem() {
        NavigationEntry entry = this.contentViewCore.getCurrentNavigationEntry();
        return entry == null ? null : EmbeddedWebBackForwardList.createWebHistoryItem(entry);
    }

    // Content width and height are taken from ContentViewCore's horizontal and vertical scroll
    // ranges.
    protected int getContentWidth() {
        return this.contentViewCore.computeHorizontalScrollRange();
    }

    protected int getContentHeight() {
        return this.contentViewCore.computeVerticalScrollRange();
    }

    public AmazonVideoSettings getVideoSettings() {
        return this.videoSettings;
    }

    // Maps by ordinal, so both enums must declare their levels in the same order and count.
    public AmazonSecurityLevel getSecurityLevel() {
        return AmazonSecurityLevel.values()[SecurityLevelHelper.getSecurityLevel(this.webContents).ordinal()];
    }

    // A null context does nothing; otherwise the context must be the application context, as
    // asserted, and the warm-up runs on a new thread so the caller is not blocked.
    public void warmUpRenderProcess(final Context context) {
        if (context != null) {
            assert context == context.getApplicationContext();
            new Thread(new Runnable() {
                public void run() {
                    ChildProcessLauncher.warmUp(context);
                }
            }).start();
        }
    }

    public void exitFullscreen() {
        this.contentViewCore.exitFullscreen();
    }

    // Created once and cached; if construction throws UnsupportedOperationException the failure is
    // logged, null is returned and the next call tries again.
    public NitroHandler enableNitro() {
        if (this.mNitroHandler == null) {
            try {
                this.mNitroHandler = new NitroHandler(this.webView, this.context.getApplicationContext(), this.contentViewCore);
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, "Nitro feature failed to initialize: " + e);
            }
        }
        return this.mNitroHandler;
    }

    // Ignored until enableNitro has produced a handler.
    public void onSip(float pctX, float pctY, int callbackId) {
        if (this.mNitroHandler != null) {
            this.contentViewCore.onSip(pctX, pctY, callbackId);
        }
    }

    // Scales the rect by the page scale, clips it to the last viewport, converts it to DIPs and
    // captures that area at its own size; the handler gets the clipped pixel rect with the bitmap.
    // If captureSnippet rejects the rect, the handler gets a null result. Example: scale 2, rect
    // (10, 10, 60, 60), viewport 100 by 100 gives (20, 20, 100, 100).
    public void onSipResult(boolean isText, final Rect rect, final int callbackId) {
        if (this.mNitroHandler != null) {
            // no rect: report an empty result right away
            if (rect == null) {
                this.mNitroHandler.onSipFlowResult(true, null, callbackId, null);
                return;
            }

            RenderCoordinates rendCoord = this.contentViewCore.getRenderCoordinates();
            float scale = this.contentViewCore.getScale();
            Rect screen = new Rect(0, 0, rendCoord.getLastFrameViewportWidthPixInt(), rendCoord.getLastFrameViewportHeightPixInt());
            // Each scaled edge is rounded to the nearest pixel before clipping.
            final Rect animRect = new Rect(Math.round(((float) rect.left) * scale), Math.round(((float) rect.top) * scale), Math.round(((float) rect.right) * scale), Math.round(((float) rect.bottom) * scale));
            animRect.intersect(screen);

            Rect captureRect = new Rect((int) rendCoord.fromPixToDip((float) animRect.left), (int) rendCoord.fromPixToDip((float) animRect.top), (int) rendCoord.fromPixToDip((float) animRect.right), (int) rendCoord.fromPixToDip((float) animRect.bottom));
            try {
                captureSnippet(captureRect, captureRect.width(), captureRect.height(), new AmazonPictureReadyListener() {
                    public void onPictureReady(Bitmap bitmap) {
                        // The handler is checked again because the picture may arrive after this
                        // method has returned.
                        if (EmbeddedWebViewDelegate.this.mNitroHandler != null) {
                            EmbeddedWebViewDelegate.this.mNitroHandler.onSipFlowResult(true, animRect, callbackId, bitmap);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                this.mNitroHandler.onSipFlowResult(true, null, callbackId, null);
            }
        }
    }

    public void setBackgroundColor(int color) {
        this.contentViewCore.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return this.contentViewCore.getBackgroundColor();
    }
}
