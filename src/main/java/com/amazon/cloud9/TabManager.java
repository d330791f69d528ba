package com.amazon.cloud9;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.util.Pair;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.HandlerScheduledExecutorService;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.QuiescingExecutorService;
import com.amazon.cloud9.concurrency.TracingRunnable;
import com.amazon.cloud9.event.CloseWindowEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.RequestFocusEvent;
import com.amazon.cloud9.event.TabClosedEvent;
import com.amazon.cloud9.event.TabClosingEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.TabDeselectedEvent;
import com.amazon.cloud9.event.TabLimitExceededEvent;
import com.amazon.cloud9.event.TabReselectedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.event.TabUnresponsiveEvent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsConstantsExtension;
import com.amazon.cloud9.pageprofile.PageProfileManager;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.useragent.UserAgentManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.CheckForNull;
import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class TabManager {
    private static final Logger log = LoggerFactory.getLogger(TabManager.class);

    /** Flag to indicate to open a tab for running in the background */
    public static final int FLAG_BACKGROUND = 1 << 0;
    /** Flag to indicate that going back on this tab will exit the app */
    public static final int FLAG_EXIT_ON_BACK = 1 << 1;
    /** Flag to perform a best-efforts attempt to not reuse the current tab */
    public static final int FLAG_DONT_REUSE_TAB = 1 << 2;
    /** Flag set when the tab should be private/incognito */
    public static final int FLAG_IS_PRIVATE = 1 << 4;
    /** Flag set when the tab is not meant to be a home tab */
    public static final int FLAG_IS_NOT_HOME = 1 << 5;
    /** Flag set when the tab should disable back to home */
    public static final int FLAG_DISABLE_BACK_TO_HOME = 1 << 6;

    /** Delay before a tab passed to closeTabAfterDelay is closed. */
    private static final long SECONDS_TO_DELAY_TAB_CLOSE = 1;

    // Open tabs in most-recently-used order; the newest is at the end.
    private final LinkedList<Tab> tabQueue = new LinkedList<Tab>();

    // List of all open tabs in their display position order.
    private final List<Tab> tabs;

    // The main thread's executor service. Some of the events have to run on the main thread, use this to schedule them
    // there.
    private final HandlerScheduledExecutorService mainThreadExecutor = new HandlerScheduledExecutorService();

    /**
     * Counts setCurrentTab writes that are queued but not yet run. Each task decrements it, and
     * only the task that brings it to zero writes, so a burst of switches stores just the last
     * tab. For example, three quick switches to tabs 4, 7 and 9 raise the count to 3; the tasks
     * for 4 and 7 bring it to 2 and 1 and skip, and the task for 9 brings it to 0 and writes 9.
     */
    private final AtomicInteger numPendingSwitchToTabTasks = new AtomicInteger();

    // Currently selected tab.
    @CheckForNull
    private Tab currentTab = null;

    private final Activity context;

    // position of currentTab in the Tabs list. -1 means there is no currentTab.
    private int currentPosition = -1;
    private long currentTabId = 0;

    private final BrowserApplication browserApplication;

    private final EventManager eventManager;
    private final UserAgentManager userAgentManager;
    private final BrowserProviderClient client;
    private final ImmersionBlacklistManager immersionBlacklistManager;

    private boolean isTabClosing = false;
    private final Map<Tab, Bundle> deferredTabState = new HashMap<Tab, Bundle>();

    /**
     * Used to generate new tab ids. Used so we can ensure that each new tab gets a new id.
     */
    private long lastTabId = 0;

    // Number of tabs that are open in private mode.
    private int numPrivateTabs;

    private final PageProfileManager pageProfileManager;

    // Used to execute persistence tasks.
    private final QuiescingExecutorService taskExecutor;

    @CheckForNull
    private final MetricsFactory metricsFactory;

    /**
     * The tab manager of the browser activity that lives now, for the screens beside the browser.
     */
    @CheckForNull
    private static TabManager instance;

    public static TabManager create(Activity activity, EventManager activityEventManager, PageProfileManager ppm,
                                    UserAgentManager uam, MetricsFactory metricsFactory) {
        instance = new TabManager(activity, activityEventManager, ppm, uam, metricsFactory);
        return instance;
    }

    /**
     * Whether a browser activity has made its tab manager and not destroyed it.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * @return the tab manager of the browser activity that lives now
     */
    public static TabManager get() {
        final TabManager tabManager = instance;
        if (tabManager == null) {
            throw new IllegalStateException("TabManager is not initialized");
        }
        return tabManager;
    }

    /**
     * Whether the current tab is a private one.
     */
    public boolean isInPrivateBrowsing() {
        final Tab tab = getCurrentTab();
        return tab != null && tab.isPrivate();
    }

    /**
     * Counts an attempt to leave private browsing, whether the user confirmed it and whether the
     * private downloads go with it.
     */
    public void emitAttemptToExitPrivateBrowsingMetric(final boolean confirmed, final boolean removeDownloads) {
        if (metricsFactory != null) {
            final Metrics metrics = metricsFactory.newMetrics();
            metrics.addProperty("Operation", MetricsConstantsExtension.Operation.PrivateBrowsingUserBehavior.name());
            metrics.addCount(MetricsConstantsExtension.CountKey.AttemptToExitPrivateBrowsingCount.name(), 1, Unit.ONE);
            metrics.addCount(confirmed ? MetricsConstantsExtension.CountKey.ConfirmToExitPrivateBrowsingCount.name()
                    : MetricsConstantsExtension.CountKey.ConfirmToContinuePrivateBrowsingCount.name(), 1, Unit.ONE);
            metrics.addCount(MetricsConstantsExtension.CountKey.ConfirmToRemovePrivateDownloadsCount.name(),
                    confirmed && removeDownloads ? 1 : 0, Unit.ONE);
            metrics.close();
        }
    }

    private TabManager(Activity context, EventManager eventManager, PageProfileManager ppm, UserAgentManager uam,
                       @CheckForNull MetricsFactory metricsFactory) {
        this.context = context;
        this.browserApplication = BrowserApplication.fromAndroidContext(context);
        // The list's initial capacity is the open-tab limit.
        this.tabs = new ArrayList<Tab>(this.browserApplication.getOpenTabsLimit());
        this.eventManager = eventManager;
        this.userAgentManager = uam;
        this.client = BrowserProviderClient.getInstance();
        // This manager listens on the application-wide event manager, not the activity's.
        this.immersionBlacklistManager =
                new ImmersionBlacklistManager(BrowserApplication.fromAndroidContext(context).getEventManager());

        this.numPrivateTabs = 0;
        this.pageProfileManager = ppm;

        // Rejected tasks are only logged and dropped, so a write submitted after shutdown is lost.
        RejectedExecutionHandler rejectedTaskHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                log.error("task rejected by executor " + executor + " for runnable " + r);
            }
        };

        // Single worker thread so persistence tasks run in order.
        ThreadPoolExecutor service = new ThreadPoolExecutor(1, 1, 0, TimeUnit.HOURS,
                new LinkedBlockingQueue<Runnable>(), new LoggingNamedThreadFactory("TabManager", log),
                rejectedTaskHandler);

        this.taskExecutor = new QuiescingExecutorService(service);

        class TabEventListener implements CloseWindowEvent.Listener, RequestFocusEvent.Listener,
                                          TabUnresponsiveEvent.Listener {

            @Override
            public void handle(RequestFocusEvent event) {
                // The WebView's attachment is expected to be its Tab.
                Tab tab = (Tab) event.getWebView().getAttachment();

                switchToTab(tab);
            }

            @Override
            public void handle(CloseWindowEvent event) {
                Tab tab = (Tab) event.getWebView().getAttachment();
                closeTab(tab);
            }

            @Override
            public void handle(TabUnresponsiveEvent event) {
                onTabUnresponsive(event);
            }
        }
        // The listener is registered from the constructor; it calls switchToTab and closeTab on
        // this manager.
        eventManager.register(new TabEventListener());
        this.metricsFactory = metricsFactory;
    }

    @Deprecated
    private TabManager(Activity context, EventManager eventManager, PageProfileManager ppm, UserAgentManager uam) {
        this(context, eventManager, ppm, uam, null);
    }

    /**
     * Returns whether queued persistence finished within the wait.
     */
    public boolean onStop() {
        if (currentTab != null) {
            currentTab.onStop();
        }
        return awaitTaskExecutorQuiescence();
    }

    public void onStart() {
        if (currentTab != null) {
            currentTab.onStart();
        }
    }

    /**
     * The executor is given up to 500 ms to drain queued writes before shutdownNow drops whatever
     * is still queued. Only after that are the tabs destroyed.
     */
    public boolean onDestroy() {
        if (instance == this) {
            instance = null;
        }
        immersionBlacklistManager.onDestroy();
        boolean isHistoryPersisted = awaitTaskExecutorQuiescence();

        taskExecutor.shutdownNow();

        for (Tab tab : tabs) {
            tab.onDestroy();
        }
        return isHistoryPersisted;
    }

    /**
     * Blocks until any running or scheduled tasks associated with this quiescing executor service
     * have completed. Since by nature tasks can be continuously scheduled (which can consequently
     * update the state within the quiescing executor service), quiescence cannot be guaranteed, and
     * this call will block for no longer than 500ms.
     *
     * @return Whether or not quiescence was conclusively achieved.
     */
    private boolean awaitTaskExecutorQuiescence() {
        boolean awaitQuiescence;
        try {
            // The wait is capped at 500 ms; false means writes may still be pending.
            awaitQuiescence = taskExecutor.awaitQuiescence(500, TimeUnit.MILLISECONDS);
            if (!awaitQuiescence) {
                log.warn("Unable to persist history: " + taskExecutor.getPendingTaskCount() + " tasks remaining");
            }
        } catch (InterruptedException e) {
            // Restore the interrupted state of the thread.
            Thread.currentThread().interrupt();

            log.warn("Unable to persist history because thread was interrupted.");
            awaitQuiescence = false;
        }
        return awaitQuiescence;
    }

    @VisibleForTesting
    void awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        taskExecutor.awaitTermination(timeout, unit);
    }

    public boolean isTabClosing() {
        return isTabClosing;
    }

    @CheckForNull
    public Tab getCurrentTab() {
        return currentTab;
    }

    @CheckForNull
    public AmazonWebView getCurrentWebView() {
        return currentTab != null ? currentTab.getWebView() : null;
    }

    public List<String> currentOpenUrls() {
        List<String> urls = new LinkedList<String>();
        for (Tab tab : tabs) {
            urls.add(tab.getUrl());
        }
        return urls;
    }

    public List<Tab> getTabs() {
        return Collections.unmodifiableList(tabs);
    }

    @CheckForNull
    public Tab getTabById(long tabId) {
        Tab returnTab = null;
        // The loop stops at the first tab with a matching id.
        for (Iterator<Tab> iterator = tabs.iterator(); returnTab == null && iterator.hasNext();) {
            Tab tab = iterator.next();
            if (tabId == tab.getId()) {
                returnTab = tab;
            }
        }
        return returnTab;
    }

    @CheckForNull
    public Tab getTabByAppId(@CheckForNull String appId) {
        if (appId != null) {
            for (Tab tab : tabs) {
                if (appId.equals(tab.getAppId())) {
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * Get the first tab whose current or original URL equals the given URL.
     *
     * @return the first matching tab or {@code null} if no tab matches the given URL.
     */
    @CheckForNull
    public Tab getTabByUrl(@CheckForNull String url) {
        if (url != null) {
            for (Tab tab : tabs) {
                // Both the current URL and the URL the tab was opened with are matched.
                if (url.equals(tab.getUrl()) || url.equals(tab.getOriginalUrl())) {
                    return tab;
                }
            }
        }
        return null;
    }

    @CheckForNull
    private Tab createNewTabOnCreate() {
        int newTabPosition = currentPosition + 1;
        final long lastTabId = ++this.lastTabId;

        taskExecutor.execute(new TracingRunnable("TabManager#createNewTab:insertTab") {
            protected void runWithoutTracing() {
                // The database row for the first tab is always non-private and marked home.
                client.insertTab(lastTabId, null, newTabPosition, false, true);
            }
        });

        // The flags value 2 equals FLAG_EXIT_ON_BACK.
        final Tab newTab = newTab(lastTabId, null, null, 2);
        addTabAtPosition(newTabPosition, newTab);
        switchToTabOnCreate(newTabPosition);
        persistTabAsCurrent(lastTabId);

        return newTab;
    }

    /**
     * Creates a new tab that's not in private mode. This will generate a new WebView and switch to it.
     *
     * @return the new {@link Tab}.
     */
    @CheckForNull
    public Tab createNewTab() {
        return createNewTab(null, 0);
    }

    /**
     * Create a new tab that is in private mode.
     *
     * @return the new {@link Tab}.
     */
    @CheckForNull
    public Tab createNewPrivateTab() {
        // Private mode is switched on for the WebView settings before the tab is created.
        WebViewSettings.getInstance().setInPrivateMode(true);

        return createNewTab(null, TabManager.FLAG_IS_PRIVATE);
    }

    /**
     * Creates a new tab and switches to it.
     *
     * @param appId
     *            - the id of the application associated with the Tab. If null, then it's a normal Tab.
     * @param flags
     *            - Any additional properties.
     * @return the new {@link Tab}.
     */
    @CheckForNull
    public Tab createNewTab(@CheckForNull String appId, int flags) {
        return createNewTab(appId, null, flags);
    }

    @CheckForNull
    public Tab createNewTab(@CheckForNull final String appId, @CheckForNull Bundle extraData, int flags) {
        // Tab creation must run on the main thread.
        StricterMode.expectMainThread();

        int newTabPosition;
        @CheckForNull
        Tab newTab;
        if (!canOpenNewTab()) {
            eventManager.post(new TabLimitExceededEvent());
            // At the limit no tab is created. The current tab is returned for reuse unless
            // FLAG_DONT_REUSE_TAB is set, in which case null is returned. The limit event is
            // posted in both cases.
            final boolean reuseTabEnabled = (flags & TabManager.FLAG_DONT_REUSE_TAB) == 0;
            newTab = reuseTabEnabled ? getCurrentTab() : null;
        } else {
            final boolean isPrivate = (flags & TabManager.FLAG_IS_PRIVATE) != 0;
            final boolean isHome = (flags & TabManager.FLAG_IS_NOT_HOME) == 0;

            if (isPrivate) {
                numPrivateTabs++;
                // The count is raised before the tab is added, so tabs.size() here still excludes
                // the new tab and is its append index.
                newTabPosition = tabs.size();
            } else if (currentPosition >= tabs.size() - numPrivateTabs) {
                // If the current position is to the right of the beginning of the consecutive private tabs
                // list, then just put the new tab all the way to the right (at the end).
                newTabPosition = tabs.size() - numPrivateTabs;
            } else {
                newTabPosition = currentPosition + 1;
            }

            final long lastTabId = ++this.lastTabId;
            final int insertPosition = newTabPosition;
            final boolean insertPrivate = isPrivate;
            final boolean insertHome = isHome;

            // The database insert is queued on the single persistence thread before any later
            // setCurrentTab or removeTab task, so the stored rows change in the same order as the
            // in-memory list.
            taskExecutor.execute(new TracingRunnable("TabManager#createNewTab:insertTab") {
                protected void runWithoutTracing() {
                    client.insertTab(lastTabId, appId, insertPosition, insertPrivate, insertHome);
                }
            });

            newTab = newTab(lastTabId, appId, extraData, flags);
            addTabAtPosition(newTabPosition, newTab);
            if ((flags & TabManager.FLAG_BACKGROUND) == 0) {
                switchToTab(newTabPosition);
            } else {
                // Make sure we don't lose the current tab from the MRU in trimBackgroundTabs calculation.
                moveTabToFront(newTab);
                moveTabToFront(getCurrentTab());
                // The MRU order was fixed first, so the current tab is newest and the background
                // tab is next. Trimming then removes WebViews only from older tabs.
                trimBackgroundTabs();
            }
        }
        return newTab;
    }

    protected Tab newTab(long id, @CheckForNull String appId, @CheckForNull Bundle extraData, int flags) {
        return new Tab(id, appId, context, eventManager, immersionBlacklistManager, taskExecutor, pageProfileManager,
                extraData, userAgentManager, flags);
    }

    /**
     * Before a tab is frozen (teared down w/o a parent), we should switch away from it to maintain tab consistency.
     *
     * @param tab
     *            - the tab to switch away from.
     */
    public void switchAwayFromTab(Tab tab) {
        if (tabs.size() == 1) {
            // If there's only one tab, create a new one (empty).
            createNewTab();
        } else if (tab.equals(currentTab)) {
            // If the soon-to-be frozen tab is the current one, switch to
            // the most recently used tab, if possible.
            if (tabQueue.size() >= 2) {
                // The current tab is always at the end of tabQueue, so the second-to-last entry is
                // the tab used just before it.
                Tab switchTo = tabQueue.get(tabQueue.size() - 2);
                switchToTab(tabs.indexOf(switchTo));
            } else if (currentPosition < tabs.size() - 1) {
                switchToTab(currentPosition + 1);
            } else { // Otherwise go to the previous tab.
                // At least two tabs exist here, and the current tab is the last one, so a previous
                // position exists.
                assert currentPosition > 0;
                switchToTab(currentPosition - 1);
            }
        }
    }

    /**
     * Closes the tab after a delay on the main thread.
     * <p>
     * WebViews should not be destroyed inside their event callbacks, so the close is posted to the main thread's
     * executor instead of being done immediately.
     *
     * @param tab
     *            - the {@link Tab} to close.
     */
    public void closeTabAfterDelay(@CheckForNull final Tab tab) {
        try {
            mainThreadExecutor.schedule(new Runnable() {
                public void run() {
                    closeTab(tab);
                }
            }, SECONDS_TO_DELAY_TAB_CLOSE, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            // If the main thread's executor rejects the task, close the tab right away.
            closeTab(tab);
        }
    }

    @Deprecated
    public void closeTab(Tab tab, boolean allowExit) {
        // allowExit is ignored.
        closeTab(tab);
    }

    /**
     * Close a tab.
     *
     * @param tab
     *            - the tab to close.
     */
    public void closeTab(Tab tab) {
        // For a private tab still in the list, the private count is decremented before the tab is
        // switched away from. When it reaches zero, the global private mode is switched off.
        if (tab.isPrivate() && findTabPosition(tab) >= 0) {
            numPrivateTabs--;
            if (numPrivateTabs == 0) { // This is the last private tab so go back to non-private mode.
                WebViewSettings.getInstance().setInPrivateMode(false);
            }
        }
        // While this is true, isTabCloseable counts one fewer visible tab. The finally block
        // resets it even on the early return below.
        isTabClosing = true;
        int position;
        try {
            switchAwayFromTab(tab);

            position = findTabPosition(tab);
            // A tab that is not in the list is left alone: nothing is removed, no events are
            // posted and nothing is persisted.
            if (position < 0) {
                return;
            }

            tab.getEventManager().post(new TabClosingEvent(tab, position));
        } finally {
            isTabClosing = false;
        }
        // -1 marks the tab as detached. updateTabPositions then renumbers the tabs that moved
        // left.
        tab.setPosition(-1);
        tabs.remove(position);
        updateTabPositions(position);
        tabQueue.remove(tab);

        // This keeps currentPosition on the same tab after a tab to its left is removed.
        if (currentPosition > position) {
            currentPosition--;
        }

        tab.getEventManager().post(new TabClosedEvent(tab, position));

        // The tab is destroyed only after listeners have seen TabClosedEvent.
        tab.onDestroy();

        taskExecutor.execute(new TracingRunnable("TabManager#closeTab:removeTab") {
            protected void runWithoutTracing() {
                // The row is removed by position, not by id, so this relies on the queued inserts
                // and removals keeping the database positions aligned with the list.
                client.removeTab(position);
            }
        });
    }

    private void updateTabPositions(int startPos) {
        int len = tabs.size();
        for (int i = startPos; i < len; ++i) {
            tabs.get(i).setPosition(i);
        }
    }

    /**
     * Add a Tab to the tab manager
     *
     * @param tab
     *            - the tab to add
     * @return - the int position of the tab in the tab manager which can be used by Tab.setPosition
     */
    private int addTab(Tab tab) {
        int position = tabs.size();
        addTabAtPosition(position, tab);
        return position;
    }

    private void addTabAtPosition(int position, Tab tab) {
        // Captured before the insert; 0 when there is no current tab. It is sent with
        // TabCreatedEvent.
        currentTabId = currentTab != null ? currentTab.getId() : 0;
        tabs.add(position, tab);
        // The inserted tab and every tab after it are renumbered to match their list indices.
        updateTabPositions(position);
        eventManager.post(new TabCreatedEvent(tab, position, currentTabId));
    }

    public boolean isTabCloseable(Tab tab) {
        boolean isTabCloseable = true;

        int numCurrentlyVisibleTabs = getNumTabs();
        if (isTabClosing) {
            numCurrentlyVisibleTabs--;
        }

        // A home or empty tab cannot be closed when it is the only visible tab.
        if ((tab.isHome() || tab.isEmpty()) && numCurrentlyVisibleTabs <= 1) {
            isTabCloseable = false;
        }

        return isTabCloseable;
    }

    /**
     * Closes all tabs.
     */
    public void closeAllTabs() {
        // Need to copy as the list will be modified as tabs are closed.
        List<Tab> tabsToClose = new ArrayList<Tab>(tabs);
        for (Tab tab : tabsToClose) {
            closeTab(tab);
        }
    }

    /**
     * Close all tabs other than the provided {@code tabToKeep}.
     *
     * @param tabToKeep
     *            the tab that will not be closed.
     */
    public void closeOtherTabs(Tab tabToKeep) {
        // Need to copy as the list will be modified as tabs are closed.
        List<Tab> tabsToClose = new ArrayList<Tab>(tabs);
        for (Tab tab : tabsToClose) {
            if (!tab.equals(tabToKeep)) {
                closeTab(tab);
            }
        }
    }

    /**
     * Switch to the tab with the given id.
     *
     * @param tabId
     *            the id of the tab.
     */
    public void switchToTab(long tabId) {
        // An unknown id switches nothing.
        int i = 0;
        for (Tab tab : tabs) {
            if (tab.getId() == tabId) {
                switchToTab(i);
                break;
            }
            i++;
        }
    }

    /**
     * Switch to the provided tab, or post a reselected event if it's already the current tab.
     *
     * @param tab
     *            the tab to set as the current tab.
     */
    public void switchToTab(Tab tab) {
        if (tab.equals(currentTab)) {
            // Reselecting posts an event but neither changes selection nor persists anything.
            currentTab.getEventManager().post(new TabReselectedEvent(tab, findTabPosition(tab)));
        } else {
            int position = findTabPosition(tab);
            if (position == -1) {
                log.warn("Tried to switch to a tab which no longer exists: " + tab);
            } else {
                switchToTab(position);
            }
        }
    }

    /**
     * Get the number of open tabs.
     *
     * @return the number of open tabs.
     */
    public int getNumTabs() {
        return tabs.size();
    }

    /**
     * Get the number of non-empty tabs.
     */
    public int getNumNonEmptyTabs() {
        int count = 0;
        for (Tab tab : tabs) {
            if (!tab.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Closes all tabs and dumps any remaining deferred tab state.
     */
    public void clearDeferredTabState() {
        // Tabs are closed before the deferred state is dropped.
        closeAllTabs();
        deferredTabState.clear();
    }

    /**
     * Each deferred bundle is applied once and then discarded.
     */
    public void restoreDeferredTabState() {
        for (Map.Entry<Tab, Bundle> entry : deferredTabState.entrySet()) {
            Tab tab = entry.getKey();
            tab.restoreState(entry.getValue());
        }
        deferredTabState.clear();
    }

    @VisibleForTesting
    boolean canOpenNewTab() {
        return getNumTabs() < browserApplication.getOpenTabsLimit();
    }

    void selectCurrentTabOnCreate() {
        StricterMode.expectMainThread();
        assert currentTab != null;
        this.currentTab.select();
        this.currentTab.getEventManager().post(new TabSelectedEvent(currentTab, currentTab.getPosition()));
    }

    private void switchToTab(int position) {
        long newTabId = switchToTabWithoutPersisting(position);
        persistTabAsCurrent(newTabId);
    }

    /**
     * Make the tab at the given position the current tab but do NOT persist this change to the database.
     *
     * @param position
     *            the index in the tab list of the tab to make the current tab
     * @return the ID of the new tab, or -1 if the tab was not changed
     */
    private long switchToTabWithoutPersisting(int position) {
        StricterMode.expectMainThread();

        log.debug("Switching to tab at position: " + position);
        int oldPosition = currentPosition;
        // currentPosition is updated even when the same tab is reselected, so it follows the tab's
        // position after the list changes.
        if (position != currentPosition) {
            currentPosition = position;
        }

        Tab newTab = tabs.get(position);
        long newTabId;

        if (currentTab != null && currentTab.equals(newTab)) {
            // The tab did not change, so there is nothing to persist.
            newTabId = -1;
        } else {
            moveTabToFront(newTab);

            if (currentTab != null) {
                currentTab.deselect();
                // The deselect event carries the position held before this switch.
                currentTab.getEventManager().post(new TabDeselectedEvent(currentTab, oldPosition));
            }
            newTab.select();

            currentTab = newTab;
            currentTab.getEventManager().post(new TabSelectedEvent(newTab, position));

            // Trimming runs after the new tab was moved to the end of the queue, so the tab just
            // selected keeps its WebView.
            trimBackgroundTabs();

            newTabId = newTab.getId();
        }
        return newTabId;
    }

    /**
     * Unlike switchToTabWithoutPersisting, this deselects nothing and does not trim. The returned
     * id is left to the caller to persist.
     */
    private long switchToTabOnCreate(int position) {
        log.debug("Switching to tab at position: " + position);
        currentPosition = position;
        Tab newTab = tabs.get(position);
        moveTabToFront(newTab);
        currentTab = newTab;
        // Off the main thread, the tab becomes current but is not selected and no event is posted.
        // selectCurrentTabOnCreate must then run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            selectCurrentTabOnCreate();
        }
        return newTab.getId();
    }

    private void persistTabAsCurrent(final long tabId) {
        // -1 comes from switchToTabWithoutPersisting when the selected tab did not change, so
        // nothing is queued.
        if (tabId != -1) {
            numPendingSwitchToTabTasks.incrementAndGet();
            taskExecutor.execute(new TracingRunnable("TabManager#switchToTab:setCurrentTab") {
                @Override
                protected void runWithoutTracing() {
                    // Only the last pending switch is written to the database.
                    if (numPendingSwitchToTabTasks.decrementAndGet() == 0) {
                        // The executor has a single thread and runs tasks in order, so the task
                        // that reaches zero is the last one queued.
                        client.setCurrentTab(tabId);
                    }
                }
            });
        }
    }

    /**
     * Moves the provided tab to the front of the most-recently-used queue.
     *
     * @param tab
     *            - the tab to move.
     */
    private void moveTabToFront(@CheckForNull Tab tab) {
        // Null is ignored. Each tab appears in the queue at most once, and the end of the queue is
        // the most recently used.
        if (tab != null) {
            // Retain the newest tab at the end.
            int position = tabQueue.indexOf(tab);

            // Check if there's anything to remove.
            if (position != -1) {
                tabQueue.remove(position);
            }

            tabQueue.add(tab);
        }
    }

    /**
     * Get the most recently used empty tab.
     *
     * @return the most recently used empty tab.
     */
    @CheckForNull
    public Tab getNewestEmptyTab() {
        if (tabQueue == null || tabQueue.isEmpty()) {
            return null;
        }

        // Iterate backwards through tabs to maintain MRU order.
        for (Tab tab : Lists.reverse(tabQueue)) {
            if (tab.isEmpty()) {
                return tab;
            }
        }

        return null;
    }

    /**
     * Switches to the most recently used empty tab.
     *
     * @return if a switch happened.
     */
    public boolean maybeSwitchToNewestEmptyTab() {
        Tab emptyTab = getNewestEmptyTab();

        if (emptyTab == null) {
            return false;
        }

        switchToTab(emptyTab);

        return true;
    }

    /* Helper methods */

    /**
     * Get the half of the least used tabs. We use this method in onLowMemory to find the tabs that will be released.
     * <br/>
     * <b>IMPORTANT: </b> If only 1 tab is opened it has to be the current and this method will return an empty list. <br/>
     * If current is null or there are no open tabs, an empty list will be returned.
     *
     * @param current
     *            current tab.
     * @return list of least used tabs.
     */
    List<Tab> getHalfLeastUsedTabs(@CheckForNull Tab current) {
        List<Tab> leastUsedTabs;
        // Example: queue [A,B,C,D,E], with E current and all WebViews live, gives count 5, half 2,
        // candidates [A,B,C,D], result [A,B]. If B has no WebView, the count is 4, half is 2,
        // candidates are [A,C,D], and the result is [A,C].
        if (tabs.size() == 1 || current == null || tabQueue.size() == 0) {
            leastUsedTabs = Collections.emptyList();
        } else {
            leastUsedTabs = new ArrayList<Tab>();

            int nonNullTabsCount = 0;
            for (Tab t : tabQueue) {
                // Only tabs that still have a WebView count towards the half, so count those instead of using the
                // size of the tab queue.
                if (t != null && !t.isWebViewNull()) {
                    ++nonNullTabsCount;
                    if (t != current) {
                        leastUsedTabs.add(t);
                    }
                }
            }

            // Integer division, so with 1 live WebView the result is empty.
            int halfTabs = nonNullTabsCount / 2;
            // Remove the most recently used tabs from the list.
            if (leastUsedTabs.size() > halfTabs) {
                leastUsedTabs = leastUsedTabs.subList(0, halfTabs);
            }
        }
        return leastUsedTabs;
    }

    private int findTabPosition(Tab tab) {
        return tabs.indexOf(tab);
    }

    /**
     * Restores the tabs from the database, or creates a new tab if there are none.
     *
     * @param savedInstanceState
     *            unused.
     * @return the number of restored tabs that have a URL.
     */
    public int onCreate(@CheckForNull Bundle savedInstanceState) {
        Cursor tabCursor = client.getTabs();
        assert tabCursor != null;
        try {
            if (tabCursor.getCount() == 0) {
                // An empty database yields one fresh tab at position 0 (currentPosition is -1),
                // and 0 restored tabs are reported.
                createNewTabOnCreate();
                return 0;
            }

            int currentTab = -1;
            int restoredNonEmptyTabsCount = 0;

            tabCursor.moveToFirst();
            assert tabCursor.isFirst();

            // Rows are appended in cursor order, so they are expected to come sorted by position
            // starting at 0. A different start is only logged, and the restore continues.
            long firstPosition = tabCursor.getLong(1);

            if (firstPosition != 0) {
                log.error("Likely corrupted DB: Tab 0 in the tabs database starts at position {}.", firstPosition);
            }

            Map<Long, ArrayList<byte[]>> tabHistoryItems = client.getTabHistoryItems();

            while (!tabCursor.isAfterLast()) {
                // If several rows are marked active, the last one wins.
                boolean isActiveTab = tabCursor.getInt(2) == 1;

                Pair<Tab, Bundle> tabAndBundle = restoreTabAndTabBundle(tabCursor, tabHistoryItems);
                Tab tab = tabAndBundle.first;

                if (tabAndBundle.second.get("url") != null) {
                    restoredNonEmptyTabsCount += 1;
                }

                int position = addTab(tab);
                // Every restored tab starts deselected; only the chosen current tab is selected
                // afterwards.
                tab.deselect();

                if (isActiveTab) {
                    currentTab = position;
                }

                tabCursor.moveToNext();
            }

            // If there's no current tab in the database, switch to the first tab.
            if (currentTab == -1) {
                log.warn("Current tab was not set in database; choosing the first tab.");
                long newTabId = switchToTabOnCreate(0);

                // The database already records a current tab in the other branch, so a write is
                // needed only when one was picked here.
                persistTabAsCurrent(newTabId);
            } else {
                switchToTabOnCreate(currentTab);
            }

            assert this.currentTab != null;
            return restoredNonEmptyTabsCount;
        } finally {
            // The cursor is closed on every path, including the empty-database path.
            tabCursor.close();
        }
    }

    private Pair<Tab, Bundle> restoreTabAndTabBundle(Cursor tabCursor, Map<Long, ArrayList<byte[]>> tabHistoryItems) {
        Bundle tabBundle = new Bundle();

        long tabId = tabCursor.getLong(0);
        // lastTabId is raised to the highest restored id so later ++lastTabId never reuses one.
        lastTabId = Math.max(tabId, lastTabId);

        String appId = tabCursor.getString(4);
        String url = tabCursor.getString(3);
        boolean isPrivate = tabCursor.getInt(7) == 1;
        boolean isHomeTab = tabCursor.getInt(6) == 1;
        int historyIndex = tabCursor.getInt(5);
        String title = tabCursor.getString(8);

        Tab tab;

        int privateFlag = isPrivate ? TabManager.FLAG_IS_PRIVATE : 0;
        // A row without a URL gets only the private flag, so its home flag is ignored and no state
        // is deferred for it.
        if (url == null) {
            tab = newTab(tabId, appId, null, privateFlag);
        } else {
            int notHomeFlag = isHomeTab ? 0 : TabManager.FLAG_IS_NOT_HOME;
            tab = newTab(tabId, appId, null, privateFlag | notHomeFlag);
            tabBundle.putString("url", url);

            ArrayList<byte[]> history = tabHistoryItems.get(tabId);

            // History and its index are stored only when the tab has history entries.
            if (history != null && !history.isEmpty()) {
                tabBundle.putSerializable("history", history);
                tabBundle.putInt("index", historyIndex);
            }

            tabBundle.putString("title", title);

            // The state is applied later by restoreDeferredTabState, not during restore.
            deferredTabState.put(tab, tabBundle);
        }
        return new Pair<Tab, Bundle>(tab, tabBundle);
    }

    public void stopAllLoading() {
        for (Tab tab : tabs) {
            tab.getWebView().stopLoading();
        }
    }

    public void onResume() {
        if (currentTab != null) {
            currentTab.onResume();
        }
    }

    public void onPause() {
        if (currentTab != null) {
            currentTab.onPause();
        }
    }

    public void onLowMemory() {
        if (tabs.size() == 0) {
            return;
        }

        List<Tab> leastUsedTabs = getHalfLeastUsedTabs(getCurrentTab());
        if (leastUsedTabs.size() > 0) {
            log.warn("Freeing " + leastUsedTabs.size() + " tabs");

            for (Tab tab : leastUsedTabs) {
                // The state is saved before the WebView is destroyed so the tab can be rebuilt
                // later.
                tab.saveStateAndDestroyWebView();
            }
        }

        // Every tab gets onLowMemory, including the ones just freed.
        for (Tab tab : tabs) {
            tab.onLowMemory();
        }
    }

    private void onTabUnresponsive(TabUnresponsiveEvent event) {
        // Metrics are recorded only when a factory was given; the four-argument constructor passes
        // null.
        if (metricsFactory != null) {
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
            Metrics metrics = metricsFactory.newMetrics();
            metrics.addProperty("Source", "WebView");

            if (event.isNewCrashMetricsBehavior()) {
                metrics.addProperty("Operation", "tabUnresponsiveRecoveryFix");
            } else {
                metrics.addProperty("Operation", "tabUnresponsive");
            }

            metrics.addLevel(MetricsConstants.CountKey.NumOpenTabs.name(), getNumTabs(), Unit.ONE);
            // getTotalPss reports kilobytes, so the unit is 1024 bytes.
            metrics.addLevel(MetricsConstants.CountKey.TotalPss.name(), memInfo.getTotalPss(), NonSI.BYTE.times(1024));
            metrics.close();
        }
    }

    /* Helpers */

    @VisibleForTesting
    void trimBackgroundTabs() {
        int optimalTabCount = AmazonWebKitFactories.getDefaultFactory().getOptimalWebViewCount();

        if (tabQueue.size() > optimalTabCount) {
            // Retain the newest tabs at the end.
            for (int i = 0; i < (tabQueue.size() - optimalTabCount); ++i) {
                Tab t = tabQueue.get(i);
                if (t != null && !t.isWebViewNull()) {
                    t.saveStateAndDestroyWebView();
                }
            }
        }
    }
}
