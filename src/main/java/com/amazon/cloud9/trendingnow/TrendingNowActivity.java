/*
 * Shows the trending pages as a grid or list and lets the user open a page or flag it as
 * inappropriate. onCreate builds the layout, header bar and side panel, then waits for the
 * thumbnail cache; onThumbnailCacheReady starts the cursor loader and creates the caching policy,
 * and updateView swaps in a newly inflated grid or list whenever the view type or configuration
 * changes. The chosen view type is kept in default shared preferences. Item views call back into
 * startEditingView, stopEditingView and flagInappropriate, which track one edited position and
 * queue feedback writes on a single background thread.
 */
package com.amazon.cloud9.trendingnow;

import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.Loaders;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.home.EmptyShelfView;
import com.amazon.cloud9.metrics.TrendingNowMetricsCollector;
import com.amazon.cloud9.navigation.NavigationDrawerListener;
import com.amazon.cloud9.pages.PagesContextMenu;
import com.amazon.cloud9.pages.PagesViewType;
import com.amazon.cloud9.pages.SicsThumbnailCaches;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.CursorHolderLoaderCallbacks;
import com.amazon.cloud9.provider.TrendingPagesContentStore;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.cloud9.ui.DefaultSicsImageFileAdapter;
import com.amazon.cloud9.ui.SicsAbsListViewCachingPolicy;
import com.amazon.cloud9.ui.SicsReadyObserver;
import com.amazon.cloud9.ui.Views;
import com.amazon.cloud9.webdata.TrendingPagesService;
import com.amazon.cloud9.widget.BitmapManager;
import com.amazon.cloud9.widgets.HeaderActionBar;
import com.amazon.cloud9.widgets.SidePanelLayout;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.SicsException;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Displays the Trending Pages.
 */
public class TrendingNowActivity extends Cloud9Activity {

    /**
     * Loader ID constant.
     */
    private static final int LOADER_ID = Loaders.createLoaderId();

    /**
     * Preference key holding PagesViewType.name(); onCreate reads it with GRID as the default and
     * persistViewType writes it.
     */
    private static final String TRENDING_NOW_VIEW_TYPE_PREF = "trending_now_view_type";

    /**
     * Columns the loader requests; the adapter reads _id, url, name, screenshotUri and visits by
     * name, and screenshotUri is also the column the image file adapter reads for thumbnails.
     */
    private static final String[] PROJECTION = new String[] {
        "_id",
        "url",
        "name",
        "screenshotUri",
        "userFeedback",
        "visits"
    };

    /**
     * SICS cache name.
     */
    private static final String SICS_CACHE_NAME = "TrendingNowActivity/thumbnails";

    /**
     * Created once in onCreate and reused by every grid or list that updateView inflates, so
     * swapping views keeps the same cursor.
     */
    @CheckForNull
    private TrendingNowCursorAdapter trendingNowCursorAdapter;

    /**
     * The current grid or list; replaced on each updateView call and null before the first one.
     */
    @Nullable
    private AbsListView trendingNowList;

    @Nullable
    private ISicsCache thumbnailCache;

    /**
     * Created in onThumbnailCacheReady and null until then, which is why updateView checks it
     * before passing along the new view.
     */
    @CheckForNull
    private SicsAbsListViewCachingPolicy thumbnailCachingPolicy;

    @CheckForNull
    private CursorHolderLoaderCallbacks cursorHolderLoaderCallbacks;

    /**
     * Kept from onCreate so that onThumbnailCacheReady, which may run later, can hand it to
     * initLoader as loader args.
     */
    @CheckForNull
    private Bundle savedInstanceState;

    /**
     * Set only when the cache was not ready during onCreate; deregistered in onDestroy.
     */
    @CheckForNull
    private SicsReadyObserver thumbnailCacheReadyObserver;

    @Nullable
    private HeaderActionBar headerBar;

    @Nullable
    private PagesContextMenu contextMenu;

    @Nullable
    private NavigationDrawerListener drawerListener;
    @Nullable
    private SidePanelLayout.SidePanel leftSidePanel;

    @Nullable
    private ViewGroup contentFrame;

    @Nullable
    private EmptyShelfView emptyView;

    /**
     * Read by the adapter's newView to pick the item layout, so it must be set before any items
     * are created.
     */
    @Nullable
    private PagesViewType pagesViewType;

    /**
     * One thread, so the feedback work from flagInappropriate runs off the UI thread, one task at
     * a time in submission order; shut down in onDestroy.
     */
    final Executor sequentialExecutor = Executors.newSingleThreadExecutor();

    public @CheckForNull SicsAbsListViewCachingPolicy getThumbnailCachingPolicy() {
        return thumbnailCachingPolicy;
    }

    public PagesViewType getPagesViewType() {
        return pagesViewType;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the drawer whenever the activity leaves the screen, so it is not left open on
        // return.
        leftSidePanel.close();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open side panel and only leaves the activity when the panel is
        // already closed.
        if (leftSidePanel.isOpened()) {
            leftSidePanel.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored because the loader may start after onCreate returns, once the cache reports
        // ready.
        this.savedInstanceState = savedInstanceState;
        // Must exist before onThumbnailCacheReady, which asserts it is non-null and hands it to
        // the loader callbacks.
        trendingNowCursorAdapter = new TrendingNowCursorAdapter(this);
        thumbnailCache = SicsThumbnailCaches.newThumbnailCache(this, SICS_CACHE_NAME);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // valueOf throws IllegalArgumentException if the stored string matches no PagesViewType
        // constant.
        pagesViewType = PagesViewType.valueOf(prefs.getString(TRENDING_NOW_VIEW_TYPE_PREF,
                PagesViewType.GRID.name()));

        // The content view must be set before any of the findViewById calls below.
        setContentView(R.layout.trending_now_activity);

        SidePanelLayout sidePanelLayout = (SidePanelLayout) findViewById(R.id.trending_now_drawer_layout);
        leftSidePanel = sidePanelLayout.getLeftSidePanel();
        contentFrame = (ViewGroup) findViewById(R.id.side_panel_layout_content);

        contextMenu = new PagesContextMenu(this, NavigationRequestType.TRENDING_PAGES,
                "chrome://silk/trending-now");

        emptyView = (EmptyShelfView) findViewById(R.id.trending_now_empty);
        emptyView.setRegistrationTitle(
                ((BrowserApplication) getApplicationContext()).replaceProductName(
                        R.string.starter_shelf_trending_now_empty_register,
                        R.string.starter_shelf_trending_now_empty_register_product));

        // prepareHeaderBar uses leftSidePanel and pagesViewType, both set above.
        prepareHeaderBar();

        // The drawer listener and the softkey manager share this one child event manager.
        EventManager eventManager = BrowserApplication.fromAndroidContext(this).getEventManager().createChild();

        drawerListener = new NavigationDrawerListener(eventManager);
        leftSidePanel.addListener(drawerListener);

        // If the cache is already ready, the loader starts at once; otherwise the observer calls
        // onThumbnailCacheReady later. In both cases contentFrame, emptyView and contextMenu are
        // already set, and updateView needs them.
        if (thumbnailCache.isReady()) {
            onThumbnailCacheReady();
        } else {
            this.thumbnailCacheReadyObserver = new SicsReadyObserver(thumbnailCache) {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onSicsReady() {
                    onThumbnailCacheReady();
                }
            };
            thumbnailCacheReadyObserver.register();
        }

        SoftkeyManager softkeyManager = new SoftkeyManager(this, eventManager);
        softkeyManager.setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only on creation, so coming back from a page counts again.
        TrendingNowMetricsCollector.reportTrendingNowScreenOpened(
                ((BrowserApplication)getApplication()).getMetricsFactory());
    }

    private void prepareHeaderBar() {
        headerBar = (HeaderActionBar) findViewById(R.id.browser_header_action_bar);
        headerBar.useSidePanelControlMode(leftSidePanel);

        headerBar.setTitle(getString(R.string.trending_now_activity_label));

        headerBar.showGridListToggle(true);
        // The toggle starts in the state that was loaded from preferences.
        headerBar.setGridListToggleState(pagesViewType == PagesViewType.GRID ?
                HeaderActionBar.GridListToggleState.GRID : HeaderActionBar.GridListToggleState.LIST);

        headerBar.setOnGridListToggleListener(new HeaderActionBar.OnGridListToggleListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onGridClicked() {
                // onViewTypeChanged saves only a real change, but updateView rebuilds the view
                // even when the current mode is clicked again.
                onViewTypeChanged(PagesViewType.GRID);
                updateView();
            }

            @SuppressWarnings("synthetic-access")
            @Override
            public void onListClicked() {
                onViewTypeChanged(PagesViewType.LIST);
                updateView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops waiting for readiness, so the observer cannot call onThumbnailCacheReady after
        // destruction.
        if (thumbnailCacheReadyObserver != null) {
            thumbnailCacheReadyObserver.deregister();
        }
        // The policy is destroyed before the cache it reads from is shut down.
        if (thumbnailCachingPolicy != null) {
            thumbnailCachingPolicy.onDestroy();
        }
        if (thumbnailCache != null) {
            try {
                if (thumbnailCache.isReady()) {
                    thumbnailCache.shutdown();
                }
            } catch (SicsException e) {
                // If ready failed, we don't need to shutdown
            }
        }
        ((ExecutorService) sequentialExecutor).shutdown();
        super.onDestroy();

        if (contentFrame != null) {
            // Releases the bitmaps held by image views under the content frame, after
            // super.onDestroy has run.
            BitmapManager.releaseImageViewBitmaps(contentFrame);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Rebuilding inflates the layout again, so resources for the new configuration are used.
        updateView();
    }

    @SuppressWarnings("synthetic-access")
    private void onThumbnailCacheReady() {
        assert trendingNowCursorAdapter != null;

        // The callbacks pass cursors to the adapter through its CursorHolder interface. The
        // selection drops rows whose userFeedback equals INAPPROPRIATE and sorts by name, so
        // flagged pages are left out of later loads.
        this.cursorHolderLoaderCallbacks = new CursorHolderLoaderCallbacks(trendingNowCursorAdapter) {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // don't bring back urls with feedback "INAPPROPRIATE"
                return new CursorLoader(
                        TrendingNowActivity.this,
                        BrowserProviderClient.TRENDING_PAGES_URI,
                        TrendingNowActivity.PROJECTION,
                        "userFeedback != " + TrendingPagesContentStore.UserFeedback.INAPPROPRIATE,
                        null,
                        "name");
            }
        };

        // LoaderManager reuses an existing loader with this id if one exists, rather than creating
        // a new one.
        getLoaderManager().initLoader(LOADER_ID, savedInstanceState, cursorHolderLoaderCallbacks);
        assert trendingNowCursorAdapter != null;
        // trendingNowList can still be null here when the cache was ready inside onCreate, because
        // updateView has not run yet; the updateView call below hands the policy the real view.
        thumbnailCachingPolicy = new SicsAbsListViewCachingPolicy(this, thumbnailCache, trendingNowList,
                trendingNowCursorAdapter, new DefaultSicsImageFileAdapter("screenshotUri"));

        updateView();
    }

    /**
     * Builds a new grid or list view for the current view type and swaps it in for the old one.
     * The caching policy is given the new view only once onThumbnailCacheReady has created it.
     */
    private void updateView() {
        contentFrame.removeView(trendingNowList);
        // LIST inflates pages_list; any other value, GRID included, inflates pages_grid.
        int listLayoutId = (pagesViewType == PagesViewType.LIST) ? R.layout.pages_list : R.layout.pages_grid;
        trendingNowList = (AbsListView) getLayoutInflater().inflate(listLayoutId, contentFrame, false);
        // Height 0 with weight 1 makes the view take the space left in its parent, and these
        // params assume a LinearLayout parent.
        trendingNowList.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        trendingNowList.setAdapter(trendingNowCursorAdapter);
        trendingNowList.setOnCreateContextMenuListener(contextMenu);
        trendingNowList.setOnItemClickListener(onItemClickListener);
        // The AbsListView shows this view in its place when the adapter has no rows.
        trendingNowList.setEmptyView(emptyView);
        // Before the cache is ready there is no policy; onThumbnailCacheReady calls updateView
        // again once it has created one.
        if (thumbnailCachingPolicy != null) {
            thumbnailCachingPolicy.setAbsListView(trendingNowList);
        }
        contentFrame.addView(trendingNowList);
        Views.setFilterTouchesWhenObscured(trendingNowList, true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns false, meaning not handled, when no context menu exists.
        return contextMenu != null
            ? contextMenu.onContextItemSelected(item)
            : false;
    }

    /**
     * Handles clicks on trending pages, by launching the browser
     */
    @SuppressWarnings("synthetic-access")
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Reads the tag that TrendingNowItemView.setUrl stores under R.id.url; rows without
            // one are ignored.
            String pageUrl = (String) view.getTag(R.id.url);
            if (pageUrl != null) {
                // Opens the page in the browser, marked as a trending-pages navigation with the
                // same referer the context menu uses.
                Intent intent = BrowserIntent.open(TrendingNowActivity.this, pageUrl)
                        .setNavigationRequestType(NavigationRequestType.TRENDING_PAGES)
                        .setHttpHeader("Referer", "chrome://silk/trending-now");

                startActivity(intent);
            }
        }
    };

    private void onViewTypeChanged(PagesViewType newPagesViewType) {
        // Preferences are written only on an actual change.
        if (newPagesViewType != pagesViewType) {
            pagesViewType = newPagesViewType;
            persistViewType();
        }
    }

    public void persistViewType() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(TRENDING_NOW_VIEW_TYPE_PREF, pagesViewType.name()).apply();
    }

    public TrendingNowItemView getViewAt(int position) {
        // Turns an adapter position into a child index by subtracting the first visible position,
        // e.g. position 12 with first visible 10 gives child 2. getChildAt returns null for an
        // index out of range, so -1 or an off-screen position yields null.
        return (TrendingNowItemView) trendingNowList
                .getChildAt(position - trendingNowList.getFirstVisiblePosition());
    }

    public TrendingNowItemView getCurrentlyEditedView() {
        return getViewAt(positionOfEditedItem);
    }

    public void startEditingView(TrendingNowItemView view) {
        // Only one item is edited at a time, so the previous one, if it is on screen, has its
        // overlay hidden first.
        stopEditingView(getCurrentlyEditedView());
        view.showOverlay();
        assert trendingNowCursorAdapter != null;
        positionOfEditedItem = trendingNowList.getPositionForView(view);
    }

    public void stopEditingView(@Nullable TrendingNowItemView view) {
        if (view != null) {
            view.hideOverlay();
            // The position resets only when a view is passed. A null view, e.g. an edited item
            // scrolled off screen, leaves the position set, and getView shows its overlay again
            // when it scrolls back.
            positionOfEditedItem = -1;
        }
    }

    /**
     * -1 means that no item is being edited.
     */
    private int positionOfEditedItem = -1;

    public int getPositionOfCurrentlyEditedItem() {
        return positionOfEditedItem;
    }

    public void flagInappropriate(final Integer pageId, final TrendingNowItemView view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.trendingnow_inappropriate_popup_title);
        builder.setMessage(R.string.trendingnow_inappropriate_popup_message);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The URL is read before stopEditingView and captured, so the background
                        // task does not use the view.
                        final String pageUrl = view.getUrl();
                        stopEditingView(view);
                        sequentialExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The provider update and the feedback request both run on
                                // sequentialExecutor, in this order.
                                BrowserProviderClient.getInstance().updateTrendingPageFeedback(pageId,
                                        TrendingPagesContentStore.UserFeedback.INAPPROPRIATE);

                                TrendingPagesService.sendFeedback(pageUrl,
                                        getResources().getConfiguration().locale,
                                        TrendingPagesContentStore.UserFeedback.INAPPROPRIATE);
                            }
                        });
                    }
                });
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }
}
