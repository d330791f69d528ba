package com.amazon.cloud9;

import android.os.Bundle;
import android.os.Looper;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.TracingRunnable;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.TabClosedEvent;
import com.amazon.cloud9.event.TabClosingEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.TabDeselectedEvent;
import com.amazon.cloud9.event.TabLimitExceededEvent;
import com.amazon.cloud9.event.TabReselectedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.localscreenshot.LocalScreenshotAccelerationType;
import com.amazon.cloud9.localscreenshot.LocalScreenshotConfig;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.ResultSet;
import com.amazon.cloud9.provider.TabsDataManager;
import com.amazon.android.webkit.AmazonWebView;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages multiple browser tabs.
 */
@NonnullByDefault
public class TabManagerImpl {

    /**
     * The logger is keyed to TabManager rather than this class, so its output appears under that
     * name.
     */
    private static final Logger log = LoggerFactory.getLogger(TabManager.class);

    /**
     * Tabs are ordered from oldest to newest (most recently used last).
     *
     * Oldest -->  ... --> Newest
     */
    private final LinkedList<Tab> tabQueue = new LinkedList<>();

    /**
     * This is held so that concurrent tab switches don't cause a DB tab switch out of order (and give a false final
     * current tab DB state). That is, count the number of concurrently-created tasks to switch tabs, and only run
     * the task if we're sure it's the last pending task.
     */
    private final AtomicInteger numPendingSwitchToTabTasks = new AtomicInteger();

    /**
     * The currently selected tab.
     */
    @CheckForNull
    private Tab currentTab = null;

    /**
     * The currently selected tab position (maintained separately from currentTab).
     */
    private int currentPosition = -1;

    /**
     * A flag for determining whether or not a tab is currently being closed.
     */
    private boolean isTabClosing = false;

    /**
     * A list of all tabs restored from the database.
     */
    private final List<TabsDataManager.TabData> restoreTabList = new ArrayList<>();

    /**
     * A list of all the tabs.
     */
    private final List<Tab> tabs;

    /**
     * The highest tab ID handed out so far.
     */
    private long lastTabId = 0;

    /**
     * Whether this tab manager has private tabs.
     */
    private final boolean isPrivate;

    /**
     * The Tab Manager's event manager
     */
    private final EventManager eventManager;

    /**
     * The webview listener.
     */
    private final OnWebViewCreatedListener listener;

    /**
     * The browser provider client.
     */
    private final BrowserProviderClient client;

    /**
     * The factory for creating tabs.
     */
    private final TabBuilder tabBuilder;

    /**
     * Executor
     */
    private final Executor taskExecutor;

    TabManagerImpl(boolean isIncognito,
                   TabBuilder tabBuilder,
                   OnWebViewCreatedListener listener,
                   EventManager eventManager,
                   Executor taskExecutor) {
        this.isPrivate = isIncognito;
        this.tabs = new ArrayList<>(tabBuilder.getOpenTabLimit());
        this.eventManager = eventManager;
        this.listener = listener;
        this.client = BrowserProviderClient.getInstance();
        this.tabBuilder = tabBuilder;
        this.taskExecutor = taskExecutor;
    }

    /**
     * Call when the manager is being stopped.
     */
    public void onStop() {
        if (currentTab != null) {
            currentTab.onStop();
        }
    }

    /**
     * Call when the manager is starting.
     */
    public void onStart() {
        if (currentTab != null) {
            currentTab.onStart();
        }
    }

    /**
     * Call when the manager is being destroyed. Deletes the allocated tab objects.
     */
    public void onDestroy() {
        for (Tab tab: tabs) {
            tab.onDestroy();
        }
    }

    /**
     * Clears the state of the instance.
     */
    public void clearInstance() {
        Tab tab;
        // The loop walks from the last tab to the first, so each closing/closed event carries that
        // tab's index at the time it is posted.
        for (int i = tabs.size() - 1; i >= 0; --i) {
            tab = tabs.get(i);
            tab.getEventManager().post(new TabClosingEvent(tab, i));
            tab.getEventManager().post(new TabClosedEvent(tab, i));
            tab.onDestroy();
        }
        tabs.clear();
        tabQueue.clear();
        restoreTabList.clear();
        isTabClosing = false;
        currentTab = null;
        currentPosition = -1;
        // Resetting this means tab ids start again from 1 after a clear.
        lastTabId = 0;


        // Wipe out database data
        taskExecutor.execute(new TracingRunnable("TabManager#deactivate") {
            @Override
            protected void runWithoutTracing() {
                client.clearStorage(isPrivate);
            }
        });
    }

    /**
     * Determines if any tab in the tab-set is currently closing.
     *
     * @return Whether any tab is currently being closed in the tab-set.
     */
    public boolean isTabClosing() {
        return isTabClosing;
    }

    /**
     * Get the current tab in the manager.
     *
     * @return The current tab, or null if there is no current tab.
     */
    @CheckForNull
    public Tab getCurrentTab() {
        return currentTab;
    }

    /**
     * Gets the webview of the current tab.
     *
     * @return The webview of the current tab.
     */
    @CheckForNull
    public AmazonWebView getCurrentWebView() {
        return currentTab != null ? currentTab.getWebView() : null;
    }

    /**
     * Retrieves a list of the opened tabs' URLs.
     *
     * @return A list of the opened tabs' URLs.
     */
    public List<String> currentOpenUrls() {
        final List<String> urls = new LinkedList<String>();
        for(final Tab tab : tabs) {
            final String url = tab.getUrl();
            urls.add(url);
        }

        return urls;
    }

    /**
     * Get the list of internal Tab objects. This is useful when iterating over all the tabs without
     * wishing to perform a state change on any of them.
     *
     * @return An immutable view of the tabs.
     */
    public List<Tab> getTabs() {
        return Collections.unmodifiableList(tabs);
    }

    /**
     * Get the tab with the given {@code id}.
     *
     * @param id The tab's ID.
     * @return The tab or null if the ID is not associated with an open tab.
     */
    @CheckForNull
    public Tab getTabById(long id) {
        for (Tab tab: tabs) {
            if (id == tab.getId()) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Get the tab with the given {@code appId}
     *
     * @param appId
     * @return The tab or null if the given {@code appId} is not associated with an open tab
     */
    @CheckForNull
    public Tab getTabByAppId(@CheckForNull String appId) {
        if (appId != null) {
            for (Tab tab: tabs) {
                if (appId.equals(tab.getAppId())) {
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * Get the tab with the given {@code url}
     *
     * @param url URL to search for in the currently open tabs
     * @return The tab with {@code url} or null if {@code url} is not associated with an open tab.
     */
    @CheckForNull
    public Tab getTabByUrl(@CheckForNull String url) {
        if (url != null) {
            for (Tab tab: tabs) {
                if (url.equals(tab.getUrl()) || url.equals(tab.getOriginalUrl())) {
                    return tab;
                }
            }
        }

        return null;
    }

    /**
     * Creates and selects a new tab on creation.
     */
    public void createNewTabOnCreate() {
        if(tabs.isEmpty()) {
            // With no tabs, currentPosition is normally -1, so the first tab goes at position 0.
            final int newTabPosition = currentPosition + 1;
            final long tabId = ++lastTabId;
            taskExecutor.execute(new TracingRunnable("TabManager#createNewTab:insertTab") {
                @Override
                protected void runWithoutTracing() {
                    client.insertTab(tabId, null, newTabPosition, isPrivate, true);
                }
            });
            final Tab newTab = tabBuilder.createTab(tabId, null, null, isPrivate, isPrivate ? 0 : 2, taskExecutor);
            addTabAtPosition(newTabPosition, newTab);
            // The tab must be in tabs before this call, because it looks the tab up by position.
            switchToTabOnCreate(newTabPosition);
            persistTabAsCurrent(tabId);
        }
    }

    /**
     * Creates a new tab and switches to it. If the tab limit is reached, a {@link TabLimitExceededEvent} is posted
     * and, unless flag 4 is set, the current tab is returned instead.
     *
     * @param appId The ID of this tab's associated application.
     * @param extraData extras related to the current application.
     * @param flags Flags used while creating the {@link Tab}
     * @return The new tab.
     */
    @CheckForNull
    public Tab createNewTab(@CheckForNull final String appId, @CheckForNull final Bundle extraData, final int flags) {

        StricterMode.expectMainThread();

        Tab result = null;
        if (!canOpenNewTab()) {

            eventManager.post(new TabLimitExceededEvent());
            // When the limit is reached and bit 4 of flags is clear, the caller gets the current
            // tab, which may be null. When bit 4 is set, the caller gets null.
            final boolean useHomeTab = (flags & 4) == 0;
            if (useHomeTab) {
                result = getCurrentTab();
            }
        } else {
            // Bit 0x20 clear marks the tab as home in the database row. Restore passes 0 or 32 to
            // rebuild the same state.
            final boolean isHome = (flags & 0x20) == 0;
            final int newTabPosition = currentPosition + 1;
            final long tabId = ++lastTabId;
            // The database insert runs on the executor, so it can still be pending when the
            // in-memory tab below is already in use.
            taskExecutor.execute(new TracingRunnable("TabManager#createNewTab:insertTab") {
                @Override
                protected void runWithoutTracing() {
                    client.insertTab(tabId, appId, newTabPosition, isPrivate, isHome);
                }
            });
            result = tabBuilder.createTab(tabId, appId, extraData, isPrivate, flags, taskExecutor);
            addTabAtPosition(newTabPosition, result);
            // Flag 1 opens the tab in the background, keeping the current tab selected.
            if((0 != (flags & 1)) && tabs.size() != 1) {
                // The order matters: the new tab is moved first and the current tab second. The
                // current tab stays the most recently used, with the new tab just behind it.
                moveTabToFront(result);
                moveTabToFront(getCurrentTab());
                listener.onWebViewCreated();
            } else {
                switchToTab(newTabPosition);
            }
        }

        return result;
    }

    /**
     * Switch away from the given tab, always switching away if there's only one tab and the given tab is the current
     * one.
     *
     * @param tabToSwitchAwayFrom The tab to switch away from.
     */
    public void switchAwayFromTab(Tab tabToSwitchAwayFrom) {
        // When only one tab remains, a fresh tab is created and selected, so the set never becomes
        // empty.
        if (tabs.size() == 1) {
            createNewTab(null, null, 0);
        } else if (tabToSwitchAwayFrom.equals(currentTab)) {
            // The first choice is the previously used tab (second from the end of the queue).
            // After that comes the next tab by position, then the previous one.
            if(tabQueue.size() >= 2) {
                final Tab switchTo = tabQueue.get(tabQueue.size() - 2);
                switchToTab(tabs.indexOf(switchTo));
            } else if(currentPosition < (tabs.size() - 1)) {
                switchToTab(currentPosition + 1);
            } else {
                assert(currentPosition > 0);
                switchToTab(currentPosition - 1);
            }
        }
    }

    /**
     * Fully closes the specified tab.
     *
     * @param tab The tab to be closed.
     */
    public void closeTab(Tab tab) {
        final int position;
        try {
            // prepareTabClose may switch tabs or create one, which can shift positions. For that
            // reason the position is looked up only afterwards.
            prepareTabClose(tab);
            position = findTabPosition(tab);
            if (0 > position) {
                return;
            }
            tab.getEventManager().post(new TabClosingEvent(tab, position));
        } finally {
            // isTabClosing is cleared even when the tab is not found or posting the event throws.
            isTabClosing = false;
        }

        tab.setPosition(-1);
        tabs.remove(position);
        updateTabPositions(position);
        tabQueue.remove(tab);
        // Removing a tab before the current one shifts the current index down. For example, with
        // the current tab at 3, closing the tab at 1 leaves the current tab at 2.
        if (currentPosition > position) {
            --currentPosition;
        }
        tab.getEventManager().post(new TabClosedEvent(tab, position));

        // Destroy the webview.
        tab.onDestroy();

        // The captured position is the tab's index before removal, and it is what the database row
        // is removed by.
        taskExecutor.execute(new TracingRunnable("TabManager#closeTab:removeTab") {
            @Override
            protected void runWithoutTracing() {
                client.removeTab(isPrivate, position);
            }
        });
    }

    /**
     * Updates all of the tabs' positions. This should be called anytime the number of tabs changes.
     */
    private void updateTabPositions(int start) {
        final int length = tabs.size();
        for(int i = start; i < length; ++i) {
            tabs.get(i).setPosition(i);
        }
    }

    private int addTab(Tab newTab) {
        final int newTabPosition = tabs.size();
        addTabAtPosition(newTabPosition, newTab);
        return newTabPosition;
    }

    private void addTabAtPosition(final int newTabPosition, Tab newTab) {
        // The opener is read before insertion. It is 0 when no tab is selected.
        final long openerTabId = currentTab != null ? currentTab.getId() : 0;
        tabs.add(newTabPosition, newTab);
        // Inserting shifts the later tabs. For example, inserting at 2 into four tabs moves the
        // tabs at 2 and 3 to 3 and 4.
        updateTabPositions(newTabPosition);
        eventManager.post(new TabCreatedEvent(newTab, newTabPosition, openerTabId));
    }

    /**
     * Checks to see whether the specified tab is closeable programmatically according to our tab closing rules.
     *
     * You cannot close the only home or empty tab in the set. Exception for Incognito Mode, as it behaves
     * like a normal window rather than a tab with complex workflows.
     *
     * @param tab The tab to test.
     * @return true if the tab can be closed, false otherwise.
     */
    public boolean isTabCloseable(Tab tab) {
        if (!tab.isPrivate()) {
            // While a close is in progress, the closing tab is not counted, so the last remaining
            // home or empty tab is protected. Private tabs skip this rule and are always
            // closeable.
            final int numCurrentlyVisibleTabs = (isTabClosing ? getNumTabs() - 1 : getNumTabs());
            if((tab.isHome() || tab.isEmpty()) && numCurrentlyVisibleTabs <= 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes all the tabs except {@code tab}.
     *
     * @param tab Tab that should not be closed
     */
    public void closeOtherTabs(final Tab tab) {
        // The loop iterates over a copy, because closeTab removes from tabs and may add a tab.
        final ArrayList<Tab> tabsCopy = new ArrayList<Tab>(tabs);
        for (final Tab eachTab : tabsCopy) {
            if (!eachTab.equals(tab)) {
                closeTab(eachTab);
            }
        }
    }

    /**
     * Switches to the tab with the {@code tabId} id.
     *
     * @param tabId The ID of the tab to switch to.
     */
    public void switchToTab(long tabId) {
        // An unknown id is ignored without logging.
        for (int pos = 0, size = tabs.size(); pos < size; ++pos) {
            final Tab tab = tabs.get(pos);
            if (tab.getId() == tabId) {
                switchToTab(pos);
                break;
            }
        }
    }

    /**
     * Switches to the passed in {@link Tab}
     *
     * @param tab the {@link Tab} to switch to
     */
    public void switchToTab(Tab tab) {
        if (tab.equals(currentTab)) {
            currentTab.getEventManager().post(new TabReselectedEvent(tab, findTabPosition(tab)));
        } else {
            int position = findTabPosition(tab);
            if (0 > position) {
                log.warn("Tried to switch to a tab which no longer exists: " + tab);
            } else {
                switchToTab(position);
            }
        }
    }

    /**
     * Get the number of tabs.
     *
     * @return the number of tabs.
     */
    public int getNumTabs() {
        return tabs.size();
    }

    /**
     * Return the number of non empty pages.
     *
     * @return number of non empty pages.
     */
    public int getNumNonEmptyTabs() {
        int nonEmptyTabCount = 0;
        for (Tab tab : tabs) {
            if (!tab.isEmpty()) {
                ++nonEmptyTabCount;
            }
        }

        return nonEmptyTabCount;
    }

    /**
     * Clear the state of all deferred tabs.  This is usually done when a deferred
     * restore needs to be abandoned.
     */
    public void clearDeferredTabState() {
        restoreTabList.clear();
        taskExecutor.execute(new TracingRunnable("TabManager#clearDeferredTabState") {
            @Override
            protected void runWithoutTracing() {
                client.clearStorage(isPrivate);
            }
        });
    }

    /**
     * Restores all of the deferred tabs.  This may be done at a later stage of activity
     * creation than {@link #onCreate()}
     */
    public void restoreDeferredTabState() {
        if (hasRestorableTabs()) {
            // Tabs with no history entry get null from this map, which restoreTabState accepts.
            Map<Long, ArrayList<byte[]>> tabHistoryMap = client.getTabHistoryItems(false);

            for(TabsDataManager.TabData restoreTabData : restoreTabList) {
                // Raising lastTabId to the largest restored id keeps ids given to later new tabs
                // from colliding with restored ones.
                lastTabId = Math.max(restoreTabData.id, lastTabId);

                final Tab newTab = tabBuilder.createTab(restoreTabData.id, restoreTabData.appId, null, restoreTabData.isPrivate, restoreTabData.isHome ? 0 : 32, taskExecutor);
                final int pos = addTab(newTab);
                restoreTabState(newTab, restoreTabData, tabHistoryMap.get(restoreTabData.id));
                // Restored tabs are left deselected. Only currentPosition is set here; currentTab
                // is chosen later by activate(). If several rows are marked selected, the last one
                // wins.
                newTab.deselect();
                if (restoreTabData.selected) {
                    currentPosition = pos;
                }
            }

            // When no row is marked selected, the first tab becomes current and that choice is
            // written back to the database.
            if(-1 == currentPosition) {
                log.warn("Current tab was not set in database; choosing the first tab.");
                currentPosition = 0;
                persistTabAsCurrent(tabs.get(0).getId());
            }
            restoreTabList.clear();
        }
    }

    /**
     * Checks conditions and updates state in the WebTabImpl prior to closing. This method must be called every time
     * a WebTabImpl is closed.
     *
     * @param tab The tab to prepare for closing.
     */
    void prepareTabClose(final Tab tab) {
        isTabClosing = true;
        switchAwayFromTab(tab);
    }

    /**
     * Checks to see whether a new tab can be opened based on the tab limit.
     *
     * @return Whether a tab can be opened.
     */
    @VisibleForTesting
    boolean canOpenNewTab() {
        // The limit is compared against all open tabs, including any that are in the middle of
        // closing.
        final boolean result = getNumTabs() < tabBuilder.getOpenTabLimit();
        return result;
    }

    /**
     * Performs the portion of selecting the current tab necessitated by the activity executing onCreate().
     */
    void selectCurrentTabOnCreate() {
        StricterMode.expectMainThread();
        // This requires currentTab to have been set by switchToTabOnCreate or activate.
        assert(null != currentTab);
        currentTab.select();

        currentTab.getEventManager().post(new TabSelectedEvent(currentTab, currentTab.getPosition()));
        listener.onWebViewCreated();
    }

    /**
     * Switch to the tab at the given position.
     *
     * @param position Position of the tab to switch to.
     */
    private void switchToTab(int position) {
        final long newTabId = switchToTabWithoutPersisting(position);
        persistTabAsCurrent(newTabId);
    }

    /**
     * Switch to the tab at the given position.
     *
     * @param position Position of the tab to switch to.
     * @return The ID of the newly selected tab, or -1 if it was already selected.
     */
    private long switchToTabWithoutPersisting(int position) {
        StricterMode.expectMainThread();
        log.debug("Switching to tab at position: " + position);

        // The old position is captured before being overwritten, so the deselect event reports
        // where the previous tab was.
        final int oldPosition = currentPosition;
        if(position != currentPosition) {
            currentPosition = position;
        }
        final Tab newTab = tabs.get(position);

        final long newTabId;
        // Selecting the tab that is already current changes only currentPosition. It returns -1,
        // which persistTabAsCurrent skips.
        if(null != currentTab && currentTab.equals(newTab)) {
            newTabId = -1;
        } else {
            moveTabToFront(newTab);
            if(null != currentTab) {
                currentTab.deselect();
                currentTab.getEventManager().post(new TabDeselectedEvent(currentTab, oldPosition));

                // If local screenshot feature is enabled, we update user position on the currentScreenshot.
                // This position is the one that the user has seen before switching tabs and it's kept in
                // memory to come back to the correct one when switching back to current tab.
                if (LocalScreenshotConfig.getInstance().isTabSwitchAccelerationEnabled()) {
                    currentTab.getScreenshotAcceleration().updateUserPositionOnScreenshot();
                }
            }

            newTab.select();
            currentTab = newTab;
            currentTab.getEventManager().post(new TabSelectedEvent(newTab, position));

            // If local screenshot feature is enabled, we reload the currentTab if conditions require it.
            // Display the local screenshot to speedup tab switching time and reload the page in background,
            // so that the user can restore previous scrolling position after the reload is completed.
            if (LocalScreenshotConfig.getInstance().isTabSwitchAccelerationEnabled()) {
                // when tab created, the tab switch time would be measured on the first screenshotDisplay
                if (currentTab.isFirstLoadAfterTabCreation()) {
                    currentTab.setFirstLoadAfterTabCreation(false);
                } else if (currentTab.isFirstLoadAfterWebViewCreation()) {
                    currentTab.getScreenshotAcceleration().displayLocalScreenshot(currentTab.getWebView().getUrl(),
                            true, LocalScreenshotAccelerationType.TAB_SWITCH_RELOAD);
                }
            }
            listener.onWebViewCreated();

            newTabId = newTab.getId();
        }
        return newTabId;
    }

    /**
     * Perform the portion of switching to the tab carried out during onCreate().
     *
     * @param position Position of the tab to switch to.
     */
    private long switchToTabOnCreate(int position) {
        log.debug("Switching to tab at position: " + position);

        currentPosition = position;
        final Tab newTab = tabs.get(position);
        moveTabToFront(newTab);
        currentTab = newTab;
        // Selection happens here only on the main thread. Otherwise currentTab is set but not
        // selected, and selectCurrentTabOnCreate must be called later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            selectCurrentTabOnCreate();
        }
        return newTab.getId();
    }

    /**
     * Persists the id of the tab that is currently selected.
     *
     * @param tabId
     */
    private void persistTabAsCurrent(final long tabId) {
        // -1 means no switch happened, so nothing is queued and the counter is unchanged.
        if(-1 != tabId) {
            numPendingSwitchToTabTasks.incrementAndGet();
            taskExecutor.execute(new TracingRunnable("TabManager#switchToTab:setCurrentTab") {
                @Override
                protected void runWithoutTracing() {
                    if(0 == numPendingSwitchToTabTasks.decrementAndGet()) {
                        client.setCurrentTab(isPrivate, tabId);
                    }
                }
            });
        }
    }

    private void moveTabToFront(final @CheckForNull Tab tab) {
        if (tab != null) {
            // Any existing entry is removed first, so each tab appears in the queue at most once.
            int index = tabQueue.indexOf(tab);
            if (index != -1) {
                tabQueue.remove(index);
            }

            tabQueue.add(tab);
        }
    }

    /**
     * Get the most recently used tab with a clear stack.
     * @return Tab the newest tab in an 'empty' state, or null if there is none.
     */
    @CheckForNull
    public Tab getNewestEmptyTab() {
        if (tabQueue != null && !tabQueue.isEmpty()) {
            // The search goes from newest to oldest, so the most recently used empty tab is
            // returned.
            for (Tab tab : Lists.reverse(tabQueue)) {
                if (tab.isEmpty()) {
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * Switch to the newest tab with an empty stack.
     * @return Return true if a tab was selected.
     */
    public boolean maybeSwitchToNewestEmptyTab() {
        Tab newestTab = getNewestEmptyTab();
        if (newestTab == null) {
            return false;
        }
        switchToTab(newestTab);
        return true;
    }

    /**
     * Searches the list of tabs for a tab that matches the one passed in.
     *
     * @param tab The tab to match.
     * @return The tab position or -1 if the match tab not on the set of tabs.
     */
    private int findTabPosition(Tab tab) {
        return tabs.indexOf(tab);
    }

    /**
     * Perform first phase of tab restoration; identify the tabs in order to determine if any
     * tabs are to be restored.  Actual browser initialization can be deferred to a later stage
     * of activity creation.
     *
     * @return The number of tabs available for restore.
     */
    public int onCreate() {
        int restorableTabs = 0;
        final ResultSet<TabsDataManager.TabData> result = client.getTabs(isPrivate);
        try {
            for (TabsDataManager.TabData tabData : result) {
                restoreTabList.add(tabData);
                // Every row is kept for restore, but only rows with a non-empty URL are counted.
                // If none have a URL, the list is dropped, so hasRestorableTabs() is false.
                if (!Strings.isNullOrEmpty(tabData.url)) {
                    ++restorableTabs;
                }
            }
        } finally {
            // The result set is closed even if reading a row throws.
            result.close();
        }

        if (restorableTabs == 0) {
            restoreTabList.clear();
        }

        return restorableTabs;
    }


    /**
     * Determine if there are tabs to restore
     *
     * @return Return true if tabs are to be restored.
     */
    public boolean hasRestorableTabs(){
        return !restoreTabList.isEmpty();
    }

    /**
     * Restore the state of the tab.
     *
     * @param tab
     * @param data
     */
    private void restoreTabState(Tab tab, TabsDataManager.TabData data, @CheckForNull ArrayList<byte[]> tabHistory) {
        // Rows without a URL are not restored into the tab, which keeps its newly built state.
        // History and its index are added only when history entries exist.
        if (!Strings.isNullOrEmpty(data.url)) {
            final Bundle bundle = new Bundle();
            bundle.putString("url", data.url);
            bundle.putString("title", data.title);
            if(tabHistory!=null && !tabHistory.isEmpty()) {
                bundle.putSerializable("history", tabHistory);
                bundle.putInt("index", data.historyIndex);
            }
            tab.restoreState(bundle);
        }
    }

    /**
     * Activate a TabManager.
     */
    public void activate() {
        if(tabs.isEmpty()) {
            createNewTabOnCreate();
        } else if (currentTab == null) {
            // An out-of-range position, including -1, falls back to the first tab.
            if(currentPosition < 0 || currentPosition >= tabs.size()) {
                currentPosition = 0;
            }
            currentTab = tabs.get(currentPosition);
            selectCurrentTabOnCreate();
        } else {
            currentTab.select();
        }
    }

    /**
     * Deactivate a TabManager.
     */
    public void deactivate() {
        if (currentTab != null) {
            currentTab.deselect();
        }
    }

    /**
     * Stops every open tab in this set.
     */
    public void stopAllLoading() {
        for(Tab tab : tabs) {
            tab.getWebView().stopLoading();
        }
    }

    /**
     * Called on an {@link android.app.Activity}'s onResume()
     */
    public void onResume() {
        if (currentTab != null) {
            currentTab.onResume();
        }
    }

    /**
     * call on an {@link android.app.Activity}'s onPause()
     */
    public void onPause() {
        if (currentTab != null) {
            currentTab.onPause();
        }
    }

    /**
     * Call on an {@link android.app.Activity}'s onLowMemory.
     */
    public void onLowMemory() {
        for (Tab tab : tabs) {
            tab.onLowMemory();
        }
    }

    /**
     * Returns list of Tabs with webviews.
     * MUST BE CALLED FROM THE UI THREAD, otherwise tabManager may be modified during iteration
     */
    List<Tab> getTabsWithWebView() {
        ArrayList<Tab> queueTabs = new ArrayList<Tab>();
        // The result keeps the queue order, from oldest to most recently used.
        for (Tab t : tabQueue) {
            if (t != null && !t.isWebViewNull()) {
                queueTabs.add(t);
            }
        }
        return queueTabs;
    }

    /**
     * Trim the number of currently live webviews by closing all but {@code limit} most-recently-used webviews.
     * MUST BE CALLED FROM THE UI THREAD
     *
     * @param limit number of webviews to keep
     */
    int trimBackgroundTabs(int limit) {
        final List<Tab> tabsToTrim = getTabsWithWebView();
        final Tab currentTab = getCurrentTab();

        // For example, with limit 2 and five tabs holding webviews, three webviews are destroyed
        // and 2 is returned.
        final int numWebviewsToKeep = Math.min(limit, tabsToTrim.size());

        int numWebviewsToKill = tabsToTrim.size() - numWebviewsToKeep;
        if (numWebviewsToKill > 0) {
            log.warn("Freeing " + numWebviewsToKill + " tabs");

            // getTabsWithWebView returns tabs ordered oldest to newest, so the oldest are destroyed first.
            for (Tab tab : tabsToTrim) {
                // Keep the current tab's webview unless no webviews are to be kept
                if (tab == currentTab && limit != 0) {
                    continue;
                }
                tab.saveStateAndDestroyWebView();
                --numWebviewsToKill;
                if (numWebviewsToKill <= 0) {
                    break;
                }
            }
        }
        return numWebviewsToKeep;
    }

    /**
     * Interface that should be implemented by those who wish to know when the a new tab is created.
     */
    interface OnWebViewCreatedListener {
        /**
         * Called when a new tab is created.
         */
        void onWebViewCreated();
    }
}
