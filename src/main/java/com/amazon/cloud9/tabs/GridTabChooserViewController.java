/*
 * Shows open tabs as a thumbnail grid over a parent view and keeps each tab's screenshot stored
 * through the browser provider. show() captures the home thumbnail and the current tab's
 * thumbnail, refreshes the provider cursor and animates the grid in. hide() fades it out and then
 * detaches the view, adapter and caching policy. Tab closes record their ids in closeTabIds, and
 * TabEntryRemovedEvent removes them again; the grid refreshes only once no close is pending. Saves
 * and removals of thumbnails share AsyncTask.SERIAL_EXECUTOR. The private-session switch moves
 * between modes, and leaving private mode always needs the user to confirm a dialog.
 */
package com.amazon.cloud9.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.amazon.cloud9.BitmapPromise;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.animation.AbsListViewSingleRemovalReflow;
import com.amazon.cloud9.animation.Animator;
import com.amazon.cloud9.app.AbstractViewController;
import com.amazon.cloud9.browsing.BrowserController;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.TabEntryRemovedEvent;
import com.amazon.cloud9.event.TabSelectedEvent;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.kpi.KPI;
import com.amazon.cloud9.metrics.kpi.KpiMetricsCollector;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.ui.DefaultSicsImageFileAdapter;
import com.amazon.cloud9.ui.SicsAbsListViewCachingPolicy;
import com.amazon.cloud9.ui.SicsReadyObserver;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.widget.AbsListStateManager;
import com.amazon.cloud9.widget.ContextMenuType;
import com.amazon.cloud9.widget.Dialogs;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.SicsCaches;
import com.amazon.sics.SicsConfigs;
import com.amazon.sics.SicsException;
import com.amazon.sics.SicsNotReadyException;

import java.util.HashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bears two responsibilities: the tab chooser UI and maintaining the current screenshots of
 * each tab.
 *
 * Distinguishing closeTab from closeTabAbruptly:
 * {@link GridTabChooserViewController#closeTab(Tab)} is built upon
 * {@link TabManager#closeTab(Tab)}, and won't involve any UI operations.
 * {@link GridTabChooserViewController#closeTabAbruptly(Tab)} is built upon
 * {@link GridTabChooserViewController#closeTab(Tab)}, with a reflow animation in the
 * Tab Chooser view.
 */
public class GridTabChooserViewController
        extends AbstractViewController<ViewGroup>
        implements TabChooserViewController {

    private static final String METRIC_SOURCE = "Browser";
    private static final String OPERATION = "UserBehavior";

    /**
     * Duration given to AbsListViewSingleRemovalReflow in closeTabAbruptly. Close clicks stay
     * disabled until that reflow's end callback runs.
     */
    private static final int REFLOW_ANIMATION_DURATION_IN_MILLI_SEC = 250;

    /**
     * Read once when the class loads. When false, the constructor hides the header container, and
     * headerBar stays null for the life of the controller.
     */
    private static final boolean SHOW_HEADER_BAR = Knobs.get("tab_chooser_header_bar", true);

    /**
     * Defaults to false, so the close button and its divider are hidden unless the knob turns them
     * on.
     */
    private static final boolean SHOW_CLOSE_BUTTON = Knobs.get("tab_chooser_close_button", false);

    protected final Logger log = LoggerFactory.getLogger(GridTabChooserViewController.class);

    /**
     * The tab id is read from the tag that the close view carries under
     * TabChooserItemViewHolder.TAB_ID_TAG. Clicks do nothing while closeTabClickEnabled is false,
     * which is the case during a reflow. Once a tag is found the close metric is recorded, even if
     * the id no longer maps to a tab.
     */
    private final View.OnClickListener closeTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (closeTabClickEnabled) {
                Object tabIdTag = view.getTag(TabChooserItemViewHolder.TAB_ID_TAG);
                if (tabIdTag != null) {
                    recordCloseTabMetric();
                    Tab tab = tabManager.getTabById((Long)tabIdTag);
                    // Closing the only tab while it is private goes through the exit-private
                    // confirmation dialog. The tab is not closed directly.
                    if (tab != null && tabManager.getNumTabs() == 1 && tab.isPrivate()) {
                        // specialize ui for closing last tab in private mode
                        exitPrivateSession();
                    } else if (tab != null) {
                        closeTabAbruptly(tab);
                    }
                }
            }
        }
    };

    /**
     * The grid position is mapped to a tab id through the adapter. If the tab is already gone,
     * getTabById gives null: the click is ignored and the scroll position is not saved.
     */
    private final AdapterView.OnItemClickListener switchTabClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long tabId = adapter.getTabIdAtPosition(position);
            Tab tab = tabManager.getTabById(tabId);
            if (tab != null) {
                // Tapping the tab that is already current only returns to it. A real switch
                // records the metric and starts TAB_SWITCH timing, which TabChangeEventListener
                // stops when the TabSelectedEvent arrives.
                if (tab != tabManager.getCurrentTab()) {
                    recordSwitchTabMetric();
                    KpiMetricsCollector.startTimingKpi(KPI.TAB_SWITCH);
                    tabManager.switchToTab(tab);
                } else {
                    browserController.showTab();
                }
                // Saving here makes the next show() restore this exact scroll offset instead of
                // jumping to the current tab's index.
                saveScrollPosition();
            }
        }
    };

    /**
     * Handles user toggles. Code that sets the switch itself first detaches this listener, so that
     * setChecked does not re-enter enterPrivateSession or exitPrivateSession.
     */
    private final CompoundButton.OnCheckedChangeListener privateSessionSwitchListener =
                                        new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                enterPrivateSession();
            } else {
                exitPrivateSession();
            }
        }
    };

    private final TabChangeEventListener tabChangeObserver = new TabChangeEventListener();
    private final BrowserProviderChangeEventListener browserProviderChangeObserver = new BrowserProviderChangeEventListener();

    /**
     * Bound to the looper of the thread that constructs the controller. Thumbnail and provider
     * callbacks post through it, so the temp cache, cursor and header are updated on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Written by show() and by hide()'s end action, and read inside the provider event handler and
     * posted runnables; volatile makes each write visible to those readers.
     */
    private volatile boolean isShowing;

    private final MetricsFactory metricsFactory;
    // we need to turn off tab close button click temporarily when we start a reflow animation
    private boolean closeTabClickEnabled = true;
    /**
     * Ids of tabs whose close was requested but whose provider entry removal has not been reported
     * yet. closeTab adds an id before closing, so a second close of the same pending tab is
     * dropped. A concurrent set because the event listener also changes it.
     */
    private final ConcurrentSkipListSet<Long> closeTabIds = new ConcurrentSkipListSet<Long>();
    // in order to flush browser provider new content as fast as possible, we buffer thumbnails in
    // memory so that tab chooser won't need to wait on browser provider to populate thumbnails.
    private final HashMap<String, Bitmap> thumbnailTempCache = new HashMap<String, Bitmap>(1);
    private final BrowserController browserController;
    private final TabManager tabManager;
    private final ViewGroup parentView;
    private final Activity activity;
    // cached captured home tab thumbnail
    @CheckForNull private Bitmap homeThumbnail;

    /**
     * Its image width and height size the thumbnail cache in initializeThumbnailCache, so it must
     * be created before that call.
     */
    private ThumbnailTaker thumbnailTaker;
    private TabChooserCursorAdapter adapter;

    private final Button newTabBtn;
    private final Button closeBtn;
    private final View closeButtonDivider;

    private final GridView grid;
    private final AbsListStateManager gridStateManager;

    private final CompoundButton privateSessionSwitch;
    private final View privateSessionIndicator;

    private final TextView privateSwitchLabel;

    @CheckForNull private TabChooserHeaderBar headerBar;
    private final TabChooserContextMenu contextMenuListener;
    private final ThumbnailTaker.ThumbnailListener thumbnailListener;

    /**
     * Null until initializeThumbnailCache creates it. onDestroy sets it back to null after a
     * successful shutdown.
     */
    @CheckForNull private ISicsCache thumbnailCache;
    /**
     * Stays null until the cache reports ready, so every user of this field checks it for null
     * first.
     */
    @CheckForNull private SicsAbsListViewCachingPolicy thumbnailCachingPolicy;
    @CheckForNull private SicsReadyObserver thumbnailCacheReadyObserver;
    /**
     * Saved grid scroll state. Null tells restoreScrollPosition to select the current tab's index
     * instead. It is cleared on a new tab and on every private-session change, because the grid
     * contents change.
     */
    @CheckForNull private Parcelable state;

    public GridTabChooserViewController(final Activity activity,
            final BrowserController browserController,
            final EventManager eventManager,
            final ViewGroup parentView) {
        super(activity, R.layout.tab_chooser, parentView);
        this.activity = activity;
        this.browserController = browserController;
        assert(this.browserController != null);
        this.parentView = parentView;
        this.thumbnailTaker = new ThumbnailTaker(activity);
        this.adapter = new TabChooserCursorAdapter(activity, closeTabClickListener, thumbnailTempCache);
        // Used as the singleton for all tab operations. show() and refreshCursor call
        // TabManager.get() again rather than use this field.
        this.tabManager = TabManager.get();
        this.metricsFactory = BrowserApplication.fromAndroidContext(activity).getMetricsFactory();

        // UI

        this.newTabBtn = (Button) findViewById(R.id.new_tab);
        this.closeBtn = (Button) findViewById(R.id.close);
        this.closeButtonDivider = findViewById(R.id.close_button_divider);

        // The views are hidden with GONE, not removed, so updatePrivateSessionUI can still set
        // their colors.
        if (!SHOW_CLOSE_BUTTON) {
            this.closeBtn.setVisibility(View.GONE);
            this.closeButtonDivider.setVisibility(View.GONE);
        }

        this.grid = (GridView) findViewById(R.id.grid_view);
        assert(this.grid != null);
        this.grid.setOnItemClickListener(switchTabClickListener);
        this.grid.setTag(R.id.context_menu_type, ContextMenuType.TAB_CHOOSER);

        this.privateSessionSwitch = (CompoundButton) findViewById(R.id.private_session_switch);
        this.privateSessionIndicator = findViewById(R.id.private_session_indicator);
        this.privateSwitchLabel = (TextView) findViewById(R.id.private_switch_label);
        this.gridStateManager = new AbsListStateManager(this.grid);

        if (SHOW_HEADER_BAR) {
            this.headerBar = (TabChooserHeaderBar) findViewById(R.id.header_bar);
        } else {
            // Hide the header and drop the top padding of the GridView
            findViewById(R.id.header).setVisibility(View.GONE);
            // Only the top padding is dropped, because the hidden header no longer takes that
            // space. Left, right and bottom padding are kept.
            this.grid.setPadding(grid.getPaddingLeft(), 0, grid.getPaddingRight(), grid.getPaddingBottom());
        }

        // The tab-change observer is registered with the EventManager passed in. The provider
        // observer below is registered with the application's EventManager.
        eventManager.register(tabChangeObserver);

        this.contextMenuListener = new TabChooserContextMenu(activity, this);

        // Runs after the adapter and grid exist, because a cache that is ready at once calls
        // onThumbnailCacheReady synchronously, and that method hands both to the caching policy.
        initializeThumbnailCache();
        initializeUi();

        // Used by updateScreenshot. Its captures go straight to disk with their placeholder flag
        // and skip the in-memory temp cache.
        thumbnailListener = new ThumbnailTaker.ThumbnailListener() {

            @Override
            public void onThumbnailReady(Tab tab, AmazonWebView tabWebView,
                    Bitmap thumbnail, boolean isPlaceholder) {
                persistScreenshotToDisk(tab, thumbnail, isPlaceholder);
            }
        };

        BrowserApplication.fromAndroidContext(activity).getEventManager().register(browserProviderChangeObserver);
    }

    /**
     * Teardown runs in order: the ready observer, then the caching policy, then the cache, and
     * each field is nulled so that a repeated call skips it.
     */
    public void onDestroy() {
        // Clear any outstanding animations on widgets
        clearAnimation();

        // Cleanup caches and associated resources
        if (thumbnailCacheReadyObserver != null) {
            thumbnailCacheReadyObserver.deregister();
            thumbnailCacheReadyObserver = null;
        }

        if (thumbnailCachingPolicy != null) {
            thumbnailCachingPolicy.onDestroy();
            thumbnailCachingPolicy = null;
        }

        // A cache that is not ready when shutdown is called throws SicsNotReadyException. The
        // exception is ignored, and the field is left set.
        try {
            if (thumbnailCache != null) {
                thumbnailCache.shutdown();
                thumbnailCache = null;
            }
        } catch (SicsNotReadyException e) { }

        thumbnailTempCache.clear();

        BrowserApplication.fromAndroidContext(activity).getEventManager().unregister(browserProviderChangeObserver);
    }

    /**
     * Cancels property animations on the grid, the private indicator and the root view, so no fade
     * or slide callback runs after destroy.
     */
    private void clearAnimation() {
        if (grid != null) {
            grid.animate().cancel();
        }

        if (privateSessionIndicator != null) {
            privateSessionIndicator.animate().cancel();
        }

        final View view = getView();
        if (view != null) {
            view.animate().cancel();
        }
    }

    /**
     * Calls made while already showing return at once. This includes calls during hide()'s fade,
     * because isShowing is cleared only when that fade ends.
     */
    public void show() {
        StricterMode.expectMainThread();

        if (isShowing) {
            log.debug("show Already showing Tab Chooser");
            return;
        }

        log.debug("show showing tab chooser");

        // Must be set before refreshAndShow, because refreshCursor and the header refresh do
        // nothing while isShowing is false.
        isShowing = true;

        updatePrivateSessionUI(TabManager.get().isInPrivateBrowsing());

        // Disable right view updating when tab chooser is displayed
        browserController.setRightPanelInteractive(false);

        final Tab tab = TabManager.get().getCurrentTab();
        assert(tab != null);

        // The home tab's thumbnail is captured again on every show. For any other tab it is
        // captured only if none is cached, and the current web view is captured asynchronously.
        if (tab.isHome()) {
            homeThumbnail = browserController.captureHomeThumbnail();
        } else {
            if (homeThumbnail == null) {
                homeThumbnail = browserController.captureHomeThumbnail();
            }
            // The capture finishes later. The bitmap is stored in the temp cache under the tab id
            // as a string (tab 42 gives the key "42"), so the adapter can draw it before the
            // provider write completes. The cursor is then refreshed and the bitmap is saved to
            // disk.
            thumbnailTaker.captureWebViewThumbnail(tab.getCurrentWebView(), new AsyncFuture.AbstractListener<BitmapPromise>() {
                @Override
                public void onSuccess(final BitmapPromise value) {
                    if (log.isDebugEnabled()) {
                        log.debug("show captureWebViewThumbnail was successful");
                    }
                    // Posted so that the temp cache and the cursor change only on the handler's
                    // thread, whatever thread delivers onSuccess.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            thumbnailTempCache.put(String.valueOf(tab.getId()), value.getBitmap());
                            refreshCursor();
                            persistScreenshotToDisk(tab, value.getBitmap(), false);
                        }
                    });
                }
            });
            if (log.isDebugEnabled()) {
                log.debug("show finished captureWebViewThumbnail setup");
            }
        }
        adapter.setHomeTabThumbnail(homeThumbnail);
        refreshAndShow();

        // Runs after refreshAndShow has set the adapter and cursor, so the restored position
        // applies to a grid that already has its rows.
        restoreScrollPosition();
    }

    /**
     * Touch stays disabled through the whole fade and teardown. The end action detaches the view,
     * context menus, caching policy and adapter, and only then clears isShowing.
     */
    @SuppressLint("NewApi")
    public void hide() {
        StricterMode.expectMainThread();

        if (log.isDebugEnabled()) {
            log.debug("hide hiding tab chooser");
        }

        browserController.setTouchEnabled(false);

        Animator.fadeOut(getView())
            .withStartAction(new Runnable() {
                @Override
                public void run() {
                    Animator.slideOut(grid);
                    if (log.isDebugEnabled()) {
                        log.debug("hide finished sliding out grid");
                    }
                }
            })
            .withEndAction(new Runnable() {
                public void run() {
                    Animator.reset(getView());
                    parentView.removeView(getView());

                    activity.unregisterForContextMenu(getView());

                    if (thumbnailCachingPolicy != null) {
                        // Detaching the grid stops the policy from reacting to its scrolls.
                        // refreshAndShow attaches the same policy instance to the grid again on
                        // the next show.
                        thumbnailCachingPolicy.setAbsListView(null);
                        thumbnailCachingPolicy.onDestroy();
                    }

                    try {
                        // Memory is trimmed only when the cache reports ready, and a not-ready
                        // exception is ignored.
                        if (thumbnailCache != null && thumbnailCache.isReady()) {
                            thumbnailCache.trimMemory();
                        }
                    } catch (SicsNotReadyException e) { }

                    // this decouples grid view from adapter, so that the grid view can get
                    // garbage collected entirely.
                    grid.setAdapter(null);

                    // Temp thumbnails are dropped on hide. The next show captures the current tab
                    // again, and the other tabs are read from the provider.
                    thumbnailTempCache.clear();
                    browserController.removeContextMenuListener(contextMenuListener);
                    activity.unregisterForContextMenu(grid);
                    isShowing = false;
                    if (log.isDebugEnabled()) {
                        log.debug("hide finished fading out tab chooser");
                    }

                    browserController.setTouchEnabled(true);
                }
            });
    }

    /**
     * Reads the column count from resources again, because the new configuration may select a
     * different value.
     */
    public void onConfigurationChanged() {
        grid.setNumColumns(activity.getResources().getInteger(R.integer.tab_chooser_num_columns));
    }

    /**
     * Null tabs and the home tab are skipped; the home thumbnail is captured only in show(). The
     * capture result is saved to disk through thumbnailListener.
     */
    public void updateScreenshot(Tab tab) {
        if (tab == null || tab.isHome()) {
            return;
        }

        thumbnailTaker.captureWebViewThumbnail(tab.getCurrentWebView(), thumbnailListener);
    }

    /**
     * The id is recorded before TabManager closes the tab, so while its removal event is pending,
     * repeated calls for the same tab reach tabManager.closeTab only once.
     */
    public void closeTab(Tab tab) {
        if (!closeTabIds.contains(tab.getId())) {
            closeTabIds.add(tab.getId());
            tabManager.closeTab(tab);
        }
    }

    /**
     * In private browsing nothing is closed here; the exit dialog decides instead. Otherwise every
     * id is recorded first, so the grid refreshes once, after the last removal event.
     */
    public void closeAllTabs() {
        if (tabManager.isInPrivateBrowsing()) {
            // specialize ui for closing last tab in private mode
            exitPrivateSession();
            return;
        }
        for (Tab tab : tabManager.getTabs()) {
            closeTabIds.add(tab.getId());
        }
        tabManager.closeAllTabs();
    }

    /**
     * Tabs are compared by reference. keepTab's id is not recorded, so no removal is expected for
     * it.
     */
    public void closeOtherTabs(Tab keepTab) {
        for (Tab tab : tabManager.getTabs()) {
            if (tab != keepTab) {
                closeTabIds.add(tab.getId());
            }
        }
        tabManager.closeOtherTabs(keepTab);
    }

    /**
     * Attaches the root view, fades it in with touch disabled, refreshes the header and cursor,
     * then attaches the adapter, caching policy and context menu before the grid slides in.
     */
    @SuppressLint("NewApi")
    private void refreshAndShow() {
        StricterMode.expectMainThread();
        if (log.isDebugEnabled()) {
            log.debug("refreshAndShow");
        }

        parentView.addView(getView());
        browserController.setTouchEnabled(false);

        Animator.fadeIn(getView())
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    browserController.setTouchEnabled(true);
                }
        });

        // headerBar is null when the header bar knob is off.
        if (isShowing && headerBar != null) {
            headerBar.refresh(tabManager);
        }

        refreshCursor();

        grid.setAdapter(adapter);

        // Monitors scrolling on the thumbnail grid view, flushing down work requested by the scroll.
        if (thumbnailCachingPolicy != null) {
            thumbnailCachingPolicy.setAbsListView(grid);
            // The visible count is last minus first plus one. For example, first 0 and last 5 give
            // 6 items, which gives the policy the initial window as though a scroll had happened.
            thumbnailCachingPolicy.onScroll(grid, grid.getFirstVisiblePosition(),
                    grid.getLastVisiblePosition() - grid.getFirstVisiblePosition() + 1, grid.getCount());
        }

        browserController.addContextMenuListener(contextMenuListener);
        activity.registerForContextMenu(grid);

        if (headerBar != null) {
            headerBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }

        Animator.slideIn(grid);
        if (log.isDebugEnabled()) {
            log.debug("refreshAndShow finished sliding in grid");
        }
    }

    /**
     * The reflow runs only when the grid has more than one item. With a single item there is no
     * animation, and close clicks stay enabled.
     */
    private void closeTabAbruptly(Tab tab) {
        assert (tab != null);
        if (adapter.getCount() > 1) {
            closeTabClickEnabled = false;
            new AbsListViewSingleRemovalReflow(grid, REFLOW_ANIMATION_DURATION_IN_MILLI_SEC,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Re-enables close clicks only after the reflow finishes, so a second
                            // close cannot start while items are moving.
                            closeTabClickEnabled = true;
                        }
                    });
        }

        closeTab(tab);
    }

    /**
     * The new-tab button creates a tab and switches to it when creation returns a tab. The close
     * button returns to the current tab.
     */
    private void initializeUi() {
        this.newTabBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KpiMetricsCollector.startTimingKpi(KPI.NEW_EMPTY_TAB);
                // clicking this button will create a new tab and switch to it.
                // TabSelectedEvent will be processed by TabChangeEventListener#handle.
                Tab newPrivateTab = tabManager.createNewTab();
                if (newPrivateTab != null) {
                    tabManager.switchToTab(newPrivateTab);
                    // Cleared so that the next show selects the new tab by its index instead of
                    // restoring an old scroll offset.
                    state = null;
                }
            }
        });

        this.closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                browserController.showTab();
            }
        });

        privateSessionSwitch.setOnCheckedChangeListener(privateSessionSwitchListener);
    }

    /**
     * SERIAL_EXECUTOR runs these saves one at a time, in the order they were submitted, in the
     * same queue that RemoveThumbnailTask uses.
     */
    private void persistScreenshotToDisk(Tab tab, Bitmap thumbnail, boolean placeholder) {
        new SaveThumbnailTask(tab, thumbnail, placeholder)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * This pulls the current view model from the browser provider client which is then used to
     * display the current list of tabs.
     *
     */
    private void refreshCursor() {
        // Does nothing while hidden. The query is scoped by the current private-browsing flag, and
        // a null cursor leaves the adapter's current cursor in place.
        if (isShowing) {
            Cursor c = BrowserProviderClient.getInstance()
                    .getTabChooserItems(TabManager.get().isInPrivateBrowsing(), null);
            if (c != null) {
                adapter.changeCursor(c);
            }
        }
    }

    /**
     * Records one close with count 1. The unit of work ends with 0L and the Metrics object is then
     * closed.
     */
    private void recordCloseTabMetric() {
        Metrics metrics = metricsFactory.newMetrics();

        metrics.addProperty("Operation", OPERATION);
        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addCount("CloseTabCount", 1.0, Unit.ONE);

        MetricsUtil.endUnitOfWork(metrics, 0L);
        metrics.close();
    }

    /**
     * Same structure as the close metric, counting one tab switch.
     */
    private void recordSwitchTabMetric() {
        Metrics metrics = metricsFactory.newMetrics();

        metrics.addProperty("Operation", OPERATION);
        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addCount("SwitchTabCount", 1.0, Unit.ONE);

        MetricsUtil.endUnitOfWork(metrics, 0L);
        metrics.close();
    }

    /**
     * Any tab selection stops both the TAB_SWITCH and NEW_EMPTY_TAB timers. This covers switches
     * from the grid and tabs created by the new-tab button.
     */
    private static final class TabChangeEventListener implements TabSelectedEvent.Listener {

        public TabChangeEventListener() {}

        public final void handle(TabSelectedEvent event) {
            KpiMetricsCollector.stopTimingKpi(KPI.TAB_SWITCH, KPI.NEW_EMPTY_TAB);
        }
    }

    /**
     * Listens for notifications from the browser provider that a tab entry was removed. Once all
     * pending closes are done, the header bar and cursor are refreshed, and the entry's thumbnail
     * is removed in the background.
     *
     */
    private final class BrowserProviderChangeEventListener implements TabEntryRemovedEvent.Listener {

        /**
         * The grid refreshes only when no close is pending. If closeAllTabs recorded three ids,
         * the first two events leave the set non-empty and only the third posts a refresh.
         * Thumbnail removal is queued for every event.
         */
        public final void handle(TabEntryRemovedEvent event) {
            closeTabIds.remove(event.getId());

            if (isShowing && closeTabIds.size() == 0) {
                // refresh on the main thread once the browser provider has been updated
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // isShowing is checked again, because hide may finish between posting this
                        // runnable and running it.
                        if (isShowing && headerBar != null) {
                            headerBar.refresh(tabManager);
                        }
                        refreshCursor();
                    }
                });
            }

            RemoveThumbnailTask removeThumbnailTask = new RemoveThumbnailTask(event.getId(), event.isPrivate());
            // Removals run on SERIAL_EXECUTOR like saves, so a removal runs after the saves already
            // queued for the tab.
            AsyncTask.SERIAL_EXECUTOR.execute(removeThumbnailTask);
        }
    }

    /**
     * Saves and restores the scroll position of the grid view, e.g. across private session
     * transitions.
     */
    private void saveScrollPosition() {
        state = gridStateManager.save();
    }

    /**
     * With no saved state, the current tab's index in tabManager.getTabs() is used as the grid
     * position. An index of -1 leaves the selection unchanged.
     */
    private void restoreScrollPosition() {
        if (state != null) {
            gridStateManager.restore(state);
        } else {
            int position = tabManager.getTabs().indexOf(tabManager.getCurrentTab());
            if (position != -1) {
                grid.setSelection(position);
            }
        }
    }

    /**
     * The saved scroll is cleared, because the private grid lists different entries. The UI
     * switches to private colors before the browser changes mode.
     */
    private void enterPrivateSession() {
        state = null;
        updatePrivateSessionUI(true);
        browserController.setPrivateBrowsing(true);
    }

    /**
     * The switch has already flipped when this runs. OK leaves private mode, clears the temp cache
     * and captures a fresh home thumbnail. Cancel puts the switch back to checked, with its
     * listener detached so that no new dialog opens.
     */
    private void exitPrivateSession() {
        DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                state = null;
                browserController.setPrivateBrowsing(false);
                updatePrivateSessionUI(false);
                thumbnailTempCache.clear();
                // after leaving private session, the new home thumbnail is captured but not written to db!
                homeThumbnail = browserController.captureHomeThumbnail();
                adapter.setHomeTabThumbnail(homeThumbnail);
                refreshCursor();
            }
        };
        DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                privateSessionSwitch.setOnCheckedChangeListener(null);
                privateSessionSwitch.setChecked(true);
                privateSessionSwitch.setOnCheckedChangeListener(privateSessionSwitchListener);
            }
        };
        Dialogs.showExitPrivateBrowsingDialog(activity, browserController, onOkListener, onCancelListener);
    }

    /**
     * Sets the new-tab label, the indicator fade and one text color for all controls. The switch
     * is updated only if it disagrees with the mode, and its listener is detached while that
     * happens.
     */
    private void updatePrivateSessionUI(boolean isPrivateSession) {
        int color;
        if (isPrivateSession) {
            this.newTabBtn.setText(R.string.new_private_tab);
            color = this.activity.getResources().getColor(R.color.tab_chooser_private_text_color);
            Animator.fadeIn(privateSessionIndicator);
        } else {
            this.newTabBtn.setText(R.string.new_tab);
            color = this.activity.getResources().getColor(R.color.tab_chooser_normal_text_color);
            Animator.fadeOut(privateSessionIndicator);
        }

        this.newTabBtn.setTextColor(color);
        this.closeBtn.setTextColor(color);
        this.privateSessionSwitch.setTextColor(color);
        this.privateSwitchLabel.setTextColor(color);
        this.closeButtonDivider.setBackgroundColor(color);

        if (privateSessionSwitch.isChecked() != isPrivateSession) {
            privateSessionSwitch.setOnCheckedChangeListener(null);
            privateSessionSwitch.setChecked(isPrivateSession);
            privateSessionSwitch.setOnCheckedChangeListener(privateSessionSwitchListener);
        }
    }

    /**
     * Initializes a SICS cache for saving thumbnails to the file system and automatically decode.
     */
    private void initializeThumbnailCache() {
        // Cache settings: one thumbnail per tab entry, at most 50 entries, sized by
        // thumbnailTaker. A SicsException becomes an AssertionError, so a failure here aborts the
        // constructor.
        try {
            assert(thumbnailCache == null);

            final SicsConfigs.Builder builder = new SicsConfigs.Builder(
                    activity,
                    "TabChooser/thumbnails",
                    1,  // only 1 thumbnail per tab entry
                    50, // 50 tabs max
                    thumbnailTaker.getImageWidth(),
                    thumbnailTaker.getImageHeight());

            thumbnailCache = SicsCaches.createCache(builder.build());

            // A cache that is ready at once gets its policy immediately. Otherwise an observer
            // defers that until ready, and onDestroy deregisters the observer.
            if (thumbnailCache.isReady()) {
                onThumbnailCacheReady();
            } else {
                thumbnailCacheReadyObserver = new SicsReadyObserver(thumbnailCache) {
                    @Override
                    public void onSicsReady() {
                        onThumbnailCacheReady();
                    }
                };
                thumbnailCacheReadyObserver.register();
            }

        } catch (SicsException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Once the SICS cache is ready, we can create the cache policy controller that will keep the
     * cache in sync with the grid view as well as decode the images as they pass though.
     */
    private void onThumbnailCacheReady() {
        // The buffer of 5 images goes to DefaultSicsImageFileAdapter. The adapter receives the
        // policy, so cells can load thumbnails through the cache.
        assert(thumbnailCache != null);

        final int imageCountBuffer = 5;

        thumbnailCachingPolicy = new SicsAbsListViewCachingPolicy(activity, thumbnailCache, grid,
                adapter, new DefaultSicsImageFileAdapter(imageCountBuffer));

        adapter.setCachingPolicy(thumbnailCachingPolicy);
    }

    /**
     * Static, so the task holds only the tab and the bitmap, not the controller. It writes one
     * thumbnail entry through the provider off the main thread.
     */
    static class SaveThumbnailTask extends AsyncTask<Void, Void, Void> {
        protected final Tab tab;
        protected final Bitmap thumbnail;
        protected final boolean isPlaceholder;

        public SaveThumbnailTask(Tab tab, Bitmap thumbnail, boolean placeholder) {
            assert(thumbnail != null);

            this.tab = tab;
            this.thumbnail = thumbnail;
            this.isPlaceholder = placeholder;
        }

        @Override
        protected @CheckForNull Void doInBackground(Void... params) {
            // The tab's private flag and URL are read when the task runs, not when it is queued.
            BrowserProviderClient.getInstance().insertOrUpdateTabChooserEntryThumbnail(tab.isPrivate(),
                    tab.getUrl(), tab.getId(), thumbnail, isPlaceholder);
            return null;
        }
    }

    /**
     * A plain Runnable, given straight to SERIAL_EXECUTOR, so it runs after any thumbnail saves
     * already queued for the tab.
     */
    static class RemoveThumbnailTask implements Runnable {
        private long tabId;
        private boolean isPrivate;

        public RemoveThumbnailTask(long tabId, boolean isPrivate) {
            this.tabId = tabId;
            this.isPrivate = isPrivate;
        }

        @Override
        public void run() {
            BrowserProviderClient.getInstance().removeTabChooserEntryByTabId(isPrivate, tabId);
        }
    }
}
