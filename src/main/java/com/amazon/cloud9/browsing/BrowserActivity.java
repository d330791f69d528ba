/*
 * Hosts the main browser screen and splits Android's lifecycle into two phases. The real callbacks
 * only record state flags and show a loading layout or a cold-slip screenshot view. The heavy
 * setup runs once, after the window first gains focus and the screenshots have loaded, and then
 * replays whichever deferred create, start, resume and focus steps the flags still call for. From
 * then on, each lifecycle callback forwards to its deferred counterpart, and interceptors may
 * claim it first. Intents, typed input and page links pass through BrowserIntentHandler into
 * loadUrlForIntent, which picks or creates a tab in TabManager. A persisted health flag records
 * whether tab state was saved, and it decides whether tabs are restored silently or after a
 * prompt.
 */
package com.amazon.cloud9.browsing;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitErrorListener;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.LazyApplicationInitializingActivity;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.PersistentFlag;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Reflect;
import com.amazon.cloud9.ShowToastEvent;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.TabletBrowserApplication;
import com.amazon.cloud9.URICache;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.WindowMode;
import com.amazon.cloud9.about.AboutActivity;
import com.amazon.cloud9.about.CloudStatusActivity;
import com.amazon.cloud9.about.FaizalActivity;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.animation.ParabolaInterpolator;
import com.amazon.cloud9.animation.SigmoidInterpolator;
import com.amazon.cloud9.cache.HttpCacheExperimentManager;
import com.amazon.cloud9.cms.CMSClient;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.demo.DemoActivityInterceptor;
import com.amazon.cloud9.downloads.DownloadCompletedPopup;
import com.amazon.cloud9.downloads.Downloads;
import com.amazon.cloud9.event.BinderDeathEvent;
import com.amazon.cloud9.event.BinderErrorEvent;
import com.amazon.cloud9.event.BookmarkAddedEvent;
import com.amazon.cloud9.event.BrowserNavigationRequestedEvent;
import com.amazon.cloud9.event.CreateWindowEvent;
import com.amazon.cloud9.event.DefaultVideoPosterRequest;
import com.amazon.cloud9.event.DownloadCompletedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.LibraryMismatchEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.ShouldOverrideUrlLoadingRequest;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.TabImmersionPausedEvent;
import com.amazon.cloud9.event.TabImmersionResumedEvent;
import com.amazon.cloud9.event.TabLimitExceededEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.VideoLoadingProgressViewRequest;
import com.amazon.cloud9.event.WebViewThumbnailRequest;
import com.amazon.cloud9.geolocation.SystemAllowGeolocationOrigins;
import com.amazon.cloud9.idle.AnyTabLoadingIdleChecker;
import com.amazon.cloud9.idle.BrowserIdleMemoryChecker;
import com.amazon.cloud9.idle.BrowserIdleNetworkChecker;
import com.amazon.cloud9.idle.CurrentTabLoadingIdleChecker;
import com.amazon.cloud9.immersion.ImmersionStylesPopup;
import com.amazon.cloud9.metrics.BrowserMetricsManager;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.WebViewMetricsCollector;
import com.amazon.cloud9.navigation.SearchActivity;
import com.amazon.cloud9.navigation.TitleBarContextMenu;
import com.amazon.cloud9.net.ConnectivityReceiver;
import com.amazon.cloud9.net.HttpAuthenticationPrompt;
import com.amazon.cloud9.net.SslErrorPrompt;
import com.amazon.cloud9.net.SsoAuthenticationPrompt;
import com.amazon.cloud9.pageprofile.OffCloudPreconnectManager;
import com.amazon.cloud9.pageprofile.PageProfileManager;
import com.amazon.cloud9.pageprofile.PrefetchManager;
import com.amazon.cloud9.preference.Cloud9PreferenceActivity;
import com.amazon.cloud9.proxy.BrowserProxyManager;
import com.amazon.cloud9.proxy.OnCloudDomainsManager;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.search.SearchEngine;
import com.amazon.cloud9.search.SearchEngines;
import com.amazon.cloud9.silkscreen.SilkScreenBrowserActivityInterceptor;
import com.amazon.cloud9.silkscreen.SilkScreenContext;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.storage.InternalStorageChecker;
import com.amazon.cloud9.storage.WebStorageFullNotificationObserver;
import com.amazon.cloud9.tabs.TabContextMenu;
import com.amazon.cloud9.tutorial.JitTutorial;
import com.amazon.cloud9.tutorial.JitTutorialStep;
import com.amazon.cloud9.tutorial.JitTutorials;
import com.amazon.cloud9.useragent.UserAgent;
import com.amazon.cloud9.widget.AlertDialogs;
import com.amazon.cloud9.widget.ColdSlipView;
import com.amazon.cloud9.widget.CompoundFragmentActivity;
import com.amazon.cloud9.FileChooser;
import com.amazon.cloud9.widget.Menus;
import com.amazon.cloud9.widget.MultipleContextMenuListener;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getApplicationContext is narrowed to TabletBrowserApplication with a cast, so this activity must
 * run inside that application class or the first call throws ClassCastException.
 */
public class BrowserActivity extends CompoundFragmentActivity implements LazyApplicationInitializingActivity {

    /**
     * These are the property values and the time-metric name that reportDeferredCreateDuration
     * writes for each deferred create.
     */
    public static final String METRIC_SOURCE = "BrowserActivity";
    public static final String ON_DEFERRED_CREATE_OPERATION = "onDeferredCreate";
    public static final String ON_DEFERRED_CREATE_DURATION_METRIC = "OnDeferredCreate Duration";

    /*
     * Developer knob that disables restoring tabs.
     */
    private static final String NEVER_RESTORE_TABS_PROPERTY = "cloud9_never_restore_tabs";

    /*
     * A persistable flag that records whether the app shut down normally at the last time it was in
     * the stop state.
     */
    private static final String HEALTHY_PERSISTENT_FLAG_NAME = "WAS_HEALTHY_ON_PAUSE";

    /*
     * String keys for checking settings to see if magnification is enabled
     */
    private static final String MAGNIFICATION_STATUS = "accessibility_display_magnification_enabled";

    /**
     * used for the intent sent for testing
     */
    public static final String SHOW_TUTORIAL_MESSAGE = "SHOW_TUTORIAL";

    private static final Logger log = LoggerFactory.getLogger(BrowserActivity.class);

    /** Used so we can get unique request codes for activities */
    private static int incrementingRequestCode = 0;

    /**
     * Returns the next value of a static counter that starts at 0. The four request-code constants
     * below call it during class initialization in declaration order, so they receive 0, 1, 2 and
     * 3, and any later caller receives 4 onward.
     */
    public static int newRequestCode() {
        return incrementingRequestCode++;
    }

    /**
     * onActivityResult matches incoming results against these codes. Pages and bookmarks results
     * take the same path, and the demo code is handed to the demo interceptor when it is built.
     */
    private static final int REQUEST_PAGES_PAGE = newRequestCode();
    private static final int REQUEST_BOOKMARKS_PAGE = newRequestCode();
    private static final int REQUEST_CHOOSE_FILE = newRequestCode();
    private static final int REQUEST_DEMO = newRequestCode();

    /**
     * The application builds this in onDeferredCreate. isFullscreen, getWindowMode and
     * requestWindowMode dereference it without a null check, so they may only be called after
     * deferred setup.
     */
    private BrowserSystemUIController systemUIController;

    /**
     * Stays null until onDeferredCreate. onKeyDown and onDeferredWindowFocusChanged check for
     * null; the other users assume deferred setup has run.
     */
    private BrowserSoftkeys browserSoftkeys;

    @CheckForNull
    public AmazonWebView getCurrentWebView() {
        // Returns null both before deferred setup has created the TabManager and when no tab is
        // current.
        return tabs != null ? tabs.getCurrentWebView() : null;
    }

    public TabManager getTabManager() {
        return tabs;
    }

    @CheckForNull
    public Tab getCurrentTab() {
        // Follows the same null rule as getCurrentWebView: null before the TabManager exists, or
        // when no tab is selected.
        return tabs != null ? tabs.getCurrentTab() : null;
    }

    /**
     * Returns false, not an error, when the TabManager does not exist yet or no tab is selected.
     */
    public boolean isLoadingCurrentTab() {
        if (tabs != null) {
            Tab tab = tabs.getCurrentTab();
            if (tab != null) {
                return tab.isLoading();
            }
        }
        return false;
    }

    /**
     * Returns the activity-scoped child of the application's event manager, which is created in
     * onCreate; before onCreate the result is null.
     */
    public EventManager getEventManager() {
        return eventManager;
    }

    // Event Listeners
    private SslErrorPrompt.SslErrorEventListener sslErrorEventListener;
    /**
     * Created in onCreate, but registered on the application event manager only in
     * onDeferredCreate. onDestroy unregisters it when it is non-null.
     */
    private ApplicationEventListener applicationEventListener;

    private BrowserView browserView;
    /**
     * Decoded lazily on first request and then kept for the activity's lifetime.
     */
    private Bitmap defaultVideoPoster;
    /**
     * Root content view. onCreate sets it only when cold slips are enabled and the last stop was
     * healthy; otherwise onDeferredCreate builds one without screenshots.
     */
    private ColdSlipView coldSlipView;
    /**
     * Gates the deferred lifecycle, because onWindowFocusChanged waits on it. When no screenshots
     * are loading, it is an already-succeeded future, so the wait ends at once.
     */
    private AsyncFuture<Void> coldSlipScreenshotLoadFuture;
    private WakeLockManager wakeLockManager;
    /**
     * In-memory mirror of the persisted flag. setHealthyOnStop writes storage only when this value
     * changes, so the two must stay in step.
     */
    private boolean wasHealthyOnStop;
    private BrowserProxyManager proxyManager;
    private ProxyClient proxyClient;

    /**
     * Stays null unless the last shutdown left unsaved tabs and the restore prompt was shown.
     */
    private AlertDialog maybeRestoreTabsDialog;

    /**
     * Created on first use by getImmersionStylesMenu; the dismiss and showing checks tolerate
     * null.
     */
    private PopupWindow immersionStylesMenu;

    // Event manager for events related to this activity
    private EventManager eventManager;

    /**
     * Dereferences coldSlipView. When onCreate showed the loading layout instead, that view exists
     * only after deferred setup.
     */
    public boolean isSidePanelShowing() {
        return coldSlipView.isSidePanelShowing();
    }

    @Override
    public TabletBrowserApplication getApplicationContext() {
        // The cast relies on the manifest declaring the tablet application class.
        return (TabletBrowserApplication) super.getApplicationContext();
    }

    @VisibleForTesting
    public BrowserSoftkeys getSoftkeyManager() {
        return browserSoftkeys;
    }

    /**
     * Set to true in onPrepareOptionsMenu, only when a tab exists, and to false in
     * onOptionsMenuClosed. requestWindowMode treats an open menu like window focus.
     */
    private boolean isOptionsMenuOpen = false;

    /**
     * Set exactly once, at the start of onDeferredLifecycle. Every lifecycle callback checks it to
     * decide whether to run its deferred counterpart now or leave it to the replay.
     */
    private boolean isDeferredLifecycleFinished = false;
    /*
     * These lifecycle flags are initialized to true,
     * meaning that the activity starts as destroyed/paused/stopped
     * until the matching lifecycle callbacks clear them.
     */
    private boolean isActivityDestroyed = true;
    /**
     * Example: if the activity was created, started and resumed before the screenshots loaded, all
     * three flags are false and the replay runs create, start, resume and focus. If it was stopped
     * in the meantime, only create runs.
     */
    private boolean isActivityPaused = true;
    private boolean isActivityStopped = true;
    /**
     * Succeeds once, after any replayed deferred steps have returned. It succeeds even when the
     * activity was destroyed first and nothing was replayed.
     */
    private final AsyncFutureTask<Void> deferredLifecycleCompleteFuture =
            new AsyncFutureTask<Void>(log);

    /**
     * The application-wide event manager. ApplicationEventListener is registered here rather than
     * on the activity's child manager.
     */
    private EventManager applicationEventManager;

    // Tracks whether the nav menu tutorial has been seen already
    private boolean hasSeenNavMenuTutorial = true;

    // Tracks whether the options menu tutorial has been seen already
    private boolean hasSeenOptionsMenuTutorial = true;

    // A listener for nav menu tutorial status
    private final JitTutorials.JitTutorialHasSeenListener navMenuTutorialHasSeenListener =
            new JitTutorials.JitTutorialHasSeenListener() {
                // Stores the persisted seen state and tries to show the tutorial at once.
                // maybeShowNavMenuTutorial returns early when its target views are not laid out
                // yet, so later events retry it.
                @Override
                public void onHasSeenRetrieved(boolean hasSeen) {
                    hasSeenNavMenuTutorial = hasSeen;
                    maybeShowNavMenuTutorial();
                }
            };

    // A listener for options menu tutorial status
    private final JitTutorials.JitTutorialHasSeenListener optionsMenuTutorialHasSeenListener =
            new JitTutorials.JitTutorialHasSeenListener() {
                // Same pattern for the options menu tutorial. Its many preconditions usually make
                // this first attempt return early, and tab-selected and page-finished events retry
                // it.
                @Override
                public void onHasSeenRetrieved(boolean hasSeen) {
                    hasSeenOptionsMenuTutorial = hasSeen;
                    maybeShowOptionsMenuTutorial();
                }
            };
    // The id of tab, for metric use
    private long tabId = 0L;

    /**
     * Each of these is created in onDeferredCreate and released by onDestroy during the deferred
     * teardown.
     */
    private OffCloudPreconnectManager preconnectManager;
    private PageProfileManager pageProfileManager;
    private PrefetchManager prefetchManager;
    private HttpCacheExperimentManager httpCacheExperimentManager;

    // The Cloud9 Activity Interceptor List
    private ShortCircuitingActivityLifecycleInterceptor interceptors;

    /**
     * browserView is assigned before this listener is registered with SearchManager in
     * onDeferredCreate, so the dismiss callback always finds it set.
     */
    private final SearchManager.OnDismissListener onSearchDismissListener = new SearchManager.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Revert toolbars when search dialog is no longer visible
            browserView.show();
        }
    };

    /**
     * Multiplexer that receives every context-menu callback. The browser, title-bar and tab menus
     * are added in that order during deferred setup, and an item no menu claims is logged as an
     * error.
     */
    private MultipleContextMenuListener contextMenus;
    /**
     * Null until onDeferredCreate. A few getters guard against that, but most methods assume
     * deferred setup has run.
     */
    private TabManager tabs;
    private FileChooser fileChooser;
    private View videoProgressView;
    private WebStorageFullNotificationObserver webStorageFullObserver;
    private ConnectivityReceiver connectivityReceiver;
    private SystemAllowGeolocationOrigins systemAllowGeolocationOrigins;
    /**
     * Built in the constructor, so intents can be handed to it in onCreate before any tab exists;
     * its callbacks reach tabs only when they fire.
     */
    private final BrowserIntentHandler intentHandler;
    private BrowserMetricsManager metricsManager;

    /**
     * Wires the intent handler to callbacks that route back into this activity. The callbacks read
     * tabs when invoked, so they work only after the TabManager has been created.
     */
    public BrowserActivity() {
        this.intentHandler = new BrowserIntentHandler(new BrowserIntentHandler.IntentHandlerCallback() {

            @Override
            public void switchToEmptyTab() {
                // Prefers reusing the newest empty tab. A new tab is created only when
                // maybeSwitchToNewestEmptyTab reports that it found none.
                if (!tabs.maybeSwitchToNewestEmptyTab()) {
                    tabs.createNewTab();
                }
            }

            @Override
            public void loadUrlForIntent(BrowserIntent intent, String uri) {
                BrowserActivity.this.loadUrlForIntent(intent, uri);
            }

            @Override
            public void loadSearch(BrowserIntent intent, @CheckForNull String query, boolean tryHandlerUrl) {
                BrowserActivity.this.loadSearch(intent, query, tryHandlerUrl);
            }

            @Override
            public void switchToTab(long tabId) {
                tabs.switchToTab(tabId);
            }
        });
    }

    @Override
    public BrowserIntent getIntent() {
        // Each call wraps whatever intent is currently stored, including one set by onNewIntent,
        // so callers always get the BrowserIntent accessors.
        return BrowserIntent.fromIntent(super.getIntent());
    }

    /**
     * Does its work at most once. The flag is set first, so repeated posts from several focus
     * gains do nothing. The steps are then replayed in Android's order, stopping at the first
     * phase the activity has already left; a destroyed activity gets no replay at all.
     */
    private void onDeferredLifecycle() {
        log.info("onDeferredLifecycle");
        if (!isDeferredLifecycleFinished) {
            isDeferredLifecycleFinished = true;

            if (!isActivityDestroyed) {
                onDeferredCreate();
                if (!isActivityStopped) {
                    onDeferredStart();
                    if (!isActivityPaused) {
                        onDeferredResume();
                        onDeferredWindowFocusChanged(hasWindowFocus());
                    }
                }
            }

            // Listeners waiting on deferred setup are released here, in every case, after any
            // replayed steps have returned.
            deferredLifecycleCompleteFuture.succeed(null);
        }
    }

    /**
     * Decodes the new-tab background in doInBackground, off the main thread, and sets it as the
     * window background in onPostExecute on the main thread. onConfigurationChanged later replaces
     * it with the application's drawable for the new configuration.
     */
    private void setWindowBackground() {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return BitmapFactory.decodeResource(getResources(), R.drawable.new_tab_background);
            }

            @Override
            protected void onPostExecute(Bitmap backgroundBitmap) {
                getWindow().setBackgroundDrawable(
                        new BitmapDrawable(getResources(), backgroundBitmap));
            }

        }.execute();
    }

    /**
     * Runs the heavy setup in a fixed order, and later steps depend on earlier ones. The proxy
     * client feeds several managers, TabManager needs the page profile manager, and tab restore
     * needs browserView. The wake-lock manager and the idle checkers wrap the TabManager. The
     * elapsed time is reported as a metric at the end.
     */
    private void onDeferredCreate() {
        log.info("onDeferredCreate");

        // System.nanoTime is monotonic, so the measured duration is not affected by wall-clock
        // changes during setup.
        final long deferredCreateStartTime = System.nanoTime();

        // The background is only loaded asynchronously here; it may appear after the rest of
        // deferred setup has finished.
        setWindowBackground();

        // Create multiplexer for menu item selection.
        this.contextMenus = new MultipleContextMenuListener();

        // Initialize the application, if needed
        getApplicationContext().initializeIfNeeded();

        // Create Interceptors
        interceptors = new ShortCircuitingActivityLifecycleInterceptor(
                new InternalStorageChecker(this, 10 * 1024 * 1024),
                new DemoActivityInterceptor(this, REQUEST_DEMO));


        // When this feature flag is on, one more interceptor joins the storage and demo ones, and
        // the application may then append its own.
        if (BrowserUiFeatures.ENABLE_SILKSCREEN) {
            interceptors.add(new SilkScreenBrowserActivityInterceptor(this));
        }
        getApplicationContext().addBrowserActivityInterceptors(this, interceptors);
        // An interceptor returning true skips the rest of setup, leaving managers, tabs and
        // listeners unset. onDestroy asks the interceptors again before tearing anything down.
        if (interceptors.onCreate()) {
            return;
        }

        // Registered before TabManager creates any WebViews so that binder errors are reported.
        eventManager.register(new BrowserObserver());
        // Turns the engine's global error callbacks into events on this activity's event manager.
        // onDestroy clears the listener by setting null.
        AmazonWebKitFactories.getDefaultFactory().setWebKitErrorListener(new AmazonWebKitErrorListener() {
            @Override
            public void onBinderError(Exception exception) {
                eventManager.fire(new BinderErrorEvent(exception));
            }

            @Override
            public void onLibraryMismatch(int nativeLibraryBuildId, int wSResourcesBuildId) {
                eventManager.fire(new LibraryMismatchEvent(nativeLibraryBuildId, wSResourcesBuildId));
            }

            @Override
            public void onBinderDeath() {
                eventManager.fire(new BinderDeathEvent());
            }
        });

        // A false flag means tab state was not saved at the last stop. The metrics collectors
        // therefore mark this session as recovering from a crash.
        if (!wasHealthyOnStop) {
            WebViewMetricsCollector.flagAsCrashRecovery();
            FluidityMetricsReporter.flagAsCrashRecovery();
        }

        // A single proxy client is shared by the metrics, page profile, prefetch and proxy
        // managers created below.
        this.proxyClient = new ProxyClient(this);
        // Initialize browser cache
        new BrowserCacheManager(getApplicationContext(), eventManager);
        // Intialize metricsManager
        this.metricsManager = new BrowserMetricsManager(getApplicationContext(), eventManager, proxyClient);
        // Initialize PageProfileManager
        this.pageProfileManager = new PageProfileManager(proxyClient, eventManager, getApplicationContext());
        // Initialize OffCloudPreconnectManager
        this.preconnectManager = new OffCloudPreconnectManager(eventManager, getApplicationContext());
        // Initialize PrefetchManager
        this.prefetchManager = new PrefetchManager(proxyClient, eventManager, getApplicationContext());
        // Initialize HttpCacheExperimentManager
        this.httpCacheExperimentManager = new HttpCacheExperimentManager(getApplicationContext()
                .getEventManager(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        Downloads.attachDownloadDelegates(this);

        contextMenus.add(new BrowserContextMenu(this));

        // File-picker results come back through onActivityResult under REQUEST_CHOOSE_FILE and are
        // passed to this chooser.
        this.fileChooser = new FileChooser(this, eventManager, REQUEST_CHOOSE_FILE);

        this.proxyManager = new BrowserProxyManager(
                proxyClient,
                WebViewSettings.getInstance(),
                eventManager,
                BrowserApplication.fromAndroidContext(this),
                URICache.getInstance(),
                BrowserApplication.fromAndroidContext(this).getSlipstreamManager(),
                AccountRegistrationManager.getInstance());
        // Created after BrowserObserver and the error listener are registered, so events fired
        // while web views are built reach them.
        tabs = TabManager.create(this, eventManager, pageProfileManager,
                getApplicationContext().getUserAgentManager(), getApplicationContext().getMetricsFactory());
        this.browserSoftkeys = getApplicationContext().newBrowserSoftkeys(this, eventManager);
        this.systemUIController = getApplicationContext().newBrowserSystemUIController(this);

        // This is null when onCreate showed the loading layout instead of a cold slip. A
        // screenshot-less view then replaces that layout so browserView can be fetched from it.
        if (coldSlipView == null) {
            // Cold slips are disabled or no screen shot exists/is valid.
            coldSlipView = new ColdSlipView(this, false);
            setContentView(coldSlipView);
        }

        // Fetch and keep a reference to the browser view.
        browserView = coldSlipView.showBrowserView();

        // Create context menus and set up the browser
        contextMenus.add(new TitleBarContextMenu(this));

        // Register for dismiss listener
        ((SearchManager) getSystemService(SEARCH_SERVICE)).setOnDismissListener(onSearchDismissListener);
        contextMenus.add(new TabContextMenu(this));
        // Must come after browserView is fetched, because the restore prompt hides the view and
        // handleIntent shows it again.
        maybeRestoreTabs();

        connectivityReceiver = new ConnectivityReceiver(this);

        // Takes the TabManager; onResume and onPause forward to it.
        wakeLockManager = new WakeLockManager(this, tabs);

        systemAllowGeolocationOrigins = new SystemAllowGeolocationOrigins(getApplicationContext());
        // Started here and stopped in onDestroy.
        systemAllowGeolocationOrigins.start();

        sslErrorEventListener = new SslErrorPrompt.SslErrorEventListener();
        // Kept in a field so that onDestroy can unregister it. The three prompts below register
        // themselves and are not referenced afterwards.
        eventManager.register(sslErrorEventListener);
        new HttpAuthenticationPrompt(this, eventManager);
        new SsoAuthenticationPrompt(this, eventManager);
        new FormResubmissionPrompt(this);

        // From here on, toasts, bookmark additions and finished downloads from anywhere in the
        // application reach this activity.
        applicationEventManager.register(applicationEventListener);

        webStorageFullObserver = new WebStorageFullNotificationObserver(this,
                getApplicationContext().getEventManager());

        // Four idle checkers are added here, and onDestroy removes the same four classes by class.
        getApplicationContext().getBrowserIdleManager().addBrowserIdleChecker(new CurrentTabLoadingIdleChecker(tabs));
        getApplicationContext().getBrowserIdleManager().addBrowserIdleChecker(new AnyTabLoadingIdleChecker(tabs));
        getApplicationContext().getBrowserIdleManager()
                .addBrowserIdleChecker(new BrowserIdleMemoryChecker(getApplicationContext()));
        getApplicationContext().getBrowserIdleManager().addBrowserIdleChecker(new BrowserIdleNetworkChecker());

        reportDeferredCreateDuration(System.nanoTime() - deferredCreateStartTime);
    }

    /**
     * Builds one metrics record carrying operation and source properties and the duration in
     * nanoseconds, ends the unit of work and closes the record. Example: a deferred create lasting
     * 250,000,000 ns is recorded as 0.25 s.
     */
    private void reportDeferredCreateDuration(final long durationNanos) {
        final MetricsFactory metricsFactory = getApplicationContext().getMetricsFactory();
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty(
                "Operation", ON_DEFERRED_CREATE_OPERATION);
        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addTime(
                ON_DEFERRED_CREATE_DURATION_METRIC,
                durationNanos,
                MetricsConstants.NANOSECONDS);
        MetricsUtil.endUnitOfWork(metrics, durationNanos);
        metrics.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // reset the background to null
        getWindow().setBackgroundDrawable(null);
        final Drawable background = ((TabletBrowserApplication) getApplication())
                .getEmptyTabBackground(newConfig);
        getWindow().setBackgroundDrawable(background);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Does only cheap work here: it creates the activity's event manager, reads the persisted
        // health flag, shows a screenshot view or a loading layout, hands the launch intent to the
        // intent handler and starts the tutorial checks. Everything else waits for
        // onDeferredLifecycle.
        log.info("onCreate");

        /*
         * This flag should be reset unconditionally regardless of whether the state exists.
         * Otherwise, in the case of restoring previous state, onDestroy() wouldn't have a reliable flag to
         * read.
         */
        isActivityDestroyed = false;
        super.onCreate(savedInstanceState); // Let fragment manager do its job.

        // Create and register the eventManager
        this.applicationEventManager = getApplicationContext().getEventManager();
        // As a child of the application's event manager, it keeps events fired by tabs and prompts
        // scoped to this activity.
        this.eventManager = applicationEventManager.createChild();

        // initialize the event listeners for this specific activity.
        this.applicationEventListener = new ApplicationEventListener();
        // Read once per creation. This value picks the cold-slip path below and the silent-restore
        // path in maybeRestoreTabs.
        this.wasHealthyOnStop = new PersistentFlag(this, HEALTHY_PERSISTENT_FLAG_NAME).get();

        // Acquire snapshot if it exists.
        if (BrowserUiFeatures.ENABLE_COLD_SLIP && wasHealthyOnStop) {
            // Screenshots are trusted only after a healthy stop. The future from loadScreenshots
            // is what onWindowFocusChanged waits on.
            coldSlipView = new ColdSlipView(this, true);
            coldSlipScreenshotLoadFuture = coldSlipView.loadScreenshots();

            // Display UI immediately, before other intantiation work
            setContentView(coldSlipView);
        } else {
            // An already-succeeded future, so the first focus gain starts the deferred lifecycle
            // without waiting.
            final AsyncFutureTask<Void> completedColdSlipFuture = new AsyncFutureTask<Void>(log);
            completedColdSlipFuture.succeed(null);
            coldSlipScreenshotLoadFuture = completedColdSlipFuture;

            setContentView(R.layout.browser_activity_loading);
        }

        // Process the intent early, before deferred initialization.
        this.intentHandler.processIntentOnCreate(getIntent(), (savedInstanceState != null));

        // If the intent to show tutorials was passed then
        // inform the JitTutorials class that it should show tutorials.
        JitTutorials.setShowTutorialsRequested(isShowTutorialsRequested());

        // Check whether the nav menu tutorial has been seen already
        JitTutorials.check(this, TUTORIAL_NAME_NAV_MENU, navMenuTutorialHasSeenListener);

        // Check whether the options menu tutorial has been seen already
        JitTutorials.check(this, TUTORIAL_NAME_OPTIONS_MENU, optionsMenuTutorialHasSeenListener);
    }

    /**
     * Checks if there are existing tabs, and handles:
     * <ul>
     * <li> If there are previous tabs to restore after an unclean shutdown, prompt the user if its ok to restore.
     * <li> If the app received a clean shutdown on the last stop, include deferred tabs in the restored tabs.
     * </ul>
     */
    protected void maybeRestoreTabs() {
        // tabs.onCreate returns how many tabs were restored, and zero goes straight to intent
        // handling. Every branch ends in handleIntent, either directly or from each button and the
        // cancel action of the dialog, so the stored intent is handled once the tabs are settled.
        int tabsRestored = tabs.onCreate(null);

        if (tabsRestored > 0) {
            // The knob defaults to false, so tabs are restored unless a developer turns it on.
            if (Knobs.get(NEVER_RESTORE_TABS_PROPERTY, false)) {
                /*
                 * If the developer has asked not to restore tabs, close all tabs and continue with the
                 * intent processing as if the tabs were not restored.
                 */
                tabs.closeAllTabs();
                handleIntent(getIntent());
            } else if (wasHealthyOnStop) {
                /*
                 * We can only rely upon wasHealthy to be true if were able to persist the history
                 * when stopping. Since that actually happened, reset it to false, and then proceed with
                 * restoring all saved tabs.
                 */
                setHealthyOnStop(false);
                // Example: the flag was true in onCreate, so here it is reset to false (written in
                // the background), the deferred tabs are restored and the intent is handled, all
                // without a prompt.
                tabs.restoreDeferredTabState();

                // Continue processing the intent now that tabs have been restored.
                handleIntent(getIntent());
            } else {
                /*
                 * We were not able to restore all tabs. Only allow the saved tabs to be
                 * restored if the user explictly asks.
                 */
                browserView.hide();

                // The browser view stays hidden while the dialog is up; handleIntent shows it
                // again. The negative button and cancel both discard the deferred tab state, and
                // the positive button restores it.
                maybeRestoreTabsDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.restore_tabs_title)
                        .setMessage(R.string.restore_tabs_message)
                        .setNegativeButton(R.string.restore_tabs_negative, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tabs.clearDeferredTabState();

                                // Continue processing the intent now that tabs have been handled.
                                handleIntent(getIntent());
                            }
                        })
                        .setPositiveButton(R.string.restore_tabs_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tabs.restoreDeferredTabState();

                                // Continue processing the intent now that tabs have been restored.
                                handleIntent(getIntent());
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                tabs.clearDeferredTabState();

                                // Continue processing the intent now that tabs have been handled.
                                handleIntent(getIntent());
                            }
                        })
                        .show();
            }
        } else {
            handleIntent(getIntent());
        }
    }

    public boolean isMaybeRestoreTabsDialogShowing() {
        // Returns false when the dialog was never created.
        return (maybeRestoreTabsDialog == null) ? false : maybeRestoreTabsDialog.isShowing();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        log.info("onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        // After deferred setup, focus changes pass straight through. Before it, each focus gain
        // adds another listener to the screenshot future. Each listener posts onDeferredLifecycle,
        // and that method's own flag lets only the first call do work. A focus loss before setup
        // is ignored, because the replay reads hasWindowFocus again.
        if (isDeferredLifecycleFinished) {
            onDeferredWindowFocusChanged(hasFocus);
        } else if (hasFocus) {
            /* The first time focus is given to the activity's window, run the deferred
             * lifecycle once the cold slip screenshots have loaded.
             */
            coldSlipScreenshotLoadFuture.addListener(new AsyncFuture.CompletionListener<Void>() {
                @Override
                protected void onCompletion() {
                    // The deferred lifecycle runs from a posted message rather than inside the
                    // future's callback. The Handler posts to the looper of the thread that
                    // creates it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            BrowserActivity.this.onDeferredLifecycle();
                        }
                    });
                }
            });
        }
    }

    private void onDeferredWindowFocusChanged(boolean hasFocus) {
        log.info("onDeferredWindowFocusChanged");
        // Softkeys may still be null here when deferred create was cut short by an interceptor.
        if (browserSoftkeys != null) {
            browserSoftkeys.onWindowFocusChanged(hasFocus);
        }

        if (hasFocus) {
            // Regaining focus is one of the points where the options menu tutorial gets another
            // chance to appear.
            maybeShowOptionsMenuTutorial();
        }
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the browser menu each time the options menu is created. onPrepareOptionsMenu
        // sets per-item availability on every opening.
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.browser, menu);
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Dereferences contextMenus, so it relies on deferred setup having run.
        contextMenus.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The first registered menu that claims the item wins. A false result goes back to Android
        // after the error log.
        if (contextMenus.onContextItemSelected(item)) {
            return true;
        }

        log.error("Unrecognized context menu group: " + item.getGroupId());
        return false;
    }

    public boolean isOptionsMenuOpen() {
        return isOptionsMenuOpen;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false when no tab exists keeps the menu hidden and leaves isOptionsMenuOpen
        // unchanged. Otherwise the page group is first made available, then disabled again for the
        // home page or for a null or empty URL. Bookmark add and edit are mutually exclusive on
        // isBookmarked, and feature-flagged items are removed outright when their flag is off.
        Tab currentTab = getCurrentTab();
        if (currentTab == null) {
            return false;
        }

        isOptionsMenuOpen = true;
        super.onPrepareOptionsMenu(menu);

        // Show these items.  They'll be hidden if necessary.
        Menus.setGroupAvailable(menu, R.id.browser_page_menu, true);

        Menus.setAvailable(menu.findItem(R.id.bookmark_add_menu_id), !currentTab.isBookmarked());
        Menus.setAvailable(menu.findItem(R.id.bookmark_edit_menu_id), currentTab.isBookmarked());

        if (BrowserUiFeatures.ENABLE_SAVED_PAGES) {
            Menus.setAvailable(menu, R.id.save_menu_id, !currentTab.isCurrentPageSaved());
        } else {
            menu.removeItem(R.id.save_menu_id);
        }

        if (BrowserUiFeatures.ENABLE_SILKSCREEN) {
            Menus.setAvailable(menu, R.id.silkscreen_menu_id, SilkScreenContext.getInstance().isEnabled(currentTab.getUrl()));
        } else {
            menu.removeItem(R.id.silkscreen_menu_id);
        }

        // Print is removed whenever the web engine reports that it cannot print, whatever the
        // page.
        if (!AmazonWebKitFactories.getDefaultFactory().getWebKitCapabilities().isPrintingSupported()) {
            menu.removeItem(R.id.print_menu_id);
        }

        if (currentTab.isHome() || Strings.isNullOrEmpty(currentTab.getUrl())) {
            Menus.setGroupAvailable(menu, R.id.browser_page_menu, false);
        }

        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        isOptionsMenuOpen = false;
        // Posted as sticky, so it stays retrievable. maybeShowOptionsMenuTutorial treats its
        // presence as proof the menu was already used and marks that tutorial seen.
        eventManager.postSticky(new BrowserOptionsMenuStateChangedEvent(BrowserOptionsMenuStateChangedEvent.BrowserOptionsMenuState.CLOSED));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false without handling when there is no current tab or web view. Softkeys get
        // the first chance; when they consume the item, the menu is closed and the softkey config
        // is updated with true.
        final Tab currentTab = tabs.getCurrentTab();
        final AmazonWebView currentWebView = tabs.getCurrentWebView();

        if (currentTab == null || currentWebView == null) {
            // Menu should be disabled when there are no tabs or no webview available.
            return false;
        }

        if (browserSoftkeys.onOptionsItemSelected(item)) {
            this.closeOptionsMenu();
            browserSoftkeys.updateSoftkeyConfig(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent in) {
        BrowserIntent intent = BrowserIntent.fromIntent(in);
        log.info("onNewIntent");
        if (log.isDebugEnabled()) {
            log.debug("onNewIntent: " + intent);
        }

        // The intent is always stored. If deferred setup has not finished, maybeRestoreTabs later
        // handles it through getIntent instead of handling it here.
        setIntent(intent);
        if (isDeferredLifecycleFinished) {
            onDeferredNewIntent(intent);
        }
    }

    private void onDeferredNewIntent(final BrowserIntent intent) {
        log.info("onDeferredNewIntent");
        // An interceptor may consume the new intent, and then no tab is touched.
        if (interceptors.onNewIntent(intent)) {
            return;
        }
        handleIntent(intent);
    }

    /**
     * Handles the given intent in the browser.
     */
    public void handleIntent(BrowserIntent intent) {
        // Start the DTCP metrics for this intent.
        FluidityMetricsReporter.getInstance().startDtcpMetrics(intent);

        // Stop any previous search that's happening
        ((SearchManager) getSystemService(SEARCH_SERVICE)).stopSearch();

        // Shows the browser view, which the restore-tabs prompt hides, before the intent handler
        // picks or creates a tab.
        browserView.show();

        // The handler calls back into loadUrlForIntent, loadSearch, switchToTab or
        // switchToEmptyTab through the constructor's callbacks.
        intentHandler.handleIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Softkeys may consume the key first. The null check covers key events that arrive before
        // deferred setup creates them.
        return (browserSoftkeys != null && browserSoftkeys.onKeyDown(keyCode, event)) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent in) {
        BrowserIntent intent = BrowserIntent.fromIntent(in);

        log.info("onActivityResult");
        if (log.isDebugEnabled()) {
            log.debug("onActivityResult requestCode: " + requestCode +
                    ", responseCode: " + resultCode +
                    ", intent: " + intent);
        }
        // Results that arrive before deferred setup are dropped without dispatch. Pages and
        // bookmarks results are used only with RESULT_OK, the file chooser gets every result code
        // including cancels, and any other code goes to the interceptors, with an error logged
        // when none claims it.
        if (isDeferredLifecycleFinished) {
            if (requestCode == REQUEST_PAGES_PAGE || requestCode == REQUEST_BOOKMARKS_PAGE) {
                if (resultCode == Activity.RESULT_OK) {
                    intentHandler.handlePagesActivityResultIntent(intent);
                }
            } else if (requestCode == REQUEST_CHOOSE_FILE) {
                fileChooser.onActivityResult(resultCode, intent);
            } else {
                boolean isProcessed = interceptors.onActivityResult(
                        requestCode, resultCode, intent);
                if (!isProcessed) {
                    log.error("Unexpected request code: " + requestCode);
                }
            }

            // Give focus back to the current WebView, if any.
            AmazonWebView webView = getCurrentWebView();
            // Every handled result, even a cancel, returns keyboard focus to the current page's
            // web view when one exists.
            if (webView != null) {
                webView.requestFocus();
            }
        }
    }

    /**
     * Try to handle a search URL.
     *
     * @param q the typed input string
     * @return true if we processed the query (and didn't use the search engine), false otherwise
     */
    private boolean handleSearchUrl(BrowserIntent intent, String q) {
        // Urls.searchToUrl decides whether the typed text is a URL. Null means it is a search
        // term, and false lets loadSearch fall back to the search engine. A non-browser URI is
        // handed to shouldOverrideUrlLoading and that result returned; otherwise the navigation
        // type defaults to TYPED_URL unless the intent already carries one.
        final String url = Urls.searchToUrl(q);
        if (url == null) return false;
        if (!Urls.isBrowserUri(url)) {
            return shouldOverrideUrlLoading(url);
        }

        NavigationRequestType navType = intent.getNavigationRequestType();
        if (navType == null) {
            navType = NavigationRequestType.TYPED_URL;
            intent.setNavigationRequestType(navType);
        }

        loadUrlForIntent(intent, url);
        return true;
    }

    private void fireBrowserNavigationEvent(BrowserIntent intent) {
        // Fires only when the intent carries a navigation type. It first stores the current tab's
        // id, or 0 when there is none, in the tabId field.
        final NavigationRequestType navRequestType = intent.getNavigationRequestType();

        if (navRequestType != null) {
            final Tab currentTab = getCurrentTab();
            tabId = (currentTab != null) ? currentTab.getId() : 0L;
            eventManager.fire(new BrowserNavigationRequestedEvent(navRequestType, tabId));
        }
    }

    private void loadUrlForIntent(BrowserIntent intent, String url) {
        // Decides where a URL loads, in a fixed order: about pages, then javascript: URLs, then a
        // tab owned by the intent's app id, then an existing tab showing the same URL, then the
        // current tab, and finally a new tab. Each step that matches returns, so a later rule
        // never runs after an earlier one has handled the URL.
        fireBrowserNavigationEvent(intent);

        // Dismiss immersionStyles menu if loading a new URL
        dismissImmersionStylesMenu();

        final boolean createdExternally = intent.isExternal();
        // Handle internal URLs.
        if (!createdExternally && handleAboutUrl(url)) {
            return;
        }

        // Ignore illegitimate javascript: URLs
        if (Urls.isJavascriptUrl(url)) {
            log.warn("Ignoring unexpected javascript URL");
            return;
        }

        final Map<String, String> headers = intent.getIntentHeaders();
        final String appId = intent.getApplicationId();

        // An app id maps to a single tab. A match is selected and loads the URL even when the
        // intent asks for a new tab.
        if (appId != null) {
            Tab tab = tabs.getTabByAppId(appId);
            if (tab != null) {
                // Same app reusing its own tab.
                if (log.isDebugEnabled()) {
                    log.debug("Reusing existing tab for appId " + appId);
                }
                tabs.switchToTab(tab);
                tab.loadUrl(url, headers);
                return;
            } else if (log.isDebugEnabled()) {
                log.debug("Creating a new tab for appId " + appId);
            }
        }

        // A tab already showing the same URL is only selected, with no reload. When none matches,
        // loading continues below.
        if (intent.shouldReuseTab()) {
            Tab tab = tabs.getTabByUrl(url);
            if (tab != null) {
                if (!tab.isSelected()) {
                    // Existing tab is not the current tab.
                    tabs.switchToTab(tab);
                }
                return;
            }
        }

        // The current tab is reused only for internal intents that carry no app id and do not ask
        // for a new tab, and only when a current tab exists.
        final boolean sameTabAsCurrentTabAllowd = !createdExternally
                && (appId == null) && !intent.shouldOpenNewTab();
        final Tab currentTab = tabs.getCurrentTab();

        if (sameTabAsCurrentTabAllowd && (currentTab != null)) {
            currentTab.loadUrl(url, headers);
        } else {
            // Tab creation flags
            int flags = 0;
            // The flag bits are simply OR'd together. Example: an external intent that should exit
            // on back and open in the background gives 0x42 | 0x1 | 0x20 = 0x63.
            if (intent.shouldExitOnBack()) {
                flags |= 0x42;
            }
            if (intent.shouldOpenTabInBackground()) {
                flags |= 0x1;
            }
            if (intent.isPrivate()) {
                flags |= 0x10;
            }
            if (intent.shouldOpenNewTab()) {
                flags |= 0x40;
            }
            flags |= 0x20;

            // Computed before the new tab exists, because creating it changes the count. Example:
            // an external link arriving while only one empty tab is open sets this to true, so
            // that empty tab is closed once the new one starts loading.
            boolean closeAllExistingTabs = createdExternally && getNumRealTabs() == 0;

            // createNewTab may return null, for example when the tab limit is hit; then nothing
            // loads and nothing is closed.
            Tab tab = tabs.createNewTab(appId, flags);

            if (tab != null) {
                tab.loadUrl(url, headers);
                if (closeAllExistingTabs) {
                    tabs.closeOtherTabs(tab);
                }
            }
        }
    }

    private int getNumRealTabs() {
        // A lone tab that is empty, or no current tab at all, counts as zero. Example: 1 empty tab
        // gives 0, 1 tab with a page gives 1, and 2 tabs give 2 whatever they contain.
        int numTabs = tabs.getNumTabs();
        final Tab currentTab = getCurrentTab();
        if (numTabs <= 1 && (currentTab == null || currentTab.isEmpty())) {
            numTabs = 0;
        }
        return numTabs;
    }

    /**
     * Compares the current tab with the web view's attachment by identity. Because of the
     * short-circuit, a background tab gets false and the URL-specific handling never runs.
     */
    public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
        // Don't allow background tabs to trigger a navigation/URL Overide.
        return tabs.getCurrentTab() == view.getAttachment() &&
                shouldOverrideUrlLoading(url);
    }

    /**
     * We'll intercept these URLs that begin with about:
     */
    private boolean handleAboutUrl(String url) {
        // Only exact matches count, so an unknown about: URL returns false and loads normally. The
        // first four pages open in every build; the debug pages after the debuggable check return
        // false in release builds.
        if (!url.startsWith("about:")) {
            return false;
        }

        if (url.equals("about:version")) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }

        if (url.equals("about:cloud")) {
            startActivity(new Intent(this, CloudStatusActivity.class));
            return true;
        }

        if (url.equals("about:faizal")) {
            startActivity(new Intent(this, FaizalActivity.class));
            return true;
        }

        if (url.equals("about:developer")) {
            startActivity(
                    new Intent(this, Cloud9PreferenceActivity.class)
                            .putExtra("open_developer_preference_dialog", true));
            return true;
        }

        if (!BrowserApplication.fromAndroidContext(this).isDebuggable()) {
            return false;
        }

        if (url.equals("about:debug")) {
            // Toggle debug landing page.
            WebViewSettings.getInstance().toggleDebugSettings();
            return true;
        }

        if (url.equals("about:debug.screenshot")) {
            // Take a screenshot and save it to the file system.
            AmazonWebView webView = getCurrentWebView();
            // Without a web view, the screenshot URL falls through the remaining checks and
            // returns false.
            if (webView != null) {
                captureDebugScreenshot(webView);
                return true;
            }
        }

        if (url.equals("about:debug.please-crash-now")) {
            // This is a handy way of testing application crashes.  This really kills the VM.
            Class<?> debugClass = Reflect.getRequiredClass("dalvik.system.VMDebug");
            Method crashMethod = Reflect.getRequiredMethod(debugClass, "crash");
            Reflect.invokeMethod(crashMethod, null);
            return true;
        }

        return false;
    }

    /**
     * Capture debug screenshot and write it to the cache directory.
     */
    private void captureDebugScreenshot(final AmazonWebView webView) {
        // Requests a thumbnail from the current web view through the event manager and writes it
        // as a PNG once the request succeeds. A null bitmap only shows a toast.
        new WebViewThumbnailRequest(webView)
                .post(eventManager)
                .addListener(new AsyncFuture.AbstractListener<BitmapPromise>() {
                    @Override
                    public void onSuccess(BitmapPromise result) {
                        Bitmap bitmap = result.getBitmap();
                        if (bitmap == null) {
                            Toast.makeText(BrowserActivity.this, "No bitmap available", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Always the same file in the cache directory, so each capture
                            // overwrites the previous one.
                            File screenshot = new File(getCacheDir(), "screenshot.png");
                            try {
                                OutputStream out = new FileOutputStream(screenshot);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } finally {
                                    // The stream is closed and the bitmap recycled even if
                                    // compress throws, so the bitmap can't be used again after
                                    // this block.
                                    out.close();
                                    bitmap.recycle();
                                }
                            } catch (IOException ioe) {
                                log.error("IO error saving debug screenshot", ioe);
                                Toast.makeText(BrowserActivity.this,
                                        webView.getResources().getString(R.string.screenshot_saving_error_toast),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Toast.makeText(BrowserActivity.this,
                                    String.format(
                                            webView.getResources()
                                                    .getString(R.string.screenshot_saved_to_file_toast),
                                            screenshot.toString()),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Handles a url internally or in an external app, if possible.
     *
     * @return true if the url was handled here and default loading should be overridden.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        // about: pages are handled first. Next, the intent handler may build an intent for an
        // external app. If it builds none, a mailto: link shows a "no email app" alert and counts
        // as handled, and anything else loads normally. Any failure to launch also returns false,
        // so the page loads in the tab.
        if (handleAboutUrl(url)) {
            return true;
        }

        final Intent intent = intentHandler.createIntentFromUrl(this, url);

        if (intent == null) {
            // check if it starts with mailto.
            final String lowerCaseUrl = url.toLowerCase(Locale.US);
            if (lowerCaseUrl.startsWith("mailto:")) {
                AlertDialogs.showAlertDialog(this, R.string.email_noapps_dialog_title,
                        R.string.email_noapps_dialog_message);
                return true;
            } else {
                return false;
            }
        }

        try {
            // A request code of -1 asks for no result. startActivityIfNeeded returns false when
            // this activity itself would be the one chosen, and then the URL loads in place.
            if (startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (ActivityNotFoundException ex) {
            // No external app; fall through to default loading.
        } catch (SecurityException ex) {
            // This is logged only; like a missing app, it falls through to normal loading.
            log.warn("Unable to view link in external app due to permissions", ex);
        }

        return false;
    }

    public boolean canGoBack() {
        final Tab tab = getCurrentTab();
        // False when no tab is current.
        return (tab != null) && tab.canGoBack();
    }

    public boolean canExit() {
        final Tab tab = getCurrentTab();
        // Example: with no back history, a tab that should exit on back gives true and an ordinary
        // tab gives false. With no tab at all, the result is true.
        return !canGoBack() && ((tab == null) || tab.shouldExitOnBack());
    }

    public boolean canEnterFullscreen() {
        // Check if screen magnification is enabled
        String magnificationStatus = Settings.Secure.getString(getContentResolver(), MAGNIFICATION_STATUS);
        Boolean magnificationEnabled = magnificationStatus != null && magnificationStatus.equals("1");

        // Prevent entering fullscreen if tab is home or screen magnification is enabled
        final Tab tab = getCurrentTab();
        // Fullscreen also needs a current tab that is not the home page.
        return !magnificationEnabled && (tab != null) && !tab.isHome();
    }

    /**
     * Navigate to the previous Tab/WebView, or leave the browser if there is nothing to go back to.
     */
    @Override
    public void onBackPressed() {
        // If activity is not at least deferred created, just finish it.
        if (!isDeferredLifecycleFinished) {
            // Before deferred setup there are no tabs or views to go back through, so back simply
            // finishes the activity.
            finish();
            return;
        }

        // Let the cold slip view handle back first.
        if ((coldSlipView != null) && coldSlipView.onBackPressed()) {
            // The cold slip view and then the browser view get back first, for example to close an
            // open drawer or panel.
            return;
        }

        // Then the browser view.
        if ((browserView != null) && browserView.onBackPressed()) {
            return;
        }

        // Otherwise continue back history.
        final Tab tab = (tabs == null) ? null : tabs.getCurrentTab();

        // Browser is not visible if there are no tabs.
        if (tab == null) {
            // With no current tab, back finishes the activity instead of sending it to the
            // background.
            finish();
            return;
        }

        // If the tab is immersive, leave immersion and stay on the page.
        if (tab.isImmersed()) {
            // Leaving immersion consumes the back press; the options menu is closed first.
            this.closeOptionsMenu();
            tab.setImmersed(false);

            return;
        }

        // With history, back goes back in the tab. Without it, the tab closes, and the task is
        // also sent to the background when the tab should exit on back or was the only tab.
        // Example: one tab with no history is closed and the browser moves behind other apps.
        final boolean sendToBackground;
        if (tab.canGoBack()) {
            tab.goBack();
            sendToBackground = false;
        } else {
            if (tab.shouldExitOnBack() || tabs.getNumTabs() <= 1) {
                sendToBackground = true;
            } else {
                sendToBackground = false;
            }
            tabs.closeTab(tab);
            if (sendToBackground) {
                sendToBackground();
            }
        }

    }

    public boolean canGoForward() {
        final Tab tab = getCurrentTab();
        // False when no tab is current.
        return (tab != null) && tab.canGoForward();
    }

    public void onForwardPressed() {
        final Tab tab = getCurrentTab();
        // Outside that case, a toast reports that forward is not possible.
        if ((tab != null) && tab.canGoForward()) {
            tab.goForward();
        } else {
            assert !canGoForward();
            Toast.makeText(this, R.string.browser_forward_not_possible, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Send the browser to the background.
     */
    public void sendToBackground() {
        // Moves the whole task back regardless of which activity is its root, then tells the
        // browser view.
        moveTaskToBack(true);
        browserView.onSendToBackground();
    }

    /**
     * Called when search key pressed.
     */
    @Override
    public boolean onSearchRequested() {
        // Always returns true, so the system search UI never opens, even when there is no tab.
        final Tab tab = getCurrentTab();
        if (tab != null) {
            final String url = tab.getDisplayUrl();
            // The displayed URL is converted to an IRI before it prefills the search UI.
            final String iri = Urls.toIri(url);
            SearchActivity.startSearch(BrowserActivity.this, iri);

            // Leave focus to the search dialog.
            browserView.clearFocus();
        }
        return true;
    }

    /**
     * Pass the given url to the download engine.
     */
    public void downloadToFile(String uri, String referer) {
        // The download uses the same per-URL user agent that pages from that URL would get.
        String userAgent = getUserAgentString(uri);
        Downloads.downloadToFile(this, uri, referer, userAgent);
    }

    /**
     * Returns a user agent for a url.
     */
    public UserAgent getUserAgent(String url) {
        // The user agent can differ by URL; the application's user-agent manager makes the choice.
        return getApplicationContext().getUserAgentManager().getUserAgent(url);
    }

    /**
     * Determine the user agent string for the provided URL.
     *
     * @return a user agent string.
     */
    public String getUserAgentString(String uri) {
        return getUserAgent(uri).toString();
    }

    /**
     * Try to load a search for the query.
     *
     * @param query the typed input string
     */
    private void loadSearch(BrowserIntent intent, @CheckForNull String query, boolean tryHandlerUrl) {
        // A null query does nothing. A null intent opens the search UI with empty text. Otherwise
        // the query is tried as a URL when tryHandlerUrl allows, and if that fails it becomes a
        // query URL of the preferred engine, marked SEARCH_URL. Nothing loads when there is no
        // preferred engine or it returns no URL.
        if (query == null) {
            return;
        }

        if (intent == null) {
            SearchActivity.startSearch(this, "");
        } else if (!tryHandlerUrl || !handleSearchUrl(intent, query)) {
            final SearchEngine preferredEngine = SearchEngines.getPreferred();
            if (preferredEngine != null) {
                intent.setNavigationRequestType(NavigationRequestType.SEARCH_URL);
                final String url = preferredEngine.getQueryUrl(query);
                if (url != null) {
                    loadUrlForIntent(intent, url);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only logs. Tab state is persisted by TabManager in onStop and onDestroy, not through the
        // bundle.
        log.debug("onSaveInstanceState called");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Tears down only when deferred setup finished and no interceptor claimed the destroy,
        // because otherwise the managers and listeners were never created. The health flag is set
        // to true only when the TabManager reports its state was persisted.
        log.info("onDestroy");
        // If deferred lifecycle has finished on activity, finalize any remaining delegates.
        if (isDeferredLifecycleFinished && !interceptors.onDestroy()) {
            if (sslErrorEventListener != null) {
                eventManager.unregister(sslErrorEventListener);
            }

            if (applicationEventListener != null) {
                applicationEventManager.unregister(applicationEventListener);
            }

            AmazonWebKitFactories.getDefaultFactory().setWebKitErrorListener(null);
            // Our proxy manager is notified early on destroy.
            proxyManager.onDestroy();

            // Notify pageProfileManager to clean up
            pageProfileManager.onDestroy();

            // Notify OffCloudPreconnectManager to clean up
            preconnectManager.onDestroy();

            // Notify PrefetchManager to clean up
            prefetchManager.onDestroy();

            httpCacheExperimentManager.onDestroy();

            connectivityReceiver.onDestroy();
            // The TabManager reports whether the tab state was written, and that result alone
            // decides whether this shutdown counts as healthy.
            final boolean hasFinishedTabStatePersistence = tabs.onDestroy();
            if (hasFinishedTabStatePersistence) {
                /*
                 * Note that this assumes TabManager.onDestroy() has persisted the tab state
                 * synchronously.
                 */
                setHealthyOnStop(true);
            }

            systemAllowGeolocationOrigins.stop();
            webStorageFullObserver.onDestroy();
            getApplicationContext().getBrowserIdleManager().removeBrowserIdleChecker(BrowserIdleMemoryChecker.class);
            getApplicationContext().getBrowserIdleManager().removeBrowserIdleChecker(CurrentTabLoadingIdleChecker.class);
            getApplicationContext().getBrowserIdleManager().removeBrowserIdleChecker(AnyTabLoadingIdleChecker.class);
            getApplicationContext().getBrowserIdleManager().removeBrowserIdleChecker(BrowserIdleNetworkChecker.class);
        }

        super.onDestroy();

        // Set after super.onDestroy, so code running during teardown still sees the activity as
        // alive.
        isActivityDestroyed = true;
    }

    @Override
    protected void onStart() {
        log.info("onStart");
        // The flag is cleared before super.onStart, so a replay that happens later knows start
        // already ran.
        FluidityMetricsReporter.startLaunchMetric();
        isActivityStopped = false;

        super.onStart();
        if (isDeferredLifecycleFinished) {
            onDeferredStart();
        }
    }

    /**
     * The flag is set to unhealthy on every start and reset by onStop or onDestroy once the tab
     * state has been persisted. If the process dies in between, the next onCreate sees false.
     */
    private void onDeferredStart() {
        log.info("onDeferredStart");
        if (interceptors.onStart()) {
            return;
        }

        // When started, we assume the app has crashed. This flag is reset upon successfully
        // persisting the tab state.
        setHealthyOnStop(false);

        // Refreshes the on-cloud domain list and notifies the CMS client before the TabManager
        // starts.
        OnCloudDomainsManager.freshen();
        CMSClient.getInstance().onStart();
        tabs.onStart();
    }

    @Override
    protected void onResume() {
        log.info("onResume");
        // Cleared before super.onResume, so a pending replay runs the resume steps.
        isActivityPaused = false;

        super.onResume();
        if (isDeferredLifecycleFinished) {
            onDeferredResume();
        }
    }

    /**
     * Resumes softkeys and metrics, cookie syncing, wake locks, tabs and then the browser view.
     * Fullscreen mode is restored last, when it is active.
     */
    private void onDeferredResume() {
        log.info("onDeferredResume");
        if (interceptors.onResume()) {
            return;
        }

        browserSoftkeys.onResume();
        metricsManager.onResume();

        AmazonWebKitFactories.getDefaultFactory().getCookieSyncManager().startSync();
        wakeLockManager.onResume();

        tabs.onResume();
        browserView.onResume();

        if (isFullscreen()) {
            systemUIController.restoreFullScreenIfNecessary();
        }
    }

    @Override
    protected void onPause() {
        log.info("onPause");
        // Set before the deferred work, and unlike resume, the pause work runs inline here.
        isActivityPaused = true;

        super.onPause();
        if (isDeferredLifecycleFinished) {
            // An interceptor returning true skips every step below, including the cookie and tab
            // pause.
            if (interceptors.onPause()) {
                return;
            }

            browserView.onPause();
            metricsManager.onPause();

            // Writes the engine's HTTP cache out before cookie syncing stops.
            AmazonWebKitFactories.getDefaultFactory().getCacheManager().storeCache(null);

            AmazonWebKitFactories.getDefaultFactory().getCookieSyncManager().stopSync();
            wakeLockManager.onPause();

            tabs.onPause();
        }
    }

    @Override
    protected void onStop() {
        log.info("onStop");
        // Set before super.onStop so that a later replay skips start and resume.
        isActivityStopped = true;

        super.onStop();

        if (isDeferredLifecycleFinished) {
            if (interceptors.onStop()) {
                return;
            }

            coldSlipView.closeDrawers();

            // Screenshots are taken before tab persistence, so the next cold start can show them
            // only if this stop is marked healthy.
            if (BrowserUiFeatures.ENABLE_COLD_SLIP && coldSlipView != null) {
                coldSlipView.takeScreenshots();
            }

            final boolean hasFinishedTabStatePersistence = tabs.onStop();
            // Example: if persistence finished, the flag becomes true and the next launch may show
            // the cold slip and restore tabs silently; otherwise it stays false.
            setHealthyOnStop(hasFinishedTabStatePersistence);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        log.info("OnTrimMemory called with level " + level);
        super.onTrimMemory(level);
        // Only levels above TRIM_MEMORY_UI_HIDDEN (20) trim tabs. Example: TRIM_MEMORY_BACKGROUND
        // (40) does, while UI_HIDDEN itself and the running levels below 20 do not.
        if (isDeferredLifecycleFinished && level > ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && tabs != null) {
            this.tabs.onLowMemory();
        }
    }

    @Override
    public void onLowMemory() {
        log.info("OnLowMemory called");
        super.onLowMemory();
        // Reaches tabs only after deferred setup, like onTrimMemory.
        if (isDeferredLifecycleFinished && tabs != null) {
            this.tabs.onLowMemory();
        }
    }

    public Bitmap getDefaultVideoPoster() {
        // The decode happens on first request, on the calling thread, and the result is cached.
        if (defaultVideoPoster == null) {
            defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
        }
        return defaultVideoPoster;
    }

    public View getVideoLoadingProgressView() {
        // Inflated once with no parent and then reused for every request.
        if (videoProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            videoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
        }
        return videoProgressView;
    }

    public void createWindow(AmazonWebView view, boolean isDialog, boolean isUserGesture,
                             final Bundle extraData, final AmazonWebChromeClient.OnCreateWindowCallback callback) {
        // User gestures bypass the popup blocker. Otherwise the blocker setting decides: allow,
        // block, or ask. Asking happens only for the current tab; a background tab's popup is
        // blocked without a prompt.
        final Tab tab = Tab.fromWebView(view);
        final boolean isPrivate = tab.isPrivate();

        if (isUserGesture) {
            createWindow(callback, isPrivate, extraData);
            return;
        }

        WebViewSettings.PopupBlockerBehavior behavior = WebViewSettings.getInstance().getPopupBlockerBehavior();
        switch (behavior) {
            case ALLOW:
                createWindow(callback, isPrivate, extraData);
                break;
            case BLOCK:
                blockWindow(callback);
                break;
            case ASK: {
                if ((tabs.getCurrentTab() != view.getAttachment())) {
                    blockWindow(callback);
                    break;
                }
                // The dialog can't be cancelled by back. The positive button blocks, the negative
                // allows, and the neutral blocks and then opens preferences at the popup blocker
                // setting.
                final AlertDialog popupAlert = new AlertDialog.Builder(this)
                        .setTitle(R.string.popup_prompt_title)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.popup_prompt_deny, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                blockWindow(callback);
                            }
                        })
                        .setNegativeButton(R.string.popup_prompt_allow, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createWindow(callback, isPrivate, extraData);
                            }
                        })
                        .setNeutralButton(R.string.popup_prompt_settings, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                blockWindow(callback);
                                Intent popupSettingsIntent = new Intent(BrowserActivity.this,
                                        Cloud9PreferenceActivity.class);
                                popupSettingsIntent.putExtra("open_pref", "popup_blocker_behavior");

                                startActivity(popupSettingsIntent);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                blockWindow(callback);
                            }
                        })
                        .setCancelable(false)
                        .setMessage(R.string.popup_prompt_message)
                        .show();
                // Ensure that the dialog's width isn't too big
                int maxWidth = getApplicationContext().getResources()
                        .getDimensionPixelSize(R.dimen.popup_blocker_alert_width);
                // Window attributes are changed after show, capping the width only when the
                // dimension is positive.
                if (maxWidth > 0) {
                    WindowManager.LayoutParams layoutParams = popupAlert.getWindow().getAttributes();
                    layoutParams.width = maxWidth;
                    popupAlert.getWindow().setAttributes(layoutParams);
                }
                break;
            }
        }
    }

    private void blockWindow(AmazonWebChromeClient.OnCreateWindowCallback callback) {
        // Shows a toast and refuses the window, so the engine is always answered.
        Toast.makeText(this, R.string.popup_blocked, Toast.LENGTH_SHORT).show();
        callback.disallow();
        return;
    }

    private void createWindow(AmazonWebChromeClient.OnCreateWindowCallback callback, boolean isPrivate,
                              Bundle extraData) {
        // Builds a new tab with flags 0x4 | 0x40 = 0x44, or 0x54 when the opener is private, and
        // hands its web view to the engine. If anything throws, the callback is refused before the
        // rethrow, and a null tab or web view also refuses, so the callback is always answered.
        AmazonWebView destinationWebView = null;

        try {
            log.debug("Allowing request to open a new window.");

            // Tab creation flags
            int flags = 0x4;
            flags |= 0x40;
            if (isPrivate) {
                flags |= 0x10;
            }

            final Tab tab = tabs.createNewTab(null, extraData, flags);
            if (tab != null) {
                tab.showWebView();
                destinationWebView = tab.getWebView();
            }
        } catch (Throwable e) {
            callback.disallow();
            throw e;
        }

        if (destinationWebView != null) {
            callback.allow(destinationWebView);
        } else {
            callback.disallow();
        }
    }

    /**
     * Request a different window mode.
     *
     * @param requestedWindowMode The new window mode to switch to.
     */
    public void requestWindowMode(WindowMode requestedWindowMode) {
        // Delegates with isFullscreenVideo set to false.
        requestWindowMode(requestedWindowMode, false);
    }

    /**
     * Request a different window mode.
     *
     * @param requestedWindowMode The new window mode to switch to.
     * @param isFullscreenVideo   true when requesting a fullscreen mode for a fullscreen video.
     */
    public void requestWindowMode(WindowMode requestedWindowMode, boolean isFullscreenVideo) {
        // Disallow mode changes if a custom view is showing
        if (browserView.isShowingCustomView()) {
            // While a custom view is showing, every mode change is refused.
            return;
        }

        // If there is no change or the window is not in focus, then there is nothing to request
        if (systemUIController.getWindowMode() != requestedWindowMode) {
            // Example: a request for FULLSCREEN while already in FULLSCREEN does nothing, and so
            // does any change while the window is unfocused and the menu is closed.
            if ((isOptionsMenuOpen || this.hasWindowFocus())) {
                systemUIController.requestWindowMode(requestedWindowMode, isFullscreenVideo);
            }
        }
    }

    public boolean isShowingFindDialog() {
        // Dereferences browserView, so it is valid only after deferred setup.
        return browserView.isShowingFindDialog();
    }

    public boolean isFullscreen() {
        return systemUIController.isFullscreen();
    }

    public WindowMode getWindowMode() {
        return systemUIController.getWindowMode();
    }

    // Lazily creates the immersion styles popup
    public PopupWindow getImmersionStylesMenu() {
        if (immersionStylesMenu == null) {
            // Built on first request and kept, so its showing state survives until dismissed.
            immersionStylesMenu = new ImmersionStylesPopup(this);
        }
        return immersionStylesMenu;
    }

    public boolean isImmersionStylesMenuShowing() {
        return (immersionStylesMenu != null && immersionStylesMenu.isShowing());
    }

    private void dismissImmersionStylesMenu() {
        // Safe to call before the popup was ever created.
        if (immersionStylesMenu != null) {
            immersionStylesMenu.dismiss();
        }
    }

    public ProxyClient getProxyClient() {
        return proxyClient;
    }

    public AsyncFuture<Void> getDeferredLifecycleCompleteFuture() {
        // Callers can attach listeners that fire once deferred setup has finished.
        return deferredLifecycleCompleteFuture;
    }

    /**
     * Tells that a download finished, over the bottom of the browser; a tap opens the download.
     */
    public void showDownloadCompletedPopup(DownloadCompletedEvent event) {
        // The popup is anchored to the side panel's content view.
        new DownloadCompletedPopup(this, eventManager, findViewById(R.id.side_panel_layout_content), event).show();
    }

    public void closeNavigationMenu() {
        // Dereferences coldSlipView.
        coldSlipView.closeDrawers();
    }

    BrowserView getBrowserView() {
        return browserView;
    }

    private void maybeShowNavMenuTutorial() {
        // Returns early when the tutorial was seen, when the drawer views are missing, or when the
        // side panel is already open. Otherwise it builds two steps, opening and then closing the
        // navigation drawer, and shows them. A true result from maybeShowTutorial is saved as
        // seen.
        if (hasSeenNavMenuTutorial) {
            return;
        }

        View sideNavBar = findViewById(R.id.side_panel_layout_left_panel);
        View sideNavContent = findViewById(R.id.side_panel_layout_content);

        if (sideNavBar == null || sideNavContent == null || isSidePanelShowing()) {
            return;
        }

        final Resources res = getResources();
        List<JitTutorialStep> steps = new ArrayList<JitTutorialStep>();

        AnimatorSet swipingHandFadeinAnim = (AnimatorSet) AnimatorInflater
                .loadAnimator(this, R.animator.jit_tutorial_hand_swiping);
        swipingHandFadeinAnim.setInterpolator(new SigmoidInterpolator());

        AnimatorSet touchingHandMoveupAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.jit_tutorial_hand_touching);

        AnimatorSet circleScaleupAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.jit_tutorial_hand_touching_circle);

        AnimatorSet swipingHandFadeinFadeoutAnim = (AnimatorSet) AnimatorInflater
                .loadAnimator(this, R.animator.jit_tutorial_hand_swiping_fade_in_out);

        // A steeper sigmoid than the default is shared by the hand and circle animations of the
        // second step.
        TimeInterpolator fasterSigmoidInterpolator = new SigmoidInterpolator(100000.0f);
        touchingHandMoveupAnim.setInterpolator(fasterSigmoidInterpolator);
        circleScaleupAnim.setInterpolator(fasterSigmoidInterpolator);

        swipingHandFadeinFadeoutAnim.setInterpolator(new ParabolaInterpolator());
        // Step one targets the drawer edge and completes on NAVIGATION_DRAWER_OPENED. Sliding
        // counts as progress, and closing the drawer resets the step.
        steps.add(
                new JitTutorialStep.Builder(sideNavBar,
                        res.getString(R.string.tutorial_open_navigation_menu_title),
                        res.getString(R.string.tutorial_open_navigation_menu_description),
                        eventManager,
                        JitTutorialStep.JitTutorialEvent.NAVIGATION_DRAWER_OPENED)
                        .withCoverView(sideNavContent)
                        .includePaddingInTouch()
                        .withTextLocation(JitTutorialStep.JitTextLocation.RIGHT)
                        .withAccessibleTargetView()
                        .withInProgressEvent(
                                JitTutorialStep.JitTutorialEvent.NAVIGATION_DRAWER_SLIDING)
                        .withResetEvent(JitTutorialStep.JitTutorialEvent.NAVIGATION_DRAWER_CLOSED)
                        .withAccessibilityDescription(
                                res.getString(
                                        R.string.tutorial_accessibility_open_navigation_menu_description)
                        )
                        .withRectPaddingPercent(10)
                        .addCustomizedAnimation(swipingHandFadeinAnim,
                                R.id.jit_tutorial_hand_swiping_image)
                        .addCustomizedAnimation(
                                (AnimatorSet) AnimatorInflater
                                        .loadAnimator(this, R.animator.jit_tutorial_text_fade_in),
                                R.id.jit_tutorial_text_layout)
                        .addCustomizedAnimation(
                                (AnimatorSet) AnimatorInflater
                                        .loadAnimator(this, R.animator.jit_tutorial_skip_fade_in),
                                R.id.jit_tutorial_skip_container)
                        .addCustomizedAnimation(swipingHandFadeinFadeoutAnim,
                                R.id.jit_tutorial_hand_swiping_image)
                        .withDotedLines(false)
                        .withHighightRect(false)
                        .build()
        );

        // Step two targets the content and completes on NAVIGATION_DRAWER_CLOSED; reopening the
        // drawer resets it.
        steps.add(
                new JitTutorialStep.Builder(sideNavContent,
                        res.getString(R.string.tutorial_close_navigation_menu_title),
                        res.getString(R.string.tutorial_close_navigation_menu_description),
                        eventManager,
                        JitTutorialStep.JitTutorialEvent.NAVIGATION_DRAWER_CLOSED)
                        .withRectPaddingPercent(0)
                        .withAccessibleTargetView()
                        .withInProgressEvent(
                                JitTutorialStep.JitTutorialEvent.NAVIGATION_DRAWER_SLIDING)
                        .withResetEvent(JitTutorialStep.JitTutorialEvent.NAVIGATION_DRAWER_OPENED)
                        .withAccessibilityDescription(
                                res.getString(
                                        R.string.tutorial_accessibility_close_navigation_menu_description)
                        )
                        .withTextLocation(JitTutorialStep.JitTextLocation.RIGHT)
                        .addCustomizedAnimation(touchingHandMoveupAnim,
                                R.id.jit_tutorial_hand_touching_image)
                        .addCustomizedAnimation(circleScaleupAnim,
                                R.id.jit_tutorial_circle)
                        .addCustomizedAnimation(
                                (AnimatorSet) AnimatorInflater
                                        .loadAnimator(this, R.animator.jit_tutorial_text_fade_in),
                                R.id.jit_tutorial_text_layout)
                        .addCustomizedAnimation(
                                (AnimatorSet) AnimatorInflater
                                        .loadAnimator(this, R.animator.jit_tutorial_skip_fade_in),
                                R.id.jit_tutorial_skip_container)
                        .withDotedLines(false)
                        .withHighightRect(false)
                        .withTextOverlayOnTarget(true)
                        .build()
        );

        // The boolean from maybeShowTutorial becomes the seen state, so a tutorial that did not
        // show is tried again on the next event.
        hasSeenNavMenuTutorial =
                new JitTutorial(this, steps, R.layout.jit_tutorial_new_exp_overlay)
                        .maybeShowTutorial();

        if (hasSeenNavMenuTutorial) {
            JitTutorials.setSeen(this, TUTORIAL_NAME_NAV_MENU);
        }
    }

    private void maybeShowOptionsMenuTutorial() {
        // Shows only on a focused window over a current tab that is not empty, not home and not
        // loading, with the side panel closed. Every failed precondition just returns, and later
        // focus, tab and page events retry it.
        if (hasSeenOptionsMenuTutorial) {
            return;
        }

        View content = findViewById(R.id.side_panel_layout_content);

        if (content == null) {
            return;
        }

        Tab currentTab = getCurrentTab();
        if (currentTab == null || currentTab.isEmpty() || currentTab.isHome() || currentTab.isLoading()
                || !hasWindowFocus() || isSidePanelShowing()) {
            return;
        }

        /* If an options menu event has been fired during this activity's life time, then the options menu tutorial has already been seen. */
        if (eventManager
                .getStickyEvent(BrowserOptionsMenuStateChangedEvent.Listener.class) != null) {
            // A sticky menu-state event means the user already opened the options menu in this
            // activity, so the tutorial is marked seen without being shown.
            hasSeenOptionsMenuTutorial = true;
            JitTutorials.setSeen(this, TUTORIAL_NAME_OPTIONS_MENU);
            return;
        }

        // A single step whose completion event is the options menu opening; it shows a pointing
        // hand at the menu.
        List<JitTutorialStep> steps = Collections.singletonList(
                new JitTutorialStep.Builder(
                        content,
                        getResources().getString(R.string.tutorial_open_options_menu_title),
                        getResources().getString(R.string.tutorial_open_options_menu_description),
                        eventManager,
                        JitTutorialStep.JitTutorialEvent.BROWSER_OPTIONS_MENU_OPENED)
                        .withNoTouchableArea()
                        .withTextLocation(JitTutorialStep.JitTextLocation.BELOW)
                        .withSoftkeyBar()
                        .includePaddingInTouch()
                        .withPointingHandInOptionMenu(R.id.jit_tutorial_option_pointing_hand)
                        .build()
        );

        JitTutorial.TutorialCompleteListener completeListener = new JitTutorial.TutorialCompleteListener() {
            @Override
            public void onTutorialComplete(boolean skipped) {
                if (skipped) {
                    // When the user skips the tutorial, the softkey config is updated with false.
                    browserSoftkeys.updateSoftkeyConfig(false);
                }
            }
        };

        hasSeenOptionsMenuTutorial = new JitTutorial(
                this,
                steps,
                completeListener,
                R.layout.jit_tutorial_option_menu_overlay)
                .maybeShowTutorial();

        // Once shown, softkeys switch to the menu-only configuration, and the seen state is
        // persisted.
        if (hasSeenOptionsMenuTutorial) {
            browserSoftkeys.setSoftkeyConfig(SoftkeyConfiguration.NOBACK_NOFORWARD_MENU);
            JitTutorials.setSeen(this, TUTORIAL_NAME_OPTIONS_MENU);
        }
    }

    private boolean isShowTutorialsRequested() {
        // Defaults to false when the extra is absent.
        return getIntent().getBooleanExtra(SHOW_TUTORIAL_MESSAGE, false);
    }

    /**
     * Keys under which JitTutorials stores the seen state of each tutorial.
     */
    private static final String TUTORIAL_NAME_NAV_MENU = "NAV_MENU";

    private static final String TUTORIAL_NAME_OPTIONS_MENU = "OPTIONS_MENU";

    /**
     * Sets the "healthy on stop" state. If the value changed, updates the local variable and writes the
     * persistent flag asynchronously.
     */
    private void setHealthyOnStop(final boolean isHealtyOnStop) {
        // Writes only on a change. Example: with the flag true, calling with true does nothing,
        // and calling with false updates the field at once and queues the write.
        if (isHealtyOnStop != wasHealthyOnStop) {
            wasHealthyOnStop = isHealtyOnStop;
            final BrowserActivity activity = BrowserActivity.this;
            // The serial executor keeps queued writes in call order, so the last value set is the
            // one stored.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {

                @Override
                public void run() {
                    new PersistentFlag(activity, HEALTHY_PERSISTENT_FLAG_NAME).set(isHealtyOnStop);
                }
            });
        }
    }

    private void updateImmersionLayout(boolean isImmersed) {
        // Leaving immersion also dismisses the immersion styles popup; entering it does not.
        if (isImmersed) {
            requestWindowMode(WindowMode.FULLSCREEN);
        } else {
            requestWindowMode(WindowMode.NORMAL);
            dismissImmersionStylesMenu();
        }
    }

    /**
     * Listens on the application event manager, so it receives events from the whole application;
     * onDestroy unregisters it.
     */
    private final class ApplicationEventListener implements
            ShowToastEvent.Listener,
            BookmarkAddedEvent.Listener,
            DownloadCompletedEvent.Listener {
        @Override
        public void onShowToast(ShowToastEvent event) {
            Toast.makeText(BrowserActivity.this, event.getText(), event.getDuration())
                    .show();
        }

        @Override
        public void handle(BookmarkAddedEvent event) {
            // The bookmark event is posted to the UI thread before the tutorial check touches
            // views.
            BrowserActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    maybeShowNavMenuTutorial();
                }
            });
        }

        /**
         * Unlike the bookmark handler, this one calls the tutorial check and the popup directly,
         * without posting to the UI thread.
         */
        @Override
        public void handle(DownloadCompletedEvent event) {
            // Status code 8: download succeeded; the popup tells of it and opens it.
            if (event.getStatusCode() == 8) {
                maybeShowNavMenuTutorial();
                showDownloadCompletedPopup(event);
            }
        }
    }

    /**
     * Registered on the activity's event manager in onDeferredCreate, before the TabManager
     * exists. Request handlers return values: a bitmap, a view, or a Boolean that decides whether
     * the engine skips loading.
     */
    private class BrowserObserver implements
            CreateWindowEvent.Listener,
            DefaultVideoPosterRequest.Listener,
            PageFinishedEvent.Listener,
            ShouldOverrideUrlLoadingRequest.Listener,
            TabImmersionChangedEvent.Listener,
            TabImmersionPausedEvent.Listener,
            TabImmersionResumedEvent.Listener,
            TabLimitExceededEvent.Listener,
            TabSelectedEvent.Listener,
            VideoLoadingProgressViewRequest.Listener {

        @Override
        public Bitmap handle(DefaultVideoPosterRequest event) {
            return getDefaultVideoPoster();
        }

        @Override
        public View handle(VideoLoadingProgressViewRequest event) {
            return getVideoLoadingProgressView();
        }

        @Override
        public void handle(CreateWindowEvent event) {
            createWindow(event.getWebView(),
                    event.isDialog(),
                    event.isUserGesture(),
                    event.getExtraData(),
                    event.getCallback());
        }

        @Override
        public Boolean handle(ShouldOverrideUrlLoadingRequest request) {
            // Routes through the tab check, so background tabs never override loading.
            return shouldOverrideUrlLoading(request.getWebView(), request.getUrl());
        }

        @Override
        public void handle(TabImmersionChangedEvent event) {
            // Immersion events from tabs other than the current one are ignored by identity
            // comparison; the same rule holds for pause and resume below.
            if (event.getTab() == tabs.getCurrentTab()) {
                updateImmersionLayout(event.isImmersed());
            }
        }

        @Override
        public void handle(TabImmersionPausedEvent event) {
            if (event.getTab() == tabs.getCurrentTab()) {
                updateImmersionLayout(false);
            }
        }

        @Override
        public void handle(TabImmersionResumedEvent event) {
            if (event.getTab() == tabs.getCurrentTab()) {
                updateImmersionLayout(true);
            }
        }

        @Override
        public void handle(TabSelectedEvent event) {
            // Selecting a tab is one of the points where the options menu tutorial is retried.
            maybeShowOptionsMenuTutorial();
        }

        @Override
        public void handle(PageFinishedEvent event) {
            // Ends the page-load metric on every finished page, then retries the options menu
            // tutorial.
            FluidityMetricsReporter.getInstance().endPageLoadMetrics();
            maybeShowOptionsMenuTutorial();
        }

        @Override
        public void handle(TabLimitExceededEvent event) {
            // The only response to the tab limit is a short toast; no tab is opened or closed
            // here.
            Toast.makeText(BrowserActivity.this, R.string.tab_limit_exceeded, Toast.LENGTH_SHORT).show();
        }
    }
}
