/*
 * Adapts the abstract web view delegate API onto a Chromium ContentView. Each instance holds one
 * native web contents address, a ContentView with its render view, a native window, and helpers
 * built for that contents: settings, autofill, passwords and snapshots. Most public calls forward
 * to the ContentView or its ContentViewCore, and the unsupported ones only log. Native callbacks
 * from navigation interception and the IO thread are posted as messages through
 * ClientCallbackHandler, so the client sees page, resource, protocol and login events on the
 * handler's thread. activateWebContents builds the per-contents helpers and runs again when the
 * core swaps contents; destroy zeroes the address at once and posts the real teardown to the main
 * looper.
 */
package com.amazon.android.webkit.embedded;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.amazon.android.chromium.content_extension.ChromePreferences;
import com.amazon.android.chromium.content_extension.ContentExtensionSettings;
import com.amazon.android.chromium.content_extension.ContentsIoThreadClient;
import com.amazon.android.chromium.content_extension.ContextNativeWindow;
import com.amazon.android.chromium.content_extension.NitroHandler;
import com.amazon.android.chromium.content_extension.PrintHelper;
import com.amazon.android.chromium.content_extension.SecurityLevelHelper;
import com.amazon.android.chromium.content_extension.SimpleWebResourceResponse;
import com.amazon.android.chromium.content_extension.SnapshotTaker;
import com.amazon.android.chromium.content_extension.UrlRequestManager;
import com.amazon.android.chromium.content_extension.WebContentsFactory;
import com.amazon.android.webkit.AmazonDownloadDelegate;
import com.amazon.android.webkit.AmazonDownloadListener;
import com.amazon.android.webkit.AmazonFindListener;
import com.amazon.android.webkit.AmazonMemoryReporter;
import com.amazon.android.webkit.AmazonPictureReadyListener;
import com.amazon.android.webkit.AmazonSecurityLevel;
import com.amazon.android.webkit.AmazonSelectPopupHandler;
import com.amazon.android.webkit.AmazonSelectPopupResult;
import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonVideoSettings;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.android.webkit.AmazonWebBackForwardListClient;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.android.webkit.AmazonWebViewDelegate;
import com.amazon.android.webkit.AmazonWebViewMetrics;
import com.amazon.cloud9.Reflect;
import com.amazon.iron.R;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.components.navigation_interception.InterceptNavigationDelegate;
import org.chromium.components.navigation_interception.NavigationParams;
import org.chromium.content.browser.ChildProcessLauncher;
import org.chromium.content.browser.ContentView;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.ContentViewDownloadDelegate;
import org.chromium.content.browser.ContentViewHitTestResult;
import org.chromium.content.browser.ContentViewRenderView;
import org.chromium.content.browser.ContentViewSelectPopup;
import org.chromium.content.browser.DownloadInfo;
import org.chromium.content.browser.LoadUrlParams;
import org.chromium.content.browser.NavigationEntry;
import org.chromium.content.browser.NavigationHistory;
import org.chromium.content.browser.RenderCoordinates;
import org.chromium.content.browser.RenderingStats;
import org.chromium.printing.PrintDocumentAdapterWrapper;
import org.chromium.printing.PrintManagerDelegateImpl;
import org.chromium.printing.Printable;
import org.chromium.printing.PrintingController;
import org.chromium.printing.PrintingControllerImpl;
import org.chromium.ui.base.WindowAndroid;

/**
 * Implements the AmazonWebView delegate on top of the Chromium content layer.
 *
 * Overview of the embedded framework classes used by the delegate. A Webview has a ContentView
 * which has a ContentViewCore.
 *
 */
@SuppressLint("ViewConstructor")
public class EmbeddedWebViewDelegate extends AmazonWebViewDelegate {

    /**
     * Log tag for warnings and errors in this class; the unsupported-method stubs log under the
     * fully qualified class name instead.
     */
    private final static String TAG = EmbeddedWebViewDelegate.class.getSimpleName();

    /**
     * Bundle keys shared by saveState and restoreState; restoreState treats a bundle that lacks
     * either key as having no saved history.
     */
    private static final String BUNDLE_HISTORY_CURRENT_INDEX_KEY = "index";
    /**
     * Key for the ArrayList of flattened navigation entries, one byte array per entry in history
     * order.
     */
    private static final String BUNDLE_HISTORY_DATA_KEY = "history";
    // File extension of saved web archives.
    private final static String WEB_ARCHIVE_EXTENSION = ".mht";

    /**
     * Created with the no-argument Handler constructor during initialize, so it delivers on the
     * looper of the thread that built this delegate; native and IO-thread callbacks post messages
     * here rather than calling the client directly.
     */
    private ClientCallbackHandler clientCallbackHandler;
    /**
     * Bridge to the client callbacks (web view client, chrome client, find listener, back-forward
     * client) and source of the web contents delegate and observer; the inner classes check it for
     * null before forwarding.
     */
    private EmbeddedContentViewDelegate contentViewClient;
    /**
     * Answers native IO-thread queries about cache mode, request interception and request start
     * and completion; activateWebContents registers it for each contents.
     */
    private IoThreadClientImpl ioThreadClient;
    /**
     * Consulted by native code before each navigation; it remembers the URL of the last loadUrl so
     * that this load is not offered to the client for override.
     */
    private InterceptNavigationDelegateImpl interceptNavigationDelegate;
    /**
     * Receives contents swaps from the ContentViewCore and rebinds this delegate to the new native
     * contents.
     */
    private EmbeddedWebContentsManagerDelegate webContentsManagerDelegate;
    /**
     * Null until getPrintingController first succeeds; the same controller is reused for every
     * later print.
     */
    private PrintingController printingController;

    // ContentView is the native code view.
    private ContentView contentView;
    // Parent view of the ContentView
    private final AmazonWebView webView;
    // This is set to true if the WebView is paused and initially false.
    private boolean isPaused = false;
    // The context we got from the AmazonWebView.
    private Context context;
    // Renders the ContentView.
    private ContentViewRenderView contentViewRenderView;
    /**
     * Native-side extension settings, created once in initialize and retargeted with
     * setWebContents on each activation, while the settings wrappers are rebuilt.
     */
    private ContentExtensionSettings contentSettings;
    //  The window base class that has the minimum functionality.
    private WindowAndroid nativeWindow;
    // Address of the native WebContents.
    private long webContents = 0;
    // Used to fetch a snapshot of the web view.
    private SnapshotTaker snapshotTaker;
    // The background of the WebView.
    private int solidColor;
    // Support for Web Autofill.
    private EmbeddedAutofillDelegate autofillDelegate;
    // Support for Save Passwords
    private EmbeddedPasswordManagerDelegate passwordManagerDelegate;
    // The EmbeddedWebSettings for this webview.
    private EmbeddedWebSettings settings;

    /**
     * Rebuilt on each activateWebContents call, so a reference taken from getVideoSettings before
     * a contents swap still points to the earlier wrapper.
     */
    private EmbeddedVideoSettings videoSettings;

    // The Memory Reporter that reports memory stats.
    private AmazonMemoryReporter memoryReporter;

    /**
     * Constructor for existing native web contents.
     *
     * @param webView The WebView the delegate is used for.
     * @param contents The WebContents used by the ContentView.
     * @param reporter The MemoryReporter.
     */
    public EmbeddedWebViewDelegate(AmazonWebView webView, int solidColor, int contents,
            AmazonMemoryReporter reporter) {
        // The native address must be in the field before initialize runs, because initialize
        // builds the ContentView and every helper from it; the int argument is widened into the
        // long field.
        super(webView);
        this.webView = webView;
        this.webContents = contents;
        this.memoryReporter = reporter;
        initialize(webView.getContext(), solidColor);
        // The reporter must be non-null: dumpAll is called without a check here and again on the
        // load, freeMemory and destroy paths.
        memoryReporter.dumpAll("afterWebViewCreation");
    }

    /**
     * Constructor that creates new native web contents.
     *
     * @param webView The WebView the delegate is used for.
     * @param isPrivate The private browsing flag.
     * @param reporter The MemoryReporter.
     */
    public EmbeddedWebViewDelegate(AmazonWebView webView, int solidColor, boolean isPrivate,
            AmazonMemoryReporter reporter) {
        super(webView);
        this.webView = webView;
        // Creates new native contents, private when isPrivate is true; as in the other
        // constructor, the address is stored before initialize reads it.
        webContents = WebContentsFactory.createWebContents(isPrivate);
        this.memoryReporter = reporter;
        initialize(webView.getContext(), solidColor);
        memoryReporter.dumpAll("afterWebViewCreation");
    }

    /**
     * Used to initialize the delegate.
     *
     * @param context The Context the WebView uses.
     */
    private void initialize(Context context, int solidColor) {
        // The helpers are built before the ContentView because the view and its core are wired to
        // contentViewClient and webContentsManagerDelegate as soon as they exist.
        this.solidColor = solidColor;
        this.context = context;
        contentViewClient = new EmbeddedContentViewDelegate(webView, context);
        ioThreadClient = new IoThreadClientImpl();
        interceptNavigationDelegate = new InterceptNavigationDelegateImpl();
        clientCallbackHandler = new ClientCallbackHandler();
        webContentsManagerDelegate = new EmbeddedWebContentsManagerDelegate();

        // An Activity context gets a WindowAndroid over the application context; any other context
        // gets a ContextNativeWindow over that context itself.
        if (context instanceof Activity) {
            nativeWindow = new WindowAndroid((Application) context.getApplicationContext());
        } else {
            nativeWindow = new ContextNativeWindow(context);
        }

        // initialize the ContentView
        contentView = ContentView.newInstance(context, webContents, nativeWindow);
        // The client and both scroll listeners are attached before the view joins the hierarchy;
        // the listeners only forward to the onWebViewScrolling and onWebViewScrollChanged hooks.
        contentView.setContentViewClient(contentViewClient);
        contentView.setOnScrollingListener(new ContentView.OnScrollingListener() {
            @Override
            public void onScrolling(int deltaX, int deltaY, int ScrollX, int ScrollY) {
                onWebViewScrolling(deltaX, deltaY, ScrollX, ScrollY);
            }
        });
        contentView.setOnScrollChangedListener(new ContentView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int newX, int newY) {
                onWebViewScrollChanged(newX, newY);
            }
        });
        // Lets the core hand over replacement contents; the delegate then reruns
        // activateWebContents for the new address.
        contentView.getContentViewCore().setWebContentsManagerDelegate(webContentsManagerDelegate);
        // initialize the ContentRenderView
        contentViewRenderView = new ContentViewRenderView(context, nativeWindow);
        // The render view is added first and the content view second, and the render view is then
        // pointed at the content view it draws.
        webView.addView(contentViewRenderView);
        webView.addView(contentView);
        contentViewRenderView.setCurrentContentView(contentView);
        
        // Tab helpers are attached to the native contents before any settings or delegates are
        // created for it.
        WebContentsFactory.attachTabHelpers(webContents);

        // The extension settings are built against the initial contents; activateWebContents then
        // finishes the setup that the swap path shares.
        contentSettings = new ContentExtensionSettings(context, webContents, false);
        activateWebContents(webContents);
    }

    /**
     * Rebinds every per-contents helper to the given native address: it retargets contentSettings,
     * replaces the settings, video, autofill, password and snapshot objects, and registers the
     * navigation delegate, IO thread client and web contents delegate. The IO thread client is
     * registered against the webContents field rather than the parameter, so callers store the
     * address in the field first, as initialize and swapWebContents both do.
     */
    public void activateWebContents(long webContents) {
        ChromePreferences prefs = new ChromePreferences(webContents);

        contentSettings.setWebContents(webContents);
        // A new settings wrapper is made for each activation, so getSettings returns a different
        // object after a swap.
        settings = new EmbeddedWebSettings(contentView.getContentViewCore().getContentSettings(),
                prefs, contentSettings);
        videoSettings = new EmbeddedVideoSettings(contentSettings);
        // Enable database, DOM storage and overview mode right from the beginning.
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);

        // The autofill and password helpers are bound to this address; onNativeHideAutofillPopup
        // and onNativeSuggestionSelected reach whichever autofill delegate was built last.
        autofillDelegate = new EmbeddedAutofillDelegate(contentViewClient, webContents);
        passwordManagerDelegate = new EmbeddedPasswordManagerDelegate(contentViewClient, webContents);
        // Used to capture images
        snapshotTaker = new SnapshotTaker(webContents);
        // We register for a intercept navigation delegate that will trigger before any client
        // callback is executed.
        WebContentsFactory.setInterceptNavigationDelegate(webContents, interceptNavigationDelegate);
        // We create the initial web contents observer
        contentViewClient.initWebContentsObserver(contentView.getContentViewCore());
        // Uses the field, which both callers have set to the same value as the parameter.
        WebContentsFactory.setContentsIoThreadClient(this.webContents, ioThreadClient);
        WebContentsFactory.setWebContentsDelegate(contentViewClient.getWebContentsDelegate(), webContents);
    }

    /**
     * @returns the native code view
     */
    ContentView getContentView() {
        return contentView;
    }

    @Override
    protected void setLoadingUrl(String url) {
        // After the base class records the URL, the core's tab-crashed flag is updated with true,
        // as onPause and onResume also do.
        super.setLoadingUrl(url);
        contentView.getContentViewCore().updateTabCrashedFlag(true);
    }

    @VisibleForTesting
    public boolean isViewFocusSet() {
        return contentView.getContentViewCore().isViewFocusSet();
    }

    @VisibleForTesting
    public boolean isViewFocused() {
        return contentView.getContentViewCore().isViewFocused();
    }

    @VisibleForTesting
    public int getInputTypeFlags() {
        // Reads the IME adapter's current input type flags through the core's test accessor.
        return contentView.getContentViewCore().getImeAdapterForTest().getInputTypeFlags();
    }

    @VisibleForTesting
    public boolean getRestartInputHitFlag() {
        return false;
    }

    /**
     * Below KitKat this throws UnsupportedOperationException whose message gives both the required
     * and the actual API level. Otherwise the controller is created once, with the localized print
     * error text, and the same instance is returned afterwards.
     */
    private PrintingController getPrintingController() {
        if (!ApiCompatibilityUtils.isPrintingSupported()) {
            throw new UnsupportedOperationException("Printing is not supported on this device. "
                    + "(Expected API: >=" + Build.VERSION_CODES.KITKAT + ". This device: "
                    + Build.VERSION.SDK_INT + ").");
        }
        if (printingController == null) {
            String errorMsg = webView.getContext().getString(R.string.print_error_message);
            printingController =
                    PrintingControllerImpl.create(new PrintDocumentAdapterWrapper(), errorMsg);
        }
        return printingController;
    }



    @VisibleForTesting
    public void clearRestartInputHitFlag() {
    }

    @Override
    public void onNativeHideAutofillPopup() {
        // Hides the popup through the autofill delegate created at the latest activation.
        autofillDelegate.requestHide();
    }

    /**
     * Forwards the selected autofill suggestion.
     * @param position The index of the selected suggestion.
     */
    @Override
    public void onNativeSuggestionSelected(int position) {
        autofillDelegate.suggestionSelected(position);
    }

    @Override
    public void loadUrl(String url) {
        // A null header map is handed to setExtraHeaders unchanged.
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Steps: dump memory, pass the raw URL to the base class, add a scheme if it is missing,
        // load it as a typed transition with the optional headers, then prime the intercept
        // delegate. The base class sees the URL before sanitizeUrl changes it.
        memoryReporter.dumpAll("beforeUrlLoading");
        onUrlLoadRequested(url);
        url = sanitizeUrl(url);
        LoadUrlParams params = new LoadUrlParams(url);
        // Typed page transition.
        params.setTransitionType(1);
        params.setExtraHeaders(additionalHttpHeaders);
        // The intercept delegate is told after the load is issued, using the URL the core reports
        // at that moment, not the sanitized argument; shouldIgnoreNavigation clears it on the
        // first exact match.
        contentView.loadUrl(params);
        // Notify the intercept navigation delegate that load has started.
        interceptNavigationDelegate.onUrlLoadRequested(contentView.getContentViewCore().getUrl());

        memoryReporter.dumpAll("afterUrlLoading");
    }

    @Override
    public void reload() {
        reload(false);
    }

    @Override
    public void reload(boolean preserveScroll) {
        // With preserveScroll the original request URL is reloaded, otherwise a plain reload runs;
        // both pass true to the core.
        if (preserveScroll) {
            contentView.getContentViewCore().reloadOriginalRequestUrl(true);
        } else {
            contentView.getContentViewCore().reload(true);
        }
    }

    @Override
    public void setWebViewClient(AmazonWebViewClient client) {
        contentViewClient.setWebViewClient(client);
    }

    @Override
    public void goBack() {
        contentView.goBack();
    }

    @Override
    public void goForward() {
        contentView.goForward();
    }

    @Override
    public Bitmap getFavicon() {
        return contentView.getContentViewCore().getFavicon();
    }

    @Override
    public String getUrl() {
        // Empty strings from the view become null, so callers see one value for "no URL";
        // getOriginalUrl and getTitle follow the same rule.
        String url = contentView.getUrl();
        return (url == null || url.isEmpty()) ? null : url;
    }

    @Override
    public String getOriginalUrl() {
        String url = contentView.getOriginalUrl();
        return (url == null || url.isEmpty()) ? null : url;
    }

    @Override
    public String getTitle() {
        String title = contentView.getTitle();
        return (title == null || title.isEmpty()) ? null : title;
    }

    @Override
    public void debugDump() {
        // Stub: logs an error with a new exception for its stack trace and does nothing else; the
        // other unsupported methods below follow this pattern.
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void setNetworkAvailable(boolean active) {
        contentView.getContentViewCore().setNetworkAvailable(active);
    }

    @Override
    public void requestFocusNodeHref(android.os.Message msg) {
        contentView.getContentViewCore().requestFocusNodeHref(msg);
    }

    @Override
    public void pauseTimers() {
        contentView.getContentViewCore().pauseTimers();
    }

    @Override
    public void resumeTimers() {
        contentView.getContentViewCore().resumeTimers();
    }

    @Override
    public void clearMatches() {
        contentView.getContentViewCore().clearMatches();
    }

    @Override
    public void findAllAsync(String searchString) {
        contentView.getContentViewCore().findAllAsync(searchString);
    }

    @Override
    public void findNext(boolean forward) {
        contentView.getContentViewCore().findNext(forward);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        // Credentials are read from the database returned by getInstance, so lookups do not depend
        // on this view's contents; the setter below writes to the same store.
        EmbeddedWebViewDatabase chromeDatabase = EmbeddedWebViewDatabase.getInstance();
        return chromeDatabase.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        EmbeddedWebViewDatabase chromeDatabase = EmbeddedWebViewDatabase.getInstance();
        chromeDatabase.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void stopLoading() {
        // After stopping, a page-finished callback for the core's current URL is posted
        // explicitly, so the client sees a finish for the stopped load; it is delivered later on
        // the handler's thread.
        contentView.getContentViewCore().stopLoading();
        clientCallbackHandler.sendMessage(clientCallbackHandler.obtainMessage(
                ClientCallbackHandler.MSG_ON_PAGE_FINISHED,
                contentView.getContentViewCore().getUrl()));
    }

    @Override
    public void saveState(Bundle outState) {
        // Flattens every navigation entry into a byte array in index order and stores the list
        // together with the current index. Example: three entries with the second one current
        // store a list of three arrays and index 1.
        NavigationHistory history = contentView.getContentViewCore().getNavigationHistory();
        int currentIndex = history.getCurrentEntryIndex();
        ArrayList<byte[]> data = new ArrayList<byte[]>(history.getEntryCount());
        for (int index = 0; index < history.getEntryCount(); ++index) {
            byte[] flattenedData =
                    history.getEntryAtIndex(index).getFlattenedData();
            data.add(flattenedData);
        }
        // An ArrayList of byte arrays is Serializable, which lets it go into the bundle as is.
        outState.putSerializable(BUNDLE_HISTORY_DATA_KEY, data);
        outState.putInt(BUNDLE_HISTORY_CURRENT_INDEX_KEY, currentIndex);
    }

    @Override
    public boolean canGoBack() {
        return contentView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return contentView.canGoForward();
    }

    @Override
    public void destroy() {
        // A zero address marks a delegate that is already destroyed, so repeated calls return here
        // without doing anything.
        if (webContents == 0) {
            return;
        }

        memoryReporter.dumpAll("beforeWebViewDestroy");

        // The core is hidden synchronously, before the rest of the teardown is deferred.
        contentView.getContentViewCore().onHide();

        // The address is copied and the field zeroed at once, so print and later destroy calls see
        // zero even before the posted teardown runs.
        final long webContentsAddress = webContents;
        webContents = 0;
        // Teardown runs on the main looper of the view's context, whatever thread called destroy.
        Handler handle = new Handler(webView.getContext().getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                // Order: the client goes first, the views are detached before they are destroyed,
                // the render view before the content view, the native contents after the view that
                // used it, and the native window last.
                contentViewClient.destroy();
                webView.removeView(contentView);
                webView.removeView(contentViewRenderView);
                contentViewRenderView.destroy();
                contentView.destroy();
                WebContentsFactory.destroyWebContents(webContentsAddress);
                nativeWindow.destroy();

                memoryReporter.dumpAll("afterWebViewDestroy");
            }
        });
    }

    @Override
    public void freeMemory() {
        memoryReporter.dumpAll("beforeFreeMemory");
        // The memory dumps on either side capture the effect of the core's freeMemory.
        contentView.getContentViewCore().freeMemory();
        memoryReporter.dumpAll("afterFreeMemory");
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        contentView.getContentViewCore().clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void clearSslPreferences() {
        contentView.getContentViewCore().clearSslPreferences();
    }

    @Override
    public String getTouchIconUrl() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
        return null;
    }


    @Override
    public void setNetworkType(String type, String subtype) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method setNetworkType");
    }

    @Override
    public void setFindIsUp(boolean newFindIsUp) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void notifyFindDialogDismissed() {
        contentView.getContentViewCore().notifyFindDialogDismissed();
    }

    @Override
    public void dumpDisplayTree() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void dumpDomTree(boolean externalFile) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void dumpRenderTree(boolean externalFile) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void dumpV8Counters() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void onShow() {
        contentView.onShow();
    }

    @Override
    public void onHide() {
        contentView.onHide();
    }

    @Override
    public void onPause() {
        // isPaused reflects only the latest onPause or onResume call; both also update the core's
        // tab-crashed flag before forwarding to the view.
        isPaused = true;
        contentView.getContentViewCore().updateTabCrashedFlag(true);
        contentView.onPause();
    }

    @Override
    public void onResume() {
        isPaused = false;
        contentView.getContentViewCore().updateTabCrashedFlag(true);
        contentView.onResume();
    }

    @Override
    public void onMoveToForeground() {
        contentView.onMoveToForeground();
    }

    @Override
    public void onMoveToBackground() {
        contentView.onMoveToBackground();
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // JavascriptInterface is passed as the annotation class argument of the core's
        // registration call, together with the object and its script name.
        contentView.getContentViewCore().addPossiblyUnsafeJavascriptInterface(object, name,
                JavascriptInterface.class);
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        contentView.getContentViewCore().removeJavascriptInterface(interfaceName);
    }

    @Override
    public void setWebChromeClient(AmazonWebChromeClient webChromeClient) {
        contentViewClient.setWebChromeClient(webChromeClient);
    }

    @Override
    public void setDownloadListener(final AmazonDownloadListener listener) {
        // A null listener installs a null download delegate, which clears whatever was set before;
        // setDownloadDelegate uses the same slot on the core, so the later of the two calls wins.
        ContentViewDownloadDelegate wrapper = null;
        if (listener != null) {
            wrapper = new ContentViewDownloadDelegate() {
                @Override
                public void requestHttpGetDownload(DownloadInfo downloadInfo) {
                    // The download metadata goes to the listener first. Then page-finished is
                    // posted for the download URL and, when there is an original URL, a started
                    // and a finished event for it; the handler delivers these in posting order.
                    listener.onDownloadStart(downloadInfo.getUrl(), downloadInfo.getUserAgent(),
                                             downloadInfo.getContentDisposition(),
                                             downloadInfo.getMimeType(), downloadInfo.getContentLength());
                    // We do not get a onPageStarted call, but need to update our status.
                    clientCallbackHandler.sendMessage(
                            clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_FINISHED,
                                    downloadInfo.getUrl()));
                    // The original url might have been redirected and updated so we notify this as well.
                    String originalUrl = getOriginalUrl();
                    // getOriginalUrl returns null for an empty URL, so no extra started and
                    // finished pair is posted in that case.
                    if (originalUrl != null) {
                        clientCallbackHandler.sendMessage(
                            clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_STARTED,
                                    originalUrl));
                        clientCallbackHandler.sendMessage(
                                clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_FINISHED,
                                        originalUrl));
                    }
                }

                @Override
                public void onDownloadStarted(String downloadFileName, String originalUrl) {
                    // For listener-based downloads both remaining callbacks only log.
                    Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                            new UnsupportedOperationException());
                }
                @Override
                public void onDangerousDownload(String fileName, int callbackId) {
                    Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                            new UnsupportedOperationException());
                }
            };
        }
        contentView.getContentViewCore().setDownloadDelegate(wrapper);
    }

    @Override
    public void setDownloadDelegate(final AmazonDownloadDelegate delegate) {
        // Shares the core's delegate slot with setDownloadListener; this variant also forwards
        // cookie and referer and reports the download start, and posts no page callbacks.
        ContentViewDownloadDelegate wrapper = null;
        if (delegate != null) {
            wrapper = new ContentViewDownloadDelegate() {
                @Override
                public void requestHttpGetDownload(DownloadInfo downloadInfo) {
                    delegate.requestHttpGetDownload(downloadInfo.getUrl(), downloadInfo.getUserAgent(),
                                             downloadInfo.getContentDisposition(),
                                             downloadInfo.getMimeType(), downloadInfo.getCookie(),
                                             downloadInfo.getReferer(), downloadInfo.getContentLength());
                }

                @Override
                public void onDownloadStarted(String filename, String mimeType) {
                    // The file name and second string are not passed to the delegate.
                    delegate.onDownloadStarted();
                }

                @Override
                public void onDangerousDownload(String fileName, int callbackId) {
                    Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                            new UnsupportedOperationException());
                }
            };
        }
        contentView.getContentViewCore().setDownloadDelegate(wrapper);
    }

    @Override
    public AmazonWebBackForwardList copyBackForwardList() {
        // Each call wraps the current navigation history in a new list object.
        NavigationHistory history = contentView.getContentViewCore().getNavigationHistory();
        return new EmbeddedWebBackForwardList(history);
    }

    @Override
    public AmazonWebBackForwardList restoreState(Bundle inState) {
        // Returns null for a null bundle, for a bundle missing either key, or when the view
        // already has history. Otherwise it restores the entries and current index into the core
        // and returns a new copy of the list.
        AmazonWebBackForwardList list = null;
        if (inState == null) {
            return null;
        }
        if (!inState.containsKey(BUNDLE_HISTORY_CURRENT_INDEX_KEY) ||
                        !inState.containsKey(BUNDLE_HISTORY_DATA_KEY)) {
                Log.w(TAG, "restoreState: Bundle does not contain saved history data");
                return null;
        }
        NavigationHistory navHistory = contentView.getContentViewCore().getNavigationHistory();
        // Restoring is allowed only into an empty history, so an existing session is never
        // overwritten.
        if (navHistory != null && navHistory.getEntryCount() > 0) {
            Log.w(TAG, "restoreState: Already have a history");
            return null;
        }

        int currentIndex = inState.getInt(BUNDLE_HISTORY_CURRENT_INDEX_KEY);
        // The cast is unchecked and relies on the list being what saveState stored under this key.
        ArrayList<byte[]> data =
                (ArrayList<byte[]>) inState.getSerializable(BUNDLE_HISTORY_DATA_KEY);
        contentView.getContentViewCore().restoreNavigationHistory(data, currentIndex);

        list = copyBackForwardList();

        return list;
    }

    @Override
    public void setWebBackForwardListClient(AmazonWebBackForwardListClient client) {
        contentViewClient.setWebBackForwardListClient(client);
    }

    @Override
    public AmazonWebView.HitTestResult getHitTestResult() {
        // The core's hit-test type, extra string and bounding rect are copied into the public
        // result type.
        ContentViewHitTestResult result = contentView.getHitTestResult();
        return new AmazonWebView.HitTestResult(
                result.getType(), result.getExtra(), result.getBoundingClientRect());
    }

    public void doHitTestAt(float x, float y) {
        contentView.doHitTestAt(x, y);
    }

    @Override
    public AmazonWebSettings getSettings() {
        return settings;
    }

    @Override
    public int getSolidColor() {
        return solidColor;
    }

    @Override
    public void clearHistory() {
        contentView.getContentViewCore().clearHistory();
    }

    @Override
    public int getProgress() {
        // Progress is read from the web contents delegate that contentViewClient provides.
        return contentViewClient.getWebContentsDelegate().getProgress();
    }

    @Override
    public void zoomIn() {
        contentView.getContentViewCore().zoomIn();
    }

    @Override
    public void goBackOrForward(int steps) {
        // The offset is relative to the current entry, as with canGoBackOrForward: negative steps
        // move back and positive steps move forward.
        contentView.getContentViewCore().goToOffset(steps);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Only the exact lowercase string base64 marks the data as base64; any other encoding,
        // null included, passes false.
        contentView.loadUrl(
                LoadUrlParams.createLoadDataParams(data, mimeType, "base64".equals(encoding)));
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        // The same encoding rule as loadData applies; baseUrl and historyUrl pass through
        // unchanged.
        contentView.loadUrl(LoadUrlParams.createLoadDataParamsWithBaseUrl(data, mimeType,
                "base64".equals(encoding), baseUrl, historyUrl));
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return contentView.getContentViewCore().canGoToOffset(steps);
    }

    private void saveWebArchiveInternal(
            String filename, final AmazonValueCallback<String> callback) {
        // A null filename, which is what auto-naming returns when it gives up, still completes the
        // callback, with null, on the UI thread. Otherwise the view writes MHTML to the file and
        // forwards the resulting path.
        if (filename == null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onReceiveValue(null);
                }
            });
        } else {
            contentView.generateMHTML(
                    filename,
                    new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String path) {
                            callback.onReceiveValue(path);
                        }
                    });
        }
    }

    @Override
    public void saveWebArchive(final String basename, boolean autoname,
                               final AmazonValueCallback<String> callback) {
        // Without autoname, basename is used as the full file name. With autoname, the file
        // probing in generateArchiveAutoNamePath runs on an AsyncTask background thread and the
        // save starts in onPostExecute.
        if (!autoname) {
            saveWebArchiveInternal(basename, callback);
        } else {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    // The original URL is read here on the background thread.
                    return generateArchiveAutoNamePath(getOriginalUrl(), basename);
                }

                @Override
                protected void onPostExecute(String result) {
                    saveWebArchiveInternal(result, callback);
                }
            }.execute();
        }
    }

    @Override
    public void clearView() {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "clearView Unsupported method");
    }

    public static String combine(String dir, String file) {
        // Joins the parts through File, which inserts the platform separator; for example dir /a/b
        // and file c.mht give /a/b/c.mht.
        File f = new File(new File(dir), file);
        return f.getPath();
    }

    // Based on the URL and a base (directory) name we determine a file path to store the archive.
    // The file name is based on the url if it is available. Otherwise a default name is used.
    // If the file already exists a numeric suffix is added.
    private static String generateArchiveAutoNamePath(String url, String baseName) {
        String name = null;
        // Generate base file name from url.
        if (url != null && !url.isEmpty()) {
            try {
                // Only the URL path is used, so query and fragment are dropped; a path
                // /docs/page.html gives page.html.
                String path = new URL(url).getPath();
                // Return content after last slash, if there is one
                int idx = path.lastIndexOf('/');
                // A path ending in a slash gives an empty name, and a URL with an empty path has
                // no slash at all; both end up with the default name below.
                if (idx >= 0) {
                    name = path.substring(idx + 1);
                }
            } catch (MalformedURLException e) {
                // fall through and use a default base name
            }
        }
        if (TextUtils.isEmpty(name)) {
            // We could not get base name from path so use a default
            name = "index";
        }

        // Try the plain name first, then add a numeric suffix
        String fullPath = combine(baseName, name + WEB_ARCHIVE_EXTENSION);
        // Candidates are checked in order: the plain name, then -1, -2 and so on. With this bound
        // the loop checks 99 candidates, the plain name and the suffixes 1 through 98, before it
        // gives up.
        final int MAX_AUTO_NAME_FILE_COUNT = 100;
        for (int i = 1; i < MAX_AUTO_NAME_FILE_COUNT; i++) {
            if (!new File(fullPath).exists()) {
                return fullPath;
            }
            fullPath = combine(baseName, name + "-" + i + WEB_ARCHIVE_EXTENSION);
        }

        // A null result makes saveWebArchiveInternal report null to the callback.
        Log.e(TAG, "Unable to auto generate archive name for path: " + baseName);
        return null;
    }

    @Override
    public void loadWebArchive(String url) {
        Log.e(EmbeddedWebViewDelegate.class.getName(), "Unsupported method",
                new UnsupportedOperationException());
    }

    // The offset along the vertical axis of the content.
    @Override
    public int getVerticalScrollOffset() {
        return contentView.getContentScrollY();
    }

    @Override
    protected Rect getContentViewportRect() {
        // Example: a scroll of (0, 300) px with a last-frame viewport of 1080 by 1500 px gives
        // Rect(0, 300, 1080, 1800); fractional pixels are truncated.
        ContentViewCore contentViewCore = contentView.getContentViewCore();
        RenderCoordinates rendrCoords = contentViewCore.getRenderCoordinates();
        // The viewport size is taken from the last frame.
        final int x = (int) rendrCoords.getScrollXPix();
        final int y = (int) rendrCoords.getScrollYPix();
        final int width = (int) rendrCoords.getLastFrameViewportWidthPix();
        final int height = (int) rendrCoords.getLastFrameViewportHeightPix();
        return new Rect(x, y, x + width, y + height);
    }

    @Override
    protected float getContentScale() {
        ContentViewCore contentViewCore = contentView.getContentViewCore();
        return contentViewCore.getScale();
    }

    @Override
    protected Rect fromPixelsToCSS(Rect rect) {
        // Each edge is converted on its own and truncated toward zero by the int cast.
        ContentViewCore contentViewCore = contentView.getContentViewCore();
        RenderCoordinates rendrCoords = contentViewCore.getRenderCoordinates();
        return new Rect((int) rendrCoords.fromPixToLocalCss(rect.left), (int) rendrCoords.fromPixToLocalCss(rect.top),
                (int) rendrCoords.fromPixToLocalCss(rect.right), (int) rendrCoords.fromPixToLocalCss(rect.bottom));
    }

    @Override
    protected int getContentOffsetY() {
        ContentViewCore contentViewCore = contentView.getContentViewCore();
        RenderCoordinates rendrCoords = contentViewCore.getRenderCoordinates();
        // Adds the container's on-screen y to the content offset in pixels; for example a
        // container at y 75 with an offset of 48.5 gives 123 after truncation.
        int[] location = new int[2];
        contentViewCore.getContainerView().getLocationOnScreen(location);
        float offset = location[1] + rendrCoords.getContentOffsetYPix();
        return (int) offset;
    }

    @Override
    public void setOverlayVideoMode(boolean enabled) {
        // Does nothing when there is no render view.
        if (contentViewRenderView != null) {
            contentViewRenderView.setOverlayVideoMode(enabled);
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        EmbeddedWebViewDelegate.class.getName();
        new UnsupportedOperationException();
    }

    @Override
    public void capturePicture(int snippetWidth,
                               int snippetHeight,
                               int imageWidth,
                               final AmazonPictureReadyListener listener) {
        // Calculate the rectangle before converting to relative location.
        RenderCoordinates rendCoord = contentView.getContentViewCore().getRenderCoordinates();
        // Snippet sizes are CSS values, converted to pixels and then to DIP, for a source rect
        // anchored at the origin; the output height is computed through scale from the snippet's
        // height-to-width ratio and imageWidth.
        Rect captureRect = new Rect(0, 0,
                (int) rendCoord.fromPixToDip(rendCoord.fromLocalCssToPix(snippetWidth)),
                (int) rendCoord.fromPixToDip(rendCoord.fromLocalCssToPix(snippetHeight)));
        int imageHeight = AmazonWebView.scale((float) snippetHeight / (float) snippetWidth, imageWidth);
        captureSnippet(captureRect, imageWidth, imageHeight, listener);
    }

    @Override
    public void captureSnippet(Rect srcRect,
                               int imageWidth,
                               int imageHeight,
                               final AmazonPictureReadyListener listener) {
        // Rejects negative origins, empty source rects and non-positive output sizes before the
        // snapshot machinery is touched; the listener must also be non-null.
        if ((srcRect.left < 0)
            || (srcRect.top < 0)
            || (srcRect.width() <= 0)
            || (srcRect.height() <= 0)
            || (imageWidth <= 0)
            || (imageHeight <= 0)) {
            throw new IllegalArgumentException("Invalid parameter values");
        }
        if (listener == null) {
            throw new IllegalArgumentException("AmazonPictureReadyListener cannot be null");
        }
        // The output size arrives in pixels and is converted to DIP for the snapshot taker, with
        // fractions truncated.
        int pictureWidth = (int) contentView.getContentViewCore().getRenderCoordinates().fromPixToDip(
                imageWidth);
        int pictureHeight = (int) contentView.getContentViewCore().getRenderCoordinates().fromPixToDip(
                imageHeight);
        try {
            // The listener gets the bitmap when the snapshot callback fires, or null at once when
            // captureSnapshot throws IllegalStateException.
            snapshotTaker.captureSnapshot(srcRect, pictureWidth, pictureHeight,
                    new SnapshotTaker.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap snapshot) {
                            listener.onPictureReady(snapshot);
                        }
                    });
        } catch (IllegalStateException ise) {
            // If the snapshot cannot be taken, just invoke the listener without a picture.
            listener.onPictureReady(null);
        }
    }
    @Override
    public void setAccessibilityFocusState(boolean focus) {
        contentView.getContentViewCore().setAccessibilityFocusState(focus);
    }

    @Override
    public void setFindListener(AmazonFindListener findListener) {
        contentViewClient.setFindListener(findListener);
    }

    @Override
    public SslCertificate getCertificate() {
        // A missing certificate gives null rather than an empty wrapper.
        X509Certificate cert = contentView.getContentViewCore().getCertificate();
        return cert == null ? null :  new SslCertificate(cert);
    }

    /**
    * Adds the "http://" protocol if the URL starts with "www." or contains no colon.
    * @param url
    * @return a sanitized URL
    */
     private static String sanitizeUrl(String url) {
       if (url != null && (url.startsWith("www.") || url.indexOf(":") == -1)) {
           url = "http://" + url;
       }
       return url;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return contentView.onTouchEvent(ev);
    }

    @Override
    public void setSelectPopupHandler(final AmazonSelectPopupHandler handler) {
        // Adapts the core's select popup callbacks to the handler and wraps the core's
        // SelectionResult, so the handler's select or cancel goes straight back to the core. The
        // handler is captured, so it must be non-null whenever a popup shows or hides.
        contentView.getContentViewCore().setSelectPopupHandler(new ContentViewSelectPopup() {

            @Override
            public void showSelectPopup(String[] items,
                    int[] enabled,
                    boolean multiple,
                    int[] selectedIndices,
                    final SelectionResult result) {
                AmazonSelectPopupResult amazonResult = new AmazonSelectPopupResult() {

                    @Override
                    public final void select(int[] indices) {
                        result.select(indices);
                    }

                    @Override
                    public final void cancel() {
                        result.cancel();
                    }
                };
                handler.showSelectPopup(items, enabled, multiple, selectedIndices, amazonResult);
            }

            @Override
            public void hideSelectPopup() {
                handler.hideSelectPopup();
            }
        });
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        return contentView.getContentViewCore().isIncognito();
    }

    public boolean isInsertionHandleVisible() {
        return contentView.getContentViewCore().isInsertionHandleVisible();
    }

    @VisibleForTesting
    public Printable createWebViewDelegatePrinter() {
        // Returns a new printer on each call; the printer reads the delegate's current state at
        // print time.
        return new WebViewDelegatePrinter();
    }

    /**
     * Reads the outer delegate's live fields, so a print after destroy returns false, because the
     * address is zero by then.
     */
    private class WebViewDelegatePrinter implements Printable {

        @Override
        public boolean print() {
            if (webContents == 0) {
                return false;
            }
            return PrintHelper.print(webContents);
        }

        @Override
        public String getTitle() {
            // Title fallback: the page title, then the URL, then the localized default title, each
            // used only when the one before it is empty.
            String title = EmbeddedWebViewDelegate.this.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = EmbeddedWebViewDelegate.this.getUrl();
                if (TextUtils.isEmpty(title)) {
                    title = webView
                            .getContext()
                            .getString(R.string.print_page_title);
                }
            }
            return title;
        }

    }

    @Override
    protected String getMimeType() {
        return contentView.getContentViewCore().getMimeType();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // Loads the URL as an HTTP POST carrying postData; unlike loadUrl, it does not sanitize
        // the URL or prime the intercept delegate.
        contentView.loadUrl(LoadUrlParams.createLoadHttpPostParams(url, postData));
    }

    @Override
    public void print() {
        // On devices without printing support getPrintingController throws, and the exception
        // reaches the caller.
        try {
            getPrintingController()
                    .startPrint(createWebViewDelegatePrinter(),
                            new PrintManagerDelegateImpl(webView.getContext()));
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }

    /**
     * Looks the method up by reflection on every call. A null lookup result or any reflective
     * failure gives false, and the failures are logged.
     */
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        try {
            Method m = Reflect.getOptionalMethod(Class.forName("org.chromium.content.browser.ContentView"),
                    "performAccessibilityAction", new Class[] { int.class, Bundle.class });
            if (m != null) {
                Object result = m.invoke(contentView, new Object[] { Integer.valueOf(action), arguments });
                // The reflected method's Boolean result is unboxed here.
                return ((Boolean) result).booleanValue();
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ContentView class not found", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "performAccessibilityAction is not public", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "performAccessibilityAction failed", e);
        }
        return false;
    }

    @Override
    protected AmazonWebHistoryItem getCurrentHistoryItem() {
        // When there is no current entry, null is returned rather than an empty item.
        ContentViewCore contentViewCore = contentView.getContentViewCore();
        NavigationEntry entry = contentViewCore.getCurrentNavigationEntry();
        return entry == null ? null : EmbeddedWebBackForwardList.createWebHistoryItem(entry);
    }

    @Override
    protected void getRenderingStats(final AmazonValueCallback<AmazonWebViewMetrics> callback) {
        // A null callback skips the request. Otherwise the core's stats arrive asynchronously:
        // each long stat becomes a Sample holding the value in its last argument, each double stat
        // a Sample holding it in its first, and these two maps fill the fifth and third slots of
        // the metrics, with the other three slots empty.
        if (callback != null) {
            contentView.getContentViewCore().getRenderingStats(
                    new ValueCallback<RenderingStats>() {
                        @Override
                        public void onReceiveValue(RenderingStats stats) {
                            Map<String,Long> lStats = stats.getLongValues();
                            Map<String,Double> dStats = stats.getDoubleValues();
                            Map<String,AmazonWebViewMetrics.Sample> lLongValues = new HashMap<String, AmazonWebViewMetrics.Sample>();
                            Map<String,AmazonWebViewMetrics.Sample> lDoubleValues = new HashMap<String, AmazonWebViewMetrics.Sample>();
                            for (String key : lStats.keySet()) {
                                lLongValues.put(key,
                                        new AmazonWebViewMetrics.Sample(0, 0, "", lStats.get(key).longValue()));
                            }
                            for (String key : dStats.keySet()) {
                                lDoubleValues.put(key,
                                        new AmazonWebViewMetrics.Sample(dStats.get(key).doubleValue(),
                                                0, "", 0L));
                            }
                            callback.onReceiveValue(new AmazonWebViewMetrics(Collections.<String,AmazonWebViewMetrics.Sample>emptyMap(),
                                    Collections.<String,String> emptyMap(),
                                    lDoubleValues,
                                    Collections.<String,AmazonWebViewMetrics.Sample>emptyMap(),
                                    lLongValues));
                        }
                    });
        }
    }

    /**
     * @return The width computed from the content.
     */
    @Override
    protected int getContentWidth() {
        // The horizontal scroll range serves as the content width; getContentHeight uses the
        // vertical range the same way.
        return contentView.getContentViewCore().computeHorizontalScrollRange();
    }

    /**
     * @return The height computed from the content.
     */
    @Override
    protected int getContentHeight() {
        return contentView.getContentViewCore().computeVerticalScrollRange();
    }

    @Override
    public AmazonVideoSettings getVideoSettings() {
        return videoSettings;
    }

    @Override
    public AmazonSecurityLevel getSecurityLevel() {
        // Computed from the current native address on each call.
        return SecurityLevelHelper.getSecurityLevel(webContents);
    }

    /**
     * Posts client callbacks so that they are delivered on the handler's thread.
     */
    private class ClientCallbackHandler extends Handler {
        /**
         * Message codes; message.obj carries a URL string for the first four and a
         * LoginRequestInfo for the login request.
         */
        public static final int MSG_ON_LOAD_RESOURCE = 1;
        public static final int MSG_ON_PAGE_STARTED = 2;
        public static final int MSG_ON_PAGE_FINISHED = 3;
        public static final int MSG_ON_HANDLE_EXTERNAL_PROTOCOL = 4;
        public static final int MSG_ON_RECEIVED_LOGIN_REQUEST = 5;

        @Override
        public void handleMessage(Message message) {
            // Messages that arrive while contentViewClient is null are dropped.
            if (contentViewClient == null) {
                // No client to forward the callback to.
                return;
            }
            switch (message.what) {
                case MSG_ON_LOAD_RESOURCE: {
                    String url = (String) message.obj;
                    contentViewClient.onLoadResource(url);
                    break;
                }
                case MSG_ON_PAGE_STARTED: {
                    String url = (String) message.obj;
                    contentViewClient.onPageStarted(url);
                    break;
                }
                case MSG_ON_PAGE_FINISHED: {
                    String url = (String) message.obj;
                    contentViewClient.onPageFinished(url);
                    break;
                }
                case MSG_ON_HANDLE_EXTERNAL_PROTOCOL: {
                    String url = (String) message.obj;
                    // The boolean result of shouldOverrideUrlLoading is not used for external
                    // protocols; only the notification is delivered.
                    contentViewClient.shouldOverrideUrlLoading(url);
                    break;
                }
                case MSG_ON_RECEIVED_LOGIN_REQUEST: {
                    LoginRequestInfo requestInfo = (LoginRequestInfo) message.obj;
                    contentViewClient.onReceivedLoginRequest(requestInfo.realm, requestInfo.account, requestInfo.args);
                    break;
                }
                default:
                    // Any other message code throws on the handler's thread.
                    throw new IllegalStateException("IoThreadClientHandler: unhandled message " + message.what);
            }
        }
    }

    /**
     * The intercept navigation delegate returns true if the client overrides the url loading,
     * otherwise it posts a page started callback to the client callback handler.
     */
    private class InterceptNavigationDelegateImpl implements InterceptNavigationDelegate {
        /**
         * URL recorded by loadUrl; the first navigation with the same URL clears it, so only that
         * navigation skips the override check.
         */
        private String mLastLoadUrlAddress;

        public void onUrlLoadRequested(String url) {
            mLastLoadUrlAddress = url;
        }

        @Override
        public boolean shouldIgnoreNavigation(NavigationParams nParams) {
            // A navigation that matches the remembered URL is allowed and clears it. Otherwise a
            // non-POST navigation whose transition type lacks the tested bit is offered to the
            // client, and a true answer cancels it. Every navigation that is not ignored gets a
            // page-started callback posted.
            boolean shouldIgnore = false;
            // Example: after loadUrl, the first navigation to that URL is not shown to the client;
            // a later navigation to the same URL is, because the memory was cleared.
            if (mLastLoadUrlAddress != null && mLastLoadUrlAddress.equals(nParams.url)) {
                mLastLoadUrlAddress = null;
            } else if ((nParams.pageTransitionType & 0x1000000) // forward/back navigation
                           != 0x1000000
                       && !nParams.isPost
                       && contentViewClient != null) {
                shouldIgnore = contentViewClient.shouldOverrideUrlLoading(nParams.url);
            }
            if (!shouldIgnore) {
                clientCallbackHandler.sendMessage(
                        clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_PAGE_STARTED, nParams.url));
            }
            return shouldIgnore;
        }
    }

    /**
     * Implements the ContentsIoThreadClient by delegating client attributes to this class.
     */
    private class IoThreadClientImpl extends ContentsIoThreadClient {

        @Override
        public int getCacheMode() {
            // Reads the cache mode from the current settings object, which activateWebContents may
            // have replaced.
            return getSettings().getCacheMode();
        }

        @Override
        public SimpleWebResourceResponse shouldInterceptRequest(String url) {
            // Runs on the IO thread. A null response lets the engine load the URL itself and posts
            // an onLoadResource callback for it; a response supplied by the client means no such
            // callback is posted.
            SimpleWebResourceResponse response = null;
            if (contentViewClient != null) {
                // The client gets called on the IO thread.
                response = contentViewClient.shouldInterceptRequest(url);
            }
            if (response == null) {
                clientCallbackHandler.sendMessage(
                        clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_LOAD_RESOURCE, url));
            }
            return response;
        }

        @Override
        public void onBeforeMainFrameUrlRequest(String url, String headers, Map sessionAttributes, Map headerMap) {
            // The shared request manager sees each main-frame request first, and the client after
            // it when one is set.
            UrlRequestManager.getInstance().onBeforeUrlRequest(url, headers, sessionAttributes, headerMap);
            if (contentViewClient != null) {
               contentViewClient.onBeforeMainFrameUrlRequest(url, headers, sessionAttributes, headerMap);
            }
        }

        @Override
        public void onCompletedUrlRequest(String url, String statusLine, Map sessionAttributes, boolean isSuccess) {
            // Completion also goes to the manager before the client; statusLine and isSuccess go
            // only to the client.
            UrlRequestManager.getInstance().onCompletedUrlRequest(url, sessionAttributes);
            if (contentViewClient != null) {
                contentViewClient.onCompletedUrlRequest(url, statusLine, sessionAttributes, isSuccess);
            }
        }

        @Override
        public void handleExternalProtocol(String url) {
            // External protocols are only posted to the client, through shouldOverrideUrlLoading
            // on the handler's thread.
            clientCallbackHandler.sendMessage(
                    clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_HANDLE_EXTERNAL_PROTOCOL, url));
        }

        @Override
        public void newLoginRequest(String realm, String account, String args) {
            // The three strings travel in one LoginRequestInfo because a Message carries a single
            // obj.
            LoginRequestInfo request = new LoginRequestInfo(realm, account, args);
            clientCallbackHandler.sendMessage(
                    clientCallbackHandler.obtainMessage(ClientCallbackHandler.MSG_ON_RECEIVED_LOGIN_REQUEST, request));
        }
    }

    /**
     * The web contents manager delegate
     */
    private class EmbeddedWebContentsManagerDelegate implements ContentViewCore.WebContentsManagerDelegate {
        @Override
        public void swapWebContents(int contents) {
            // Stores the new address, widened to long, drops the old observer, then rebuilds all
            // per-contents state through activateWebContents.
            long oldContents = webContents;
            webContents = contents;
            contentViewClient.clearWebContentsObserver();
            activateWebContents(contents);
        }
    }

    /**
     * Immutable holder that carries the login request fields through the handler.
     */
    private static class LoginRequestInfo {
        final String realm;
        final String account;
        final String args;

        LoginRequestInfo(String realm, String account, String args) {
            this.realm = realm;
            this.account = account;
            this.args = args;
        }
    }

    @Override
    public void warmUpRenderProcess(Context context) {
        // A null context does nothing. The application-context assert is checked only when
        // assertions are enabled, and the warm-up runs on a new thread so the caller does not wait
        // for it.
        if (context != null) {
            assert (context == context.getApplicationContext());
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ChildProcessLauncher.warmUp(context);
                        }
                    })
                    .start();
        }
    }

    @Override
    public void exitFullscreen() {
        contentView.getContentViewCore().exitFullscreen();
    }

    /**
     * Null until enableNitro succeeds; onSip and onSipResult do nothing while it is null.
     */
    private NitroHandler mNitroHandler;

    public NitroHandler enableNitro() {
        // Creates the handler at most once. If the constructor throws
        // UnsupportedOperationException, null is returned and the next call tries again.
        if (mNitroHandler == null) {
            try {
                mNitroHandler = new NitroHandler(webView, context.getApplicationContext(), contentView);
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, "Nitro feature failed to initialize: " + e);
            }
        }

        return mNitroHandler;
    }

    public void onSip(float x, float y, final int sipSessionId) {
        if (mNitroHandler == null) {
            return;
        }
        contentView.onSip(x, y, sipSessionId);
    }

    public void onSipResult(boolean isTextField, final Rect offsetRect, final int sipSessionId) {
        if (mNitroHandler == null) {
            return;
        }

        // A null rect reports the flow as finished with no rect and no snippet.
        if (offsetRect == null) {
            mNitroHandler.onSipFlowResult(true, null, sipSessionId, null);
            return;
        }

        // The offset rect is scaled by the page scale into pixels, clamped to the last-frame
        // viewport, converted to DIP and captured at its own size. Example: (10, 20, 110, 70) at
        // scale 2 gives (20, 40, 220, 140), which a 200 by 300 px viewport clamps to (20, 40, 200,
        // 140).
        RenderCoordinates rendCoord = contentView.getContentViewCore().getRenderCoordinates();
        float scale = contentView.getContentViewCore().getScale();
        // Rescale the rect by the content scale into physical pixels
        Rect screenRect = new Rect(0, 0,
                rendCoord.getLastFrameViewportWidthPixInt(),
                rendCoord.getLastFrameViewportHeightPixInt());

        final Rect scaledRect = new Rect(
                Math.round((float)offsetRect.left * scale),
                Math.round((float)offsetRect.top * scale),
                Math.round((float)offsetRect.right * scale),
                Math.round((float)offsetRect.bottom * scale));

        // After scaling the rect can be slightly outside the actual viewport,
        // so clamp it to the viewport.
        scaledRect.intersect(screenRect);

        // Convert to DIP
        Rect captureRect = new Rect(
            (int) rendCoord.fromPixToDip(scaledRect.left),
            (int) rendCoord.fromPixToDip(scaledRect.top),
            (int) rendCoord.fromPixToDip(scaledRect.right),
            (int) rendCoord.fromPixToDip(scaledRect.bottom));

        try {
            // An empty capture rect makes captureSnippet throw IllegalArgumentException, which is
            // caught below; on success the pixel rect, not the DIP rect, is reported together with
            // the bitmap.
            captureSnippet(captureRect, captureRect.width(), captureRect.height(), new AmazonPictureReadyListener() {
                @Override
                public void onPictureReady(Bitmap snippet) {
                    // The handler is checked again inside the callback before it is used.
                    if (mNitroHandler != null) {
                        mNitroHandler.onSipFlowResult(true, scaledRect, sipSessionId, snippet);
                    }
                }
            });
        } catch (IllegalArgumentException ex) {
            // Failed to capture the snippet, just notify with a null snippet
            mNitroHandler.onSipFlowResult(true, null, sipSessionId, null);
        }
    }
}
