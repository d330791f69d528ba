/*
 * Shows the saved pages that are not articles as a list or a grid, and keeps the chosen layout and
 * sort order in the default shared preferences. onCreate builds the header bar and side panel,
 * then waits for the thumbnail cache. When the cache is ready, onThumbnailCacheReady creates the
 * cursor adapter, starts the cursor loader and builds the thumbnail caching policy; only after
 * that can updateView inflate and attach a list. A sort change restarts the loader with a new
 * ORDER BY, while a view-type change only re-inflates the list. Item taps use tags that bindView
 * writes on each row view to open a finished page or to requeue a failed one.
 */
package com.amazon.cloud9.savedpages;

import amazon.widget.BadgeOptions;
import amazon.widget.ErrorBadgeOptions;
import amazon.widget.ProgressBarBadgeOptions;
import amazon.widget.QueuedBadgeOptions;
import amazon.widget.SashBadgeOptions;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.DownloadsProviderUtils;
import com.amazon.cloud9.SavedPagesSortType;
import com.amazon.cloud9.FileSizeUnit;
import com.amazon.cloud9.Loaders;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.UsageMetricsHelper;
import com.amazon.cloud9.navigation.NavigationDrawerListener;
import com.amazon.cloud9.pages.PagesViewType;
import com.amazon.cloud9.pages.SicsThumbnailCaches;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.CursorHolder;
import com.amazon.cloud9.provider.CursorHolderLoaderCallbacks;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.cloud9.ui.ColdSlipAwareImageView;
import com.amazon.cloud9.ui.DefaultSicsImageFileAdapter;
import com.amazon.cloud9.ui.ImageViewOnDrawableChangedListener;
import com.amazon.cloud9.ui.OnDrawableChangedListener;
import com.amazon.cloud9.ui.SicsAbsListViewCachingPolicy;
import com.amazon.cloud9.ui.SicsReadyObserver;
import com.amazon.cloud9.widget.BadgeableCoverViewOnDrawableChangedListener;
import com.amazon.cloud9.widget.BitmapManager;
import com.amazon.cloud9.widget.ColdSlipAwareBadgeableCoverView;
import com.amazon.cloud9.widget.ModalDeleteHost;
import com.amazon.cloud9.widgets.HeaderActionBar;
import com.amazon.cloud9.widgets.SidePanelLayout;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.SicsException;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Displays the pages that are saved for offline viewing.
 */
public class SavedPagesActivity extends Cloud9Activity {
    /**
     * Name under which this screen's thumbnail cache is created in onCreate.
     */
    private static final String SICS_CACHE_NAME = "SavedPagesActivity/thumbnails";
    /**
     * Preference keys that hold enum constant names; onCreate turns them back into enums with
     * valueOf.
     */
    private static final String SAVED_PAGES_VIEW_TYPE_PREF = "saved_pages_view_type";
    private static final String SAVED_PAGES_SORT_TYPE_PREF = "saved_pages_sort_type";
    /**
     * The same id is used by initLoader and by restartLoader, so a sort change replaces the
     * existing loader instead of adding a second one.
     */
    private static final int LOADER_ID = Loaders.createLoaderId();

    /**
     * bindView reads columns by position, so the order here must match the INDEX_ constants below;
     * adding or moving a column means updating both.
     */
    private static final String[] PROJECTION = {
            "_id",
            "url",
            "title",
            "visits",
            "saved_on",
            "webarchive_file",
            "webarchive_file_size",
            "thumbnail",
            "download_status",
            "download_progress"
    };
    private static final int INDEX_ID = 0;
    private static final int INDEX_URL = 1;
    private static final int INDEX_TITLE = 2;
    private static final int INDEX_VISITS = 3;
    private static final int INDEX_SAVED_ON = 4;
    private static final int INDEX_WEBARCHIVE_FILE = 5;
    private static final int INDEX_WEBARCHIVE_FILE_SIZE = 6;
    /**
     * Also passed to DefaultSicsImageFileAdapter, which tells the caching policy which column
     * holds the thumbnail.
     */
    private static final int INDEX_THUMBNAIL = 7;
    private static final int INDEX_DOWNLOAD_STATUS = 8;
    private static final int INDEX_DOWNLOAD_PROGRESS = 9;
    /**
     * Maximum for both the grid progress badge and the list ProgressBar, so download_progress is
     * shown as a fraction of 100.
     */
    private static final int MAX_DOWNLOAD_PROGRESS = 100;

    @Nullable
    private Drawable defaultThumbnail;
    @Nullable
    private PagesViewType pagesViewType;
    @Nullable
    private SavedPagesSortType pagesSortType;
    @Nullable
    private AbsListView savedPagesList;
    @Nullable
    private NavigationDrawerListener drawerListener;
    @Nullable
    private SidePanelLayout.SidePanel leftSidePanel;
    @Nullable
    private FrameLayout contentFrame;
    /**
     * Kept from onCreate so the loader gets the same bundle as its args both at initLoader and at
     * restartLoader.
     */
    @Nullable
    private Bundle savedInstanceState;
    @Nullable
    private HeaderActionBar headerBar;

    @Nullable
    private ISicsCache thumbnailCache;
    /**
     * Only set when the cache was not ready in onCreate; onDestroy deregisters it.
     */
    @CheckForNull
    private SicsReadyObserver thumbnailCacheReadyObserver;
    /**
     * Created in onThumbnailCacheReady; while it is null, updateView returns without doing
     * anything.
     */
    @CheckForNull
    private SicsAbsListViewCachingPolicy thumbnailCachingPolicy;
    @CheckForNull
    private CursorHolderLoaderCallbacks cursorAdapaterLoaderCallbacks;
    /**
     * Shared by every list that updateView inflates, so switching between list and grid keeps the
     * same cursor.
     */
    @CheckForNull
    private SavedPagesCursorAdapter savedPagesCursorAdapter;
    @Nullable
    private ModalDeleteHost modalDeleteHost;
    @Nullable
    private SavedPagesContextMenu contextMenu;

    /**
     * Reads the tags that bindView stored on the tapped row instead of querying the cursor, so it
     * relies on bindView having run for that view.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Context context = SavedPagesActivity.this;

            Integer downloadStatus = (Integer)view.getTag(R.id.download_status);
            if (downloadStatus != null) {
                if (DownloadsProviderUtils.isStatusSuccess(downloadStatus)) {
                    String webarchiveFile = (String)view.getTag(R.id.webarchive_file);
                    if (webarchiveFile != null) {
                        Intent intent = BrowserIntent.open(context, "file://" + webarchiveFile);
                        context.startActivity(intent);

                        UsageMetricsHelper.getInstance().count("SavedPages", "SavedPagesOpen", "SavedPages");
                    }
                } else if (DownloadsProviderUtils.isStatusError(downloadStatus)) {
                    // Retry loading a page whose download failed
                    String sId = (String)view.getTag(R.id.saved_page_id);
                    if (sId != null) {
                        Toast.makeText(context, R.string.downloader_pending, Toast.LENGTH_SHORT).show();

                        // The id tag holds the _id column as a string, so it is parsed back to a
                        // long here; a status that is neither success nor error makes the tap do
                        // nothing.
                        SavedPageLoaderService.startPageLoad(context, Long.valueOf(sId));
                    }
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Closes the drawer when the activity stops, so the screen comes back with the drawer
        // shut.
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
        // Stored before the cache check below, because onThumbnailCacheReady may run at once and
        // pass this bundle to initLoader.
        this.savedInstanceState = savedInstanceState;
        thumbnailCache = SicsThumbnailCaches.newThumbnailCache(this, SICS_CACHE_NAME);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When nothing has been stored yet, the screen defaults to a list sorted by saved date.
        pagesViewType = PagesViewType.valueOf(prefs.getString(SAVED_PAGES_VIEW_TYPE_PREF, PagesViewType.LIST.name()));
        pagesSortType = SavedPagesSortType.valueOf(prefs.getString(SAVED_PAGES_SORT_TYPE_PREF,
                SavedPagesSortType.SAVED_ON.name()));
        setContentView(R.layout.saved_pages_activity);
        SidePanelLayout sidePanelLayout = (SidePanelLayout) findViewById(R.id.saved_pages_drawer_layout);
        leftSidePanel = sidePanelLayout.getLeftSidePanel();
        contentFrame = (FrameLayout) findViewById(R.id.saved_pages_screen_content);
        modalDeleteHost = (ModalDeleteHost) findViewById(R.id.side_panel_layout_content);
        defaultThumbnail = getResources().getDrawable(R.drawable.default_page_thumbnail);
        contextMenu = new SavedPagesContextMenu(this);

        // Must run after leftSidePanel and pagesSortType are set, since the header binds its panel
        // control and selects the sort item from them.
        prepareHeaderBar();

        EventManager eventManager = BrowserApplication.fromAndroidContext(this).getEventManager().createChild();
        drawerListener = new NavigationDrawerListener(eventManager);
        leftSidePanel.addListener(drawerListener);
        // If the cache is already ready, the adapter and loader are set up straight away;
        // otherwise the observer defers that until the cache reports ready.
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
        new SoftkeyManager(this, eventManager).setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);
    }

    private void prepareHeaderBar() {
        headerBar = (HeaderActionBar) findViewById(R.id.browser_header_action_bar);
        headerBar.useSidePanelControlMode(leftSidePanel);
        headerBar.setTitle(getString(R.string.saved_pages_activity_label));
        headerBar.setRefineContent(getString(R.string.menu_sort_order), R.menu.saved_pages_sort, true,
                new HeaderActionBar.OnRefineMenuItemClickListener() {
                    @Override
                    public boolean onRefineMenuItemClick(long menuItemId) {
                        // Each sort item changes, stores and reloads the sort order through
                        // onSavedPagesSortTypeChanged and then rebuilds the list; an unknown id
                        // returns false without changing anything.
                        if (menuItemId == R.id.sort_title_id) {
                            onSavedPagesSortTypeChanged(SavedPagesSortType.TITLE);
                        } else if (menuItemId == R.id.sort_saved_on_id) {
                            onSavedPagesSortTypeChanged(SavedPagesSortType.SAVED_ON);
                        } else if (menuItemId == R.id.sort_file_size_id) {
                            onSavedPagesSortTypeChanged(SavedPagesSortType.WEBARCHIVE_FILE_SIZE);
                        } else {
                            return false;
                        }
                        updateView();
                        return false;
                    }
                });

        // Marks the restored sort order as selected; any sort type other than TITLE or SAVED_ON
        // selects the file size item.
        switch (pagesSortType) {
            case TITLE:
                headerBar.setRefineMenuSelectedItem(R.id.sort_title_id);
                break;
            case SAVED_ON:
                headerBar.setRefineMenuSelectedItem(R.id.sort_saved_on_id);
                break;
            default:
                headerBar.setRefineMenuSelectedItem(R.id.sort_file_size_id);
                break;
        }

        setSortSubtitle();

        headerBar.showGridListToggle(true);
        // The toggle starts in the restored layout, and each click stores the new type and then
        // calls updateView.
        headerBar.setGridListToggleState(pagesViewType == PagesViewType.GRID ? HeaderActionBar.GridListToggleState.GRID
                : HeaderActionBar.GridListToggleState.LIST);
        headerBar.setOnGridListToggleListener(new HeaderActionBar.OnGridListToggleListener() {
            @Override
            public void onGridClicked() {
                onSavedPagesViewTypeChanged(PagesViewType.GRID);
                updateView();
            }

            @Override
            public void onListClicked() {
                onSavedPagesViewTypeChanged(PagesViewType.LIST);
                updateView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown first stops waiting for the cache, then stops the caching policy, then shuts
        // the cache down, but only if it became ready.
        if (thumbnailCacheReadyObserver != null) {
            thumbnailCacheReadyObserver.deregister();
        }

        if (thumbnailCachingPolicy != null) {
            thumbnailCachingPolicy.onDestroy();
        }

        if (thumbnailCache != null) {
            try {
                // A SicsException from shutdown is caught so that the delete host cleanup and the
                // superclass teardown still run.
                if (thumbnailCache.isReady()) {
                    thumbnailCache.shutdown();
                }
            } catch (SicsException exception) {}
        }

        // Detaches the delete client and drops any selection held for this screen's rows.
        if (modalDeleteHost != null) {
            modalDeleteHost.removeModalDeleteClient();
            modalDeleteHost.clearSelectedItems();
        }

        super.onDestroy();

        if (contentFrame != null) {
            BitmapManager.releaseImageViewBitmaps(contentFrame);
        }
    }

    private Loader<Cursor> getLoader() {
        // Queries saved pages whose is_article column is 0, ordered by the current sort type;
        // because pagesSortType is read here, a sort change needs a loader restart before it takes
        // effect.
        return new CursorLoader(this, BrowserProviderClient.SAVED_PAGES_URI, PROJECTION,
                "is_article=0", null, pagesSortType.getOrderBy());
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-inflates the list so that layouts chosen for the new configuration are used.
        updateView();
    }

    private void onThumbnailCacheReady() {
        // The adapter starts without a cursor (null is passed to CursorAdapter); the loader
        // callbacks are built around it.
        savedPagesCursorAdapter = new SavedPagesCursorAdapter(this);

        // The delete client wraps the same adapter, so modal delete works on the rows that this
        // adapter shows.
        modalDeleteHost.setModalDeleteClient(new SavedPagesModalDeleteClient(savedPagesCursorAdapter));

        // Only onCreateLoader is overridden, so each init or restart builds a new query from
        // getLoader using the sort order current at that moment.
        cursorAdapaterLoaderCallbacks = new CursorHolderLoaderCallbacks(savedPagesCursorAdapter) {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return getLoader();
            }
        };

        getLoaderManager().initLoader(LOADER_ID, savedInstanceState, cursorAdapaterLoaderCallbacks);

        assert thumbnailCache != null && savedPagesCursorAdapter != null;
        // savedPagesList is only ever set inside updateView, which returns early until this policy
        // exists, so it is null here; the updateView call below gives the policy its list through
        // setAbsListView.
        thumbnailCachingPolicy = new SicsAbsListViewCachingPolicy(this, thumbnailCache, savedPagesList,
                savedPagesCursorAdapter, new DefaultSicsImageFileAdapter(INDEX_THUMBNAIL));
        updateView();
    }

    /**
     * Rebuilds the list view for the current view type. It does nothing until onThumbnailCacheReady
     * has run, and is called after toggles, sort changes and configuration changes.
     */
    private void updateView() {
        if (thumbnailCachingPolicy == null) {
            return;
        }
        int listLayoutId;
        if (pagesViewType == PagesViewType.LIST) {
            listLayoutId = R.layout.home_saved_pages_list;
        } else {
            listLayoutId = R.layout.pages_grid;
        }

        // A new list is inflated on each call so that newView uses the row layout matching
        // pagesViewType, while the same adapter is reattached.
        savedPagesList = (AbsListView) getLayoutInflater().inflate(listLayoutId, contentFrame, false);
        savedPagesList.setAdapter(savedPagesCursorAdapter);
        // The empty view is looked up inside the content frame, so the frame's layout must contain
        // saved_pages_empty_view.
        savedPagesList.setEmptyView(contentFrame.findViewById(R.id.saved_pages_empty_view));
        savedPagesList.setOnCreateContextMenuListener(contextMenu);

        savedPagesList.setOnItemClickListener(onItemClickListener);
        assert thumbnailCachingPolicy != null;
        thumbnailCachingPolicy.setAbsListView(savedPagesList);
        // Keeps the frame's first child and removes the rest; with children [first, oldList] this
        // is removeViews(1, 1), and with only the first child it removes nothing.
        contentFrame.removeViews(1, contentFrame.getChildCount() - 1);
        contentFrame.addView(savedPagesList);
        // Selections referred to rows of the replaced list, so they are cleared.
        modalDeleteHost.clearSelectedItems();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Returns false when no context menu exists yet.
        return contextMenu != null ? contextMenu.onContextItemSelected(item) : false;
    }

    /**
     * Binds cursor rows to either the list row layout or the grid item layout; each section checks
     * whether its view exists, so one bindView serves both layouts.
     */
    private class SavedPagesCursorAdapter extends CursorAdapter implements CursorHolder {
        private final DateSorter dateSorter;

        public SavedPagesCursorAdapter(Context context) {
            // Flags of 0 mean the adapter registers no content observer of its own and does not
            // requery.
            super(context, null, 0);
            this.dateSorter = new DateSorter(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int downloadStatus = cursor.getInt(INDEX_DOWNLOAD_STATUS);
            // These tags are read back by onItemClickListener and by SavedPagesContextMenu; the id
            // is stored as a string.
            view.setTag(R.id.download_status, downloadStatus);
            view.setTag(R.id.saved_page_id, cursor.getString(INDEX_ID));
            view.setTag(R.id.webarchive_file, cursor.getString(INDEX_WEBARCHIVE_FILE));

            String thumbnail = cursor.getString(INDEX_THUMBNAIL);
            ColdSlipAwareBadgeableCoverView gridCoverView = (ColdSlipAwareBadgeableCoverView) view.findViewById(R.id.grid_item_content);
            ColdSlipAwareImageView thumbnailView = (ColdSlipAwareImageView) view.findViewById(R.id.thumbnail);
            // Rows that have a thumbnail path ask the caching policy to load it and send the
            // drawable to the grid cover or to the image view; rows without one get the default
            // drawable further down.
            if (thumbnail != null) {
                OnDrawableChangedListener listener;
                assert thumbnailCachingPolicy != null;
                if (gridCoverView != null) {
                    listener = new BadgeableCoverViewOnDrawableChangedListener(gridCoverView);
                } else {
                    listener = new ImageViewOnDrawableChangedListener(thumbnailView);
                }

                thumbnailCachingPolicy.bindView(cursor.getPosition(), view, listener);
            }

            // A page that has never been opened (visits 0) counts as new.
            boolean isNew = cursor.getInt(INDEX_VISITS) == 0;

            if (gridCoverView != null) {
                gridCoverView.setColdSlipDrawable(defaultThumbnail);
                if (thumbnail == null) {
                    gridCoverView.setCoverDrawable(defaultThumbnail);
                }

                // Row views are recycled, so badges left from an earlier row are removed before
                // new ones are applied.
                List<Class<? extends BadgeOptions>> appliedBadges = gridCoverView.getAppliedBadges();
                for (Class<? extends BadgeOptions> badge : appliedBadges) {
                    gridCoverView.removeBadge(badge);
                }

                // Success shows the New sash only for unvisited pages and error shows the error
                // badge; any other status shows a progress badge at download_progress out of 100,
                // plus a queued badge unless the status is 192.
                if (DownloadsProviderUtils.isStatusSuccess(downloadStatus)) {
                    if (isNew) {
                        gridCoverView.applyBadge(new SashBadgeOptions(SashBadgeOptions.SashBadgeState.New));
                    }
                } else if (DownloadsProviderUtils.isStatusError(downloadStatus)) {
                    gridCoverView.applyBadge(new ErrorBadgeOptions());
                } else {
                    if (downloadStatus != 192) {
                        gridCoverView.applyBadge(new QueuedBadgeOptions());
                    }

                    gridCoverView.applyBadge(new ProgressBarBadgeOptions(cursor.getInt(INDEX_DOWNLOAD_PROGRESS),
                            MAX_DOWNLOAD_PROGRESS, ProgressBarBadgeOptions.ProgressBarBadgeAction.NONE));
                }
            }

            if (thumbnailView != null) {
                thumbnailView.setColdSlipDrawable(defaultThumbnail);
                if (thumbnail == null) {
                    thumbnailView.setImageDrawable(defaultThumbnail);
                }
            }

            View newBadgeView = view.findViewById(R.id.new_badge);
            if (newBadgeView != null) {
                newBadgeView.setVisibility(isNew ? View.VISIBLE : View.GONE);
            }

            View timeAndSizeContent = view.findViewById(R.id.time_and_size_content);
            if (timeAndSizeContent != null) {
                ProgressBar downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);
                View failedBadge = view.findViewById(R.id.failed_badge);

                // Only status 190 or 192 counts as downloading here; for example, status 190 hides
                // the time and size line, shows the bar at download_progress out of 100 and hides
                // the failed badge.
                boolean isDownloading = (downloadStatus == 190) || (downloadStatus == 192);
                boolean isFailed = DownloadsProviderUtils.isStatusError(downloadStatus);

                timeAndSizeContent.setVisibility(isDownloading || isFailed ? View.GONE : View.VISIBLE);
                downloadProgress.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
                failedBadge.setVisibility(isFailed ? View.VISIBLE : View.GONE);

                if (isDownloading) {
                    downloadProgress.setMax(MAX_DOWNLOAD_PROGRESS);
                    downloadProgress.setProgress(cursor.getInt(INDEX_DOWNLOAD_PROGRESS));
                }
            }

            TextView timestampView = (TextView) view.findViewById(R.id.timestamp);
            if (timestampView != null) {
                // DateSorter puts saved_on into a bucket; indexes 0 and 1 show that bucket's
                // label, and index 2 or higher shows a numeric date.
                int dateSorterIndex = dateSorter.getIndex(cursor.getLong(INDEX_SAVED_ON));
                if (dateSorterIndex >= 2) {
                    timestampView.setText(DateUtils.formatDateTime(SavedPagesActivity.this,
                            cursor.getLong(INDEX_SAVED_ON),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));
                } else {
                    timestampView.setText(dateSorter.getLabel(dateSorterIndex));
                }
            }

            TextView titleView = (TextView) view.findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(cursor.getString(INDEX_TITLE));
            }

            TextView domainView = (TextView) view.findViewById(R.id.domain);
            if (domainView != null) {
                // The domain label is built from the URL together with the title.
                String domainLabel = Urls.toDomainLabel(cursor.getString(INDEX_URL), cursor.getString(INDEX_TITLE));
                domainView.setText(domainLabel);
            }

            TextView urlView = (TextView) view.findViewById(R.id.url);
            if (urlView != null) {
                urlView.setText(Urls.toIri(cursor.getString(INDEX_URL)));
            }

            TextView sizeView = (TextView) view.findViewById(R.id.size);
            if (sizeView != null) {
                // The archive size is stored in bytes and formatted through FileSizeUnit.BYTES.
                sizeView.setText(FileSizeUnit.BYTES.format(context, cursor.getLong(INDEX_WEBARCHIVE_FILE_SIZE)));
            }
            // Registers the row with the delete host under its _id string; onDelete later gets a
            // set of strings and deletes each one as a saved page id.
            modalDeleteHost.prepareRemovableItem(cursor.getString(INDEX_ID), view);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // The row layout follows pagesViewType when the row is inflated, which is why
            // updateView builds a new list after a view-type change.
            int layoutId = pagesViewType == PagesViewType.LIST ? R.layout.home_saved_pages_list_item
                    : R.layout.home_saved_pages_grid_item;
            return LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        }
    }

    /**
     * Deletes the selected ids one at a time on a background thread and reports no result back.
     */
    private static class SavedPagesModalDeleteClient extends ModalDeleteHost.AbstractAdapterModalDeleteClient {
        public SavedPagesModalDeleteClient(BaseAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onDelete(final Set<String> itemsToDelete) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    for (String id : itemsToDelete) {
                        BrowserProviderClient.getInstance().deleteSavedPage(id);
                    }
                }
            });
        }
    }

    private void setSortSubtitle() {
        // Does nothing before the header bar exists; TITLE, and any sort type not matched above,
        // falls to the alphabetical subtitle.
        if (headerBar != null) {
            switch (pagesSortType) {
                case SAVED_ON:
                    headerBar.setSubtitle(getString(R.string.saved_page_menu_sort_date));
                    break;
                case WEBARCHIVE_FILE_SIZE:
                    headerBar.setSubtitle(getString(R.string.saved_page_menu_sort_file_size));
                    break;
                default:
                    headerBar.setSubtitle(getString(R.string.saved_page_menu_sort_alphabetical));
                    break;
            }
        }
    }

    private void onSavedPagesViewTypeChanged(PagesViewType newPagesViewType) {
        // Choosing the current type again writes nothing, though the caller still runs updateView.
        if (newPagesViewType != pagesViewType) {
            pagesViewType = newPagesViewType;

            persistSavedPagesViewType();
        }
    }

    private void onSavedPagesSortTypeChanged(SavedPagesSortType newPagesSortType) {
        if (newPagesSortType != pagesSortType) {
            pagesSortType = newPagesSortType;
            // The restart only happens once the callbacks exist; a sort chosen before the cache is
            // ready is still stored and is used by the first initLoader.
            if (cursorAdapaterLoaderCallbacks != null) {
                getLoaderManager().restartLoader(LOADER_ID, savedInstanceState, cursorAdapaterLoaderCallbacks);
            }
            setSortSubtitle();

            // This call stores both preferences, since persistSavedPagesViewType writes the view
            // type and the sort type together.
            persistSavedPagesViewType();
        }
    }

    /**
     *  Persists the user's selection for the view type and the sort type
     */
    public void persistSavedPagesViewType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // apply writes to disk in the background and does not report failure.
        prefs.edit()
                .putString(SAVED_PAGES_VIEW_TYPE_PREF, pagesViewType.name())
                .putString(SAVED_PAGES_SORT_TYPE_PREF, pagesSortType.name())
                .apply();
    }
}
