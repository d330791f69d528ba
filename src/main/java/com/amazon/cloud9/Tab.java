package com.amazon.cloud9;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.android.webkit.AmazonOnScrollChangedListener;
import com.amazon.android.webkit.AmazonOnScrollingListener;
import com.amazon.android.webkit.AmazonOverScrollByListener;
import com.amazon.android.webkit.AmazonPageTransitionTypes;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.event.BookmarkAddedEvent;
import com.amazon.cloud9.event.BookmarkRemovedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.HistoryIndexChangedEvent;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.NewHistoryItemEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabDestroyedEvent;
import com.amazon.cloud9.event.TabDisplayUrlChangedEvent;
import com.amazon.cloud9.event.TabImmersibilityChangedEvent;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.TabIsBookmarkedChangedEvent;
import com.amazon.cloud9.event.TabNavigationEvent;
import com.amazon.cloud9.event.TabReloadEvent;
import com.amazon.cloud9.event.TabSecurityStateChangedEvent;
import com.amazon.cloud9.event.TabUnresponsiveEvent;
import com.amazon.cloud9.event.TitleChangeEvent;
import com.amazon.cloud9.event.UpdateHistoryEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;
import com.amazon.cloud9.event.WebViewBeingDestroyedEvent;
import com.amazon.cloud9.event.WebViewCreatedEvent;
import com.amazon.cloud9.event.WebViewTerminatedEvent;
import com.amazon.cloud9.event.WebViewUnresponsiveEvent;
import com.amazon.cloud9.metrics.ImmersionMetricsCollector;
import com.amazon.cloud9.pageprofile.PageProfileManager;
import com.amazon.cloud9.metrics.ProfilingWebViewClient;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.useragent.UserAgentManager;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;

/**
 * One browser tab: its web view, its place among the tabs, and its own {@link EventManager}, a
 * child of the activity's, which the tab's web view clients post to. A tab starts on the home
 * page unless {@link TabManager#FLAG_IS_NOT_HOME} is given; loading a URL leaves home, and going
 * back from the first page returns there unless {@link TabManager#FLAG_DISABLE_BACK_TO_HOME} is
 * given. The tab's URL, title, home state and history are written to the browser provider on the
 * given executor, so that {@link TabManager} can restore them.
 */
public class Tab {

    private static final String STATE_URL = "url";
    private static final String STATE_TITLE = "title";
    private static final String STATE_HISTORY = "history";

    private final long id;
    @CheckForNull
    private final String appId;
    private final Activity activity;
    private final EventManager eventManager;
    private final EventManager applicationEventManager;
    private final Executor taskExecutor;
    private final BrowserProviderClient client;
    private final HistoryUpdater historyUpdater;
    private final boolean isPrivate;
    private boolean shouldExitOnBack;
    private final boolean isBackToHomeDisabled;
    /** The web view's starting state, handed over by the window that opened this tab. */
    @CheckForNull
    private Bundle extraData;

    @CheckForNull
    private AmazonWebView webView;
    @CheckForNull
    private C9WebViewClient webViewClient;
    @CheckForNull
    private C9WebChromeClient webChromeClient;
    /** State to give the next web view, kept while the tab has none. */
    @CheckForNull
    private Bundle savedState;

    private int position = -1;
    private boolean isHome;
    private boolean isSelected = false;
    private boolean isResumed = false;
    private boolean isLoading = false;
    private boolean isImmersed = false;
    private boolean isBookmarked = false;
    private boolean isFavorite = false;
    @CheckForNull
    private String url;
    /** The URL last written to the provider. */
    @CheckForNull
    private String persistedUrl;
    @CheckForNull
    private String originalUrl;
    @CheckForNull
    private String displayUrl;
    @CheckForNull
    private String title;
    @CheckForNull
    private String pageLoadId;
    /** Whether the engine named the page load now starting. */
    private boolean isPageLoadIdRequested = false;
    private TabSecurityState securityState = TabSecurityState.UNKNOWN;
    @CheckForNull
    private AmazonOnScrollChangedListener onScrollChangedListener;
    @CheckForNull
    private AmazonOnScrollingListener onScrollingListener;
    @CheckForNull
    private AmazonOverScrollByListener overScrollByListener;

    private final TabWebViewListener webViewListener = new TabWebViewListener();
    private final BookmarkListener bookmarkListener = new BookmarkListener();

    public Tab(long id, @CheckForNull String appId, Activity activity, EventManager activityEventManager,
            ImmersionBlacklistManager immersionBlacklistManager, Executor taskExecutor,
            PageProfileManager pageProfileManager, @CheckForNull Bundle extraData, UserAgentManager userAgentManager,
            int flags) {
        this.id = id;
        this.appId = appId;
        this.activity = activity;
        this.eventManager = activityEventManager.createChild();
        this.applicationEventManager = BrowserApplication.fromAndroidContext(activity).getEventManager();
        this.taskExecutor = taskExecutor;
        this.client = BrowserProviderClient.getInstance();
        this.extraData = extraData;
        this.isPrivate = (flags & TabManager.FLAG_IS_PRIVATE) != 0;
        this.isHome = (flags & TabManager.FLAG_IS_NOT_HOME) == 0;
        this.shouldExitOnBack = (flags & TabManager.FLAG_EXIT_ON_BACK) != 0;
        this.isBackToHomeDisabled = (flags & TabManager.FLAG_DISABLE_BACK_TO_HOME) != 0;
        this.immersionBlacklistManager = immersionBlacklistManager;
        this.immersionMetricsCollector = new ImmersionMetricsCollector(
                BrowserApplication.fromAndroidContext(activity).getMetricsFactory());

        eventManager.register(webViewListener);
        applicationEventManager.register(bookmarkListener);
        this.historyUpdater = new HistoryUpdater(this, taskExecutor, isPrivate);

        // Each tab prerenders the title bar's top suggestion and, where the engine can prerender,
        // the page its profile predicts next; both managers live on the tab's events.
        final BrowserApplication application = BrowserApplication.fromAndroidContext(activity);
        application.createNewTitleBarSuggestionManager(this);
        if (application.isAcceleratedLinksEnabled()) {
            application.createNewAcceleratedLinkManager(this, pageProfileManager, activity);
        }
    }

    /**
     * @return the tab that the given web view was created for
     */
    public static Tab fromWebView(AmazonWebView webView) {
        return (Tab) webView.getAttachment();
    }

    public long getId() {
        return id;
    }

    @CheckForNull
    public String getAppId() {
        return appId;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean shouldExitOnBack() {
        return shouldExitOnBack;
    }

    /**
     * Whether back, with no history left, leaves the browser (as for a tab that another
     * application opened).
     */
    public void setShouldExitOnBack(boolean shouldExitOnBack) {
        this.shouldExitOnBack = shouldExitOnBack;
    }

    public boolean isHome() {
        return isHome;
    }

    /**
     * A tab is empty until it has been given a URL.
     */
    public boolean isEmpty() {
        return getUrl() == null;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isLoading() {
        return isLoading;
    }

    // ************************************************************
    // * The web view
    // ************************************************************

    public boolean isWebViewNull() {
        return webView == null;
    }

    /**
     * @return the tab's web view, created (from the saved state, if any) when the tab has none
     */
    public AmazonWebView getWebView() {
        if (webView == null) {
            createWebView();
        }
        return webView;
    }

    public AmazonWebView getCurrentWebView() {
        return getWebView();
    }

    private void createWebView() {
        final Bundle state = savedState != null ? savedState : extraData;
        savedState = null;
        extraData = null;
        final AmazonWebView newWebView = AmazonWebKitFactories.getDefaultFactory()
                .createWebView(activity, 0, this, isPrivate, state);
        webView = newWebView;
        webViewClient = new C9WebViewClient(activity, newWebView, eventManager);
        newWebView.setWebViewClient(new ProfilingWebViewClient(webViewClient,
                BrowserApplication.fromAndroidContext(activity).getMetricsFactory()));
        webChromeClient = new C9WebChromeClient(activity, eventManager,
                BrowserApplication.fromAndroidContext(activity).getMetricsFactory(), newWebView);
        newWebView.setWebChromeClient(webChromeClient);
        newWebView.setWebBackForwardListClient(new C9WebBackForwardListClient(newWebView, eventManager));
        newWebView.addJavascriptInterface(new JavascriptImmersionModeHandler(this, activity, immersionMetricsCollector),
                IMMERSION_HANDLER_NAME);
        WebViewSettings.getInstance().addObserver(newWebView.getSettings());
        if (onScrollChangedListener != null) {
            newWebView.setOnScrollChangedListener(onScrollChangedListener);
        }
        if (onScrollingListener != null) {
            newWebView.setOnScrollingListener(onScrollingListener);
        }
        if (overScrollByListener != null) {
            newWebView.setOnOverScrollByListener(overScrollByListener);
        }
        if (isSelected && isResumed) {
            newWebView.onResume();
        }
        // A long press on the page opens the browser's context menu for what it hit.
        activity.registerForContextMenu(newWebView);
        eventManager.post(new WebViewCreatedEvent(newWebView));

        // A state without history (or one the engine could not read) leaves the page to be
        // loaded again from its URL.
        if (newWebView.getUrl() == null && url != null && !isHome) {
            loadIntoWebView(url, null);
        }
    }

    private void destroyWebView() {
        final AmazonWebView oldWebView = webView;
        if (oldWebView != null) {
            eventManager.post(new WebViewBeingDestroyedEvent(oldWebView));
            historyUpdater.onDestroyWebView();
            WebViewSettings.getInstance().deleteObserver(oldWebView.getSettings());
            WebViewSettings.getInstance().deleteObserver(immersionStylesObserver);
            if (webChromeClient != null) {
                webChromeClient.destroy();
            }
            webView = null;
            webViewClient = null;
            webChromeClient = null;
            oldWebView.destroy();
        }
    }

    /**
     * Frees the web view of a background tab. Its history and page are kept so that the next
     * {@link #getWebView()} brings them back.
     */
    public void saveStateAndDestroyWebView() {
        final AmazonWebView oldWebView = webView;
        if (oldWebView != null) {
            final Bundle state = new Bundle();
            oldWebView.saveState(state);
            destroyWebView();
            savedState = state;
        }
    }

    /**
     * Replaces the web view that stopped responding with a new one on the same page.
     */
    public void restoreUnresponsiveTab() {
        destroyWebView();
        getWebView();
        postContentChanged();
    }

    /**
     * Applies a state saved by {@link TabManager}: the URL and title, and the history when given.
     */
    public void restoreState(Bundle state) {
        url = state.getString(STATE_URL);
        persistedUrl = url;
        title = state.getString(STATE_TITLE);
        if (webView == null) {
            if (state.containsKey(STATE_HISTORY)) {
                savedState = state;
            }
        } else {
            if (state.containsKey(STATE_HISTORY)) {
                webView.restoreState(state);
            }
            if (webView.getUrl() == null && url != null && !isHome) {
                loadIntoWebView(url, null);
            }
        }
        setDisplayUrl(url);
    }

    /**
     * Shows the web view in place of the home page.
     */
    public void showWebView() {
        setHome(false);
    }

    public void setOnScrollChangedListener(AmazonOnScrollChangedListener listener) {
        onScrollChangedListener = listener;
        if (webView != null) {
            webView.setOnScrollChangedListener(listener);
        }
    }

    public void setOnOverscrollByListener(AmazonOverScrollByListener listener) {
        overScrollByListener = listener;
        if (webView != null) {
            webView.setOnOverScrollByListener(listener);
        }
    }

    public void setOnScrollingListener(AmazonOnScrollingListener listener) {
        onScrollingListener = listener;
        if (webView != null) {
            webView.setOnScrollingListener(listener);
        }
    }

    // ************************************************************
    // * Navigation
    // ************************************************************

    public void loadUrl(String url, @CheckForNull Map<String, String> headers) {
        setHome(false);
        if (!Urls.isJavascriptUrl(url)) {
            if (originalUrl == null) {
                originalUrl = url;
            }
            this.url = url;
            setDisplayUrl(url);
        }
        loadIntoWebView(url, headers);
        postNavigation();
    }

    private void loadIntoWebView(String url, @CheckForNull Map<String, String> headers) {
        final AmazonWebView view = getWebView();
        webViewClient.onLoadUrl(view, url);
        if (headers == null) {
            view.loadUrl(url);
        } else {
            view.loadUrl(url, headers);
        }
    }

    public void reload() {
        eventManager.post(new TabReloadEvent(this, position));
        getWebView().reload();
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public boolean canGoBack() {
        if (isHome) {
            return false;
        }
        return (webView != null && webView.canGoBack()) || !isBackToHomeDisabled;
    }

    /**
     * Goes back in the web view's history, or from its first page back to the home page.
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webViewClient.onGoBack(webView);
            webView.goBack();
            postNavigation();
        } else if (canGoBack()) {
            setHome(true);
            postNavigation();
        }
    }

    /**
     * From the home page, forward returns to the page the tab left.
     */
    public boolean canGoForward() {
        if (isHome) {
            return getUrl() != null;
        }
        return webView != null && webView.canGoForward();
    }

    public void goForward() {
        if (isHome) {
            if (getUrl() != null) {
                setHome(false);
                postNavigation();
            }
        } else if (webView != null && webView.canGoForward()) {
            webViewClient.onGoForward(webView);
            webView.goForward();
            postNavigation();
        }
    }

    /**
     * Shows the home page; forward returns to the page the tab left.
     */
    public void goHome() {
        setHome(true);
        postNavigation();
    }

    private void postNavigation() {
        if (webView != null) {
            eventManager.post(new TabNavigationEvent(webView));
        }
    }

    private void setHome(boolean home) {
        if (isHome != home) {
            isHome = home;
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    client.setTabIsHome(id, home);
                }
            });
            postContentChanged();
        }
    }

    private void postContentChanged() {
        eventManager.post(new TabContentChangedEvent(this, position, id));
    }

    // ************************************************************
    // * The page
    // ************************************************************

    /**
     * @return the URL of the page shown, or the one the tab was last given
     */
    @CheckForNull
    public String getUrl() {
        final String webViewUrl = webView != null ? webView.getUrl() : null;
        return webViewUrl != null ? webViewUrl : url;
    }

    /**
     * @return the URL that a bookmark of the tab's page keeps
     */
    @CheckForNull
    public String getBookmarkUrl() {
        return getUrl();
    }

    /**
     * @return the first URL the tab was given
     */
    @CheckForNull
    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * @return the URL for the title bar: the one being loaded as soon as it is requested
     */
    @CheckForNull
    public String getDisplayUrl() {
        return displayUrl != null ? displayUrl : getUrl();
    }

    private void setDisplayUrl(@CheckForNull String newDisplayUrl) {
        if (newDisplayUrl != null && !newDisplayUrl.equals(displayUrl)) {
            displayUrl = newDisplayUrl;
            eventManager.post(new TabDisplayUrlChangedEvent(this, position, newDisplayUrl));
        }
    }

    @CheckForNull
    public String getTitle() {
        if (title == null && webView != null) {
            return webView.getTitle();
        }
        return title;
    }

    @CheckForNull
    public String getPageLoadId() {
        return pageLoadId;
    }

    public boolean isSamePageLoad(@CheckForNull String otherPageLoadId) {
        return pageLoadId != null && pageLoadId.equals(otherPageLoadId);
    }

    public TabSecurityState getTabSecurityState() {
        return securityState;
    }

    public boolean isCurrentPageSaved() {
        final String currentUrl = getUrl();
        return currentUrl != null && Urls.isSavedPageUri(currentUrl);
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    private void setBookmarked(boolean bookmarked) {
        if (isBookmarked != bookmarked) {
            isBookmarked = bookmarked;
            eventManager.post(new TabIsBookmarkedChangedEvent(bookmarked));
        }
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Reads the page's bookmark and favorite marks on the executor and applies them on the UI
     * thread, if the tab still shows that page.
     */
    private void refreshPageMarks(final String pageUrl) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean bookmarked = client.isBookmarked(pageUrl);
                final boolean favorite = client.isFavorite(pageUrl);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pageUrl.equals(getUrl())) {
                            isFavorite = favorite;
                            setBookmarked(bookmarked);
                        }
                    }
                });
            }
        });
    }

    // ************************************************************
    // * Immersion
    // ************************************************************

    /** The name under which the page's immersion script reaches {@link JavascriptImmersionModeHandler}. */
    static final String IMMERSION_HANDLER_NAME = "com_amazon_cloud9_immersion_callbacks";

    private final ImmersionBlacklistManager immersionBlacklistManager;
    private final ImmersionMetricsCollector immersionMetricsCollector;
    private boolean isImmersible = false;

    /** Applies the reading styles again when they change while the page is immersed. */
    private final Observer immersionStylesObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (isImmersed && webView != null) {
                webView.loadUrl(ImmersionJavascriptBookmarklets.getImmersionStylesBookmarklet(
                        WebViewSettings.getInstance().getImmersionStyles()));
            }
        }
    };

    /**
     * A page is immersible once the immersibility test that ran in it says so.
     */
    public boolean isImmersible() {
        return isImmersible;
    }

    public void setImmersible(boolean immersible) {
        if (isImmersible != immersible) {
            isImmersible = immersible;
            eventManager.post(new TabImmersibilityChangedEvent(immersible));
        }
    }

    public boolean isImmersed() {
        return isImmersed;
    }

    /**
     * The page is immersed in place, in the tab's own web view.
     */
    public AmazonWebView getImmersedWebView() {
        return getWebView();
    }

    /**
     * Only an immersible page can be immersed: its immersion script is run with the reading
     * styles of the settings. Leaving immersion, always possible, loads the page again as it was.
     */
    public void setImmersed(boolean immersed) {
        if (isImmersed != immersed && (!immersed || isImmersible())) {
            isImmersed = immersed;
            eventManager.post(new TabImmersionChangedEvent(this, position, immersed));
            final AmazonWebView view = getWebView();
            if (immersed) {
                immersionMetricsCollector.recordImmersionLoadStart(getUrl());
                WebViewSettings.getInstance().addObserver(immersionStylesObserver);
                view.loadUrl(ImmersionJavascriptBookmarklets.getImmersionHandler());
                view.loadUrl(ImmersionJavascriptBookmarklets.getImmersionBookmarklet(
                        WebViewSettings.getInstance().getImmersionStyles()));
            } else {
                WebViewSettings.getInstance().deleteObserver(immersionStylesObserver);
                view.reload();
            }
        }
    }

    /**
     * A new page is not immersible, nor immersed, until its own test says so.
     */
    private void onImmersionPageStarted() {
        if (isImmersed) {
            isImmersed = false;
            WebViewSettings.getInstance().deleteObserver(immersionStylesObserver);
            eventManager.post(new TabImmersionChangedEvent(this, position, false));
        }
        setImmersible(false);
    }

    /**
     * Runs the immersibility test in a loaded page, unless its site is on the immersion blacklist
     * and not on the whitelist; the test answers through {@link JavascriptImmersionModeHandler}.
     */
    private void onImmersionPageFinished(String pageUrl) {
        if (isImmersed || webView == null || Urls.isJavascriptUrl(pageUrl)
                || !ImmersionJavascriptBookmarklets.hasFinishedInitialization()
                || (immersionBlacklistManager.getBlacklist().isMatching(pageUrl)
                        && !immersionBlacklistManager.getWhitelist().isMatching(pageUrl))) {
            return;
        }
        immersionMetricsCollector.recordImmersionDetectionStart(pageUrl);
        webView.loadUrl(ImmersionJavascriptBookmarklets.getTestImmersibilityHandler());
        webView.loadUrl(ImmersionJavascriptBookmarklets.getImmersionTestBookmarklet());
    }

    // ************************************************************
    // * Life cycle
    // ************************************************************

    public void select() {
        isSelected = true;
        if (webView != null && isResumed) {
            webView.onResume();
        }
    }

    public void deselect() {
        isSelected = false;
        if (webView != null) {
            webView.onPause();
        }
    }

    /** The web view follows {@link #onResume()} and {@link #onPause()}; nothing more is started. */
    public void onStart() {
    }

    /** The web view follows {@link #onResume()} and {@link #onPause()}; nothing more is stopped. */
    public void onStop() {
    }

    public void onResume() {
        isResumed = true;
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        isResumed = false;
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onLowMemory() {
        if (webView != null) {
            webView.freeMemory();
        }
    }

    public void onDestroy() {
        destroyWebView();
        historyUpdater.onDestroy();
        applicationEventManager.unregister(bookmarkListener);
        eventManager.post(new TabDestroyedEvent(this));
    }

    private void onUnresponsive(AmazonWebView view, boolean wasTerminated, boolean newCrashMetricsBehavior) {
        final AmazonWebBackForwardList history = view.copyBackForwardList();
        final AmazonWebHistoryItem currentItem = history.getCurrentItem();
        final AmazonPageTransitionTypes transitionType =
                currentItem != null ? currentItem.getPageTransitionType() : null;
        eventManager.post(new TabUnresponsiveEvent(transitionType, history, wasTerminated, getUrl(),
                originalUrl, isSelected && isResumed, isSelected, newCrashMetricsBehavior));
    }

    /**
     * Follows the tab's own web view: its page, title, history and health.
     */
    private final class TabWebViewListener implements PageStartedEvent.Listener, PageFinishedEvent.Listener,
            ReceivedErrorEvent.Listener, UrlLoadPendingEvent.Listener, UpdateHistoryEvent.Listener,
            TitleChangeEvent.Listener, MainFrameRequestedEvent.Listener, TabSecurityStateChangedEvent.Listener,
            NewHistoryItemEvent.Listener, HistoryIndexChangedEvent.Listener, WebViewUnresponsiveEvent.Listener,
            WebViewTerminatedEvent.Listener {

        private void onUrlChanged(final String newUrl) {
            url = newUrl;
            if (!newUrl.equals(persistedUrl)) {
                persistedUrl = newUrl;
                taskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        client.updateTabUrl(id, newUrl);
                    }
                });
            }
            setDisplayUrl(newUrl);
        }

        /**
         * A page that starts without a main-frame request from the engine gets its own page load id.
         */
        @Override
        public void handle(PageStartedEvent event) {
            isLoading = true;
            if (!isPageLoadIdRequested) {
                pageLoadId = UUID.randomUUID().toString();
            }
            isPageLoadIdRequested = false;
            onUrlChanged(event.getUrl());
            onImmersionPageStarted();
        }

        @Override
        public void handle(PageFinishedEvent event) {
            isLoading = false;
            refreshPageMarks(event.getUrl());
            onImmersionPageFinished(event.getUrl());
        }

        @Override
        public void handle(ReceivedErrorEvent event) {
            isLoading = false;
        }

        @Override
        public void handle(UrlLoadPendingEvent event) {
            if (!Urls.isJavascriptUrl(event.getUrl())) {
                setDisplayUrl(event.getUrl());
            }
        }

        @Override
        public void handle(UpdateHistoryEvent event) {
            onUrlChanged(event.getUrl());
            postNavigation();
        }

        @Override
        public void handle(TitleChangeEvent event) {
            final String newTitle = event.getTitle();
            title = newTitle;
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    client.updateTabTitle(id, newTitle);
                }
            });
        }

        @Override
        public void handle(MainFrameRequestedEvent event) {
            pageLoadId = event.getPageLoadId();
            isPageLoadIdRequested = true;
        }

        @Override
        public void handle(TabSecurityStateChangedEvent event) {
            securityState = event.getSecurityState();
        }

        @Override
        public void handle(NewHistoryItemEvent event) {
            final byte[] data = event.getItem().getFlattenedBytes();
            if (data != null) {
                taskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        client.addTabHistoryItem(id, data);
                    }
                });
            }
        }

        @Override
        public void handle(HistoryIndexChangedEvent event) {
            final int index = event.getIndex();
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    client.updateTabHistoryIndex(id, index);
                }
            });
        }

        @Override
        public void handle(WebViewUnresponsiveEvent event) {
            onUnresponsive(event.getWebView(), false, false);
        }

        @Override
        public void handle(WebViewTerminatedEvent event) {
            onUnresponsive(event.getWebView(), true, event.isNewCrashMetricsBehavior());
        }
    }

    /**
     * Bookmarks are changed on the application's event manager.
     */
    private final class BookmarkListener implements BookmarkAddedEvent.Listener, BookmarkRemovedEvent.Listener {
        @Override
        public void handle(BookmarkAddedEvent event) {
            if (event.getUrl().equals(getUrl())) {
                setBookmarked(true);
            }
        }

        @Override
        public void handle(BookmarkRemovedEvent event) {
            if (event.getUrl().equals(getUrl())) {
                setBookmarked(false);
            }
        }
    }
}
