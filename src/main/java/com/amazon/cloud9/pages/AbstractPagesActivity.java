/*
 * Base activity that shows pages from a content provider as a grid or a list inside a side-panel
 * layout, with optional sort choices in the header bar. Subclasses pass the loader id, provider
 * URI and selection, preference keys, cache name and resource ids through the constructor, and
 * they supply the item-click, context-menu and modal-delete handlers. onCreate reads the saved
 * view and sort types and builds the header bar. It then waits for the thumbnail cache to be ready
 * before it creates the cursor adapter and starts the loader. Each view or sort change writes the
 * types back to preferences, and updateView rebuilds the list by inflating a fresh list or grid
 * every time.
 */
package com.amazon.cloud9.pages;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.R;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.navigation.NavigationDrawerListener;
import com.amazon.cloud9.provider.CursorHolderLoaderCallbacks;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.cloud9.ui.DomainLogoSicsImageFileAdapter;
import com.amazon.cloud9.ui.SicsAbsListViewCachingPolicy;
import com.amazon.cloud9.ui.SicsReadyObserver;
import com.amazon.cloud9.ui.Views;
import com.amazon.cloud9.widget.BitmapManager;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.ModalDeleteHost;
import com.amazon.cloud9.widgets.HeaderActionBar;
import com.amazon.cloud9.widgets.SidePanelLayout;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.SicsException;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Shared implementation of activities displaying lists of pages.
 */
public abstract class AbstractPagesActivity extends Cloud9Activity {

    // Handle left side panel
    @Nullable
    private SidePanelLayout.SidePanel leftSidePanel;
    /**
     * Content container found by id in onCreate. It holds the empty view and each pages list, both
     * added before its context bar, and it receives the modal-delete client once the adapter
     * exists.
     */
    @Nullable
    private ModalDeleteHost modalDeleteHost;
    @Nullable
    private HeaderActionBar headerBar;
    @Nullable
    private AdapterView.OnItemClickListener onItemClickListener;
    @Nullable
    private NavigationDrawerListener drawerListener;

    @Nullable
    private View emptyView;
    /**
     * Adapter callback that re-checks the empty view each time the cursor's loaded state changes,
     * so the empty view is attached only after data has loaded.
     */
    private final SicsPagesCursorAdapter.CursorLoadedStateListener cursorLoadedStateListener = new SicsPagesCursorAdapter.CursorLoadedStateListener() {
        @Override
        public void onCursorLoadedStateChanged() {
            updateEmptyView();
        }
    };

    /**
     * Created in onCreate from sicsCacheName. The adapter and caching policy are built only once
     * the cache reports ready, and onDestroy shuts it down only if it is ready.
     */
    @Nullable
    private ISicsCache thumbnailCache;
    @CheckForNull
    private SicsAbsListViewCachingPolicy thumbnailCachingPolicy;
    @CheckForNull
    private SicsReadyObserver thumbnailCacheReadyObserver;

    /**
     * Kept from onCreate and passed as the loader arguments both to initLoader and to
     * restartLoader when the sort changes.
     */
    @CheckForNull
    private Bundle savedInstanceState;

    /**
     * Replaced by a newly inflated AbsListView on each updateView call; it stays null until the
     * first call.
     */
    @CheckForNull
    private AbsListView pagesList;
    @Nullable
    private PagesViewType pagesViewType;
    @CheckForNull
    private PagesSortType pagesSortType;
    /**
     * Null until onThumbnailCacheReady runs, so the code that calls into it checks for null first;
     * updateView may attach a null adapter before then.
     */
    @CheckForNull
    private SicsPagesCursorAdapter listItemAdapter;
    @Nullable
    private ContextMenuListener contextMenuListener;

    // values configured at creation time
    private final int loaderId;
    private final Uri contentProviderUri;
    /**
     * May be null; it is passed unchanged to the adapter.
     */
    @CheckForNull
    private final String contentProviderSelection;
    private final String viewTypePreferenceName;
    private final String sortTypePreferenceName;
    private final String sicsCacheName;
    private final int headerTitleResourceId;
    private final int emptyViewResourceId;
    /**
     * When false, pagesSortType stays null: it is never read from preferences or persisted, and
     * the adapter receives null as its sort type.
     */
    private final boolean refineMenuEnabled;

    /**
     * Stores configuration only; views, preferences and the cache are set up later in onCreate.
     */
    public AbstractPagesActivity(int loaderId,
            Uri contentProviderUri,
            @CheckForNull String contentProviderSelection,
            String viewTypePreferenceName,
            String sortTypePreferenceName,
            String sicsCacheName,
            int headerTitleResourceId,
            int emptyViewResourceId,
            boolean refineMenuEnabled) {
        this.loaderId = loaderId;
        this.contentProviderUri = contentProviderUri;
        this.contentProviderSelection = contentProviderSelection;
        this.viewTypePreferenceName = viewTypePreferenceName;
        this.sortTypePreferenceName = sortTypePreferenceName;
        this.sicsCacheName = sicsCacheName;
        this.headerTitleResourceId = headerTitleResourceId;
        this.emptyViewResourceId = emptyViewResourceId;
        this.refineMenuEnabled = refineMenuEnabled;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the left panel whenever the activity stops, so the panel is not left open when
        // the user comes back.
        leftSidePanel.close();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open side panel; the default back behaviour runs only when the
        // panel is already closed.
        if (leftSidePanel.isOpened()) {
            leftSidePanel.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the loader calls made in onThumbnailCacheReady, which may run later once the
        // cache becomes ready.
        this.savedInstanceState = savedInstanceState;
        thumbnailCache = SicsThumbnailCaches.newThumbnailCache(this, sicsCacheName);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to GRID when no preference is stored; valueOf throws IllegalArgumentException
        // if the stored string is not a PagesViewType name.
        this.pagesViewType = PagesViewType.valueOf(prefs.getString(viewTypePreferenceName, PagesViewType.GRID.name()));
        if (refineMenuEnabled) {
            // The default sort is TITLE when the title_sorting_enabled resource is true and
            // VISITED_ON otherwise; a stored value overrides either default.
            this.pagesSortType = PagesSortType.valueOf(prefs.getString(sortTypePreferenceName, getResources().getBoolean(R.bool.title_sorting_enabled) ?
                    PagesSortType.TITLE.name() : PagesSortType.VISITED_ON.name()));
        }

        setContentView(R.layout.pages_activity);

        final SidePanelLayout slidingPaneLayout = (SidePanelLayout) findViewById(R.id.pages_drawer_layout);
        this.leftSidePanel = slidingPaneLayout.getLeftSidePanel();
        this.modalDeleteHost = (ModalDeleteHost) findViewById(R.id.side_panel_layout_content);
        // Inflated with the host as parent only to get layout params (attach is false), then added
        // explicitly before the context bar.
        this.emptyView = getLayoutInflater().inflate(emptyViewResourceId, modalDeleteHost, false);
        modalDeleteHost.addViewBeforeContextBar(emptyView);
        // The subclass factories are called once here; every list that updateView inflates reuses
        // these same listener instances.
        this.contextMenuListener = newContextMenuListener();
        this.onItemClickListener = newOnItemClickListener();
        prepareHeaderBar();

        // A child event manager is shared by the drawer listener and the softkey manager.
        final EventManager eventManager = BrowserApplication.fromAndroidContext(this).getEventManager().createChild();

        this.drawerListener = new NavigationDrawerListener(eventManager);
        leftSidePanel.addListener(drawerListener);

        // If the cache is already ready, the adapter is built right away. Otherwise an observer
        // defers that work until the cache signals ready, and onDestroy deregisters the observer.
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

    // ****** PRIVATE METHODS ******

    private void prepareHeaderBar() {
        // Must run after leftSidePanel is set, because the header bar is put into side-panel
        // control mode with it.
        this.headerBar = (HeaderActionBar) findViewById(R.id.browser_header_action_bar);
        headerBar.useSidePanelControlMode(leftSidePanel);
        headerBar.setTitle(getString(headerTitleResourceId));
        if (refineMenuEnabled) {
            // A sort item switches the sort only if it differs from the current one, but any of
            // the three recognised ids rebuilds the view. Unknown ids return false with no change,
            // and the recognised ones return false as well.
            headerBar.setRefineContent(getString(R.string.menu_sort_order), R.menu.pages_sort, true, new HeaderActionBar.OnRefineMenuItemClickListener() {
                @Override
                public boolean onRefineMenuItemClick(long menuItemId) {
                    if (menuItemId == R.id.sort_visited_on_id) {
                        if (pagesSortType != PagesSortType.VISITED_ON) {
                            onPagesSortTypeChanged(PagesSortType.VISITED_ON);
                        }
                    } else if (menuItemId == R.id.sort_title_id) {
                        if (pagesSortType != PagesSortType.TITLE) {
                            onPagesSortTypeChanged(PagesSortType.TITLE);
                        }
                    } else if (menuItemId == R.id.sort_visits_id) {
                        if (pagesSortType != PagesSortType.VISITS) {
                            onPagesSortTypeChanged(PagesSortType.VISITS);
                        }
                    } else {
                        return false;
                    }
                    updateView();
                    return false;
                }
            });

            // Marks the initial selection from the sort type loaded in onCreate; any value other
            // than VISITS or VISITED_ON selects the title item.
            assert pagesSortType != null;
            switch (pagesSortType) {
                case VISITS:
                    headerBar.setRefineMenuSelectedItem(R.id.sort_visits_id);
                    break;
                case VISITED_ON:
                    headerBar.setRefineMenuSelectedItem(R.id.sort_visited_on_id);
                    break;
                default:
                    headerBar.setRefineMenuSelectedItem(R.id.sort_title_id);
                    break;
            }
            setSortSubtitle();
        }

        assert pagesViewType != null;
        headerBar.showGridListToggle(true);
        // The toggle starts in GRID state only for GRID; LIST and every other view type, such as
        // EXPANDABLE_LIST or HOME_GRID, show as LIST.
        headerBar.setGridListToggleState(pagesViewType == PagesViewType.GRID ? HeaderActionBar.GridListToggleState.GRID : HeaderActionBar.GridListToggleState.LIST);
        headerBar.setOnGridListToggleListener(new HeaderActionBar.OnGridListToggleListener() {
            @Override
            public void onGridClicked() {
                // Each tap persists the type and rebuilds the list, even when the chosen type
                // equals the current one.
                onPagesViewTypeChanged(PagesViewType.GRID);
                updateView();
            }

            @Override
            public void onListClicked() {
                onPagesViewTypeChanged(PagesViewType.LIST);
                updateView();
            }
        });

        // prevent tap through attacks for the whole header bar
        Views.setFilterTouchesWhenObscured(headerBar.asView(), true);
    }

    /**
     * The subtitle follows the current sort and is left unset while headerBar is null. It needs a
     * non-null sort type, so it is reached only with the refine menu enabled.
     */
    private void setSortSubtitle() {
        if (headerBar != null) {
            assert pagesSortType != null;
            switch (pagesSortType) {
                case VISITS:
                    headerBar.setSubtitle(getString(R.string.pages_menu_sort_visits));
                    break;
                case VISITED_ON:
                    headerBar.setSubtitle(getString(R.string.pages_menu_sort_visited_on));
                    break;
                default:
                    headerBar.setSubtitle(getString(R.string.pages_menu_sort_title));
                    break;
            }
        }
    }

    /**
     * Stores and persists the new type, then tells the adapter; the caller still has to call
     * updateView to swap the layout.
     */
    private void onPagesViewTypeChanged(PagesViewType newPagesViewType) {
        this.pagesViewType = newPagesViewType;
        persistViewType();
        if (newPagesViewType != PagesViewType.LIST) modalDeleteHost.clearSelectedItems(); // if switching to grid view clear item selections
        if (listItemAdapter != null) listItemAdapter.onPagesViewTypeChanged(newPagesViewType);
    }

    /**
     * After the adapter learns the new sort, the same loader is restarted with the adapter's
     * callbacks so the query runs again in the new order. Without an adapter, only the field, the
     * preferences and the subtitle change.
     */
    private void onPagesSortTypeChanged(PagesSortType newPagesSortType) {
        this.pagesSortType = newPagesSortType;
        // persistViewType writes the view type as well as the new sort type.
        persistViewType();
        setSortSubtitle();
        if (listItemAdapter != null) {
            final CursorHolderLoaderCallbacks loaderCallbacks = listItemAdapter.getLoaderCallbacks();
            listItemAdapter.onPagesSortTypeChanged(newPagesSortType);
            getLoaderManager().restartLoader(loaderId, savedInstanceState, loaderCallbacks);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops waiting for the cache, so the callback cannot build an adapter for a destroyed
        // activity.
        if (thumbnailCacheReadyObserver != null) {
            thumbnailCacheReadyObserver.deregister();
        }

        if (thumbnailCachingPolicy != null) {
            thumbnailCachingPolicy.onDestroy();
        }

        // Shutdown is attempted only on a ready cache, and a SicsException from it is swallowed so
        // the rest of the teardown still runs.
        if (thumbnailCache != null) {
            try {
                if (thumbnailCache.isReady()) {
                    thumbnailCache.shutdown();
                }
            } catch (SicsException ignore) {
            }
        }

        // Detaches the delete client and drops any selections before the superclass destroy.
        if (modalDeleteHost != null) {
            modalDeleteHost.removeModalDeleteClient();
            modalDeleteHost.clearSelectedItems();
        }

        super.onDestroy();

        // Bitmaps held by image views under the host are released after super.onDestroy.
        if (modalDeleteHost != null) {
            BitmapManager.releaseImageViewBitmaps(modalDeleteHost);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the list so its layout is inflated again for the new configuration.
        updateView();
    }

    private void onThumbnailCacheReady() {
        // Built with the current view type, and with a null sort when the refine menu is off. It
        // gets the empty-view listener and a subclass delete client before the loader starts with
        // the saved state.
        final SicsPagesCursorAdapter adapter = new SicsPagesCursorAdapter(this,
                contentProviderUri,
                contentProviderSelection,
                modalDeleteHost,
                pagesViewType,
                refineMenuEnabled ? pagesSortType : null);
        adapter.setCursorLoadedStateListener(cursorLoadedStateListener);
        modalDeleteHost.setModalDeleteClient(newModalDeleteClient(adapter));

        // LoaderManager.initLoader reuses an existing loader with this id rather than creating a
        // new one.
        getLoaderManager().initLoader(loaderId, savedInstanceState, adapter.getLoaderCallbacks());
        // The caching policy reads thumbnail and domain columns through the adapter's cursor
        // indexes; it is handed its list view later, in updateView.
        final SicsAbsListViewCachingPolicy cachingPolicy = new SicsAbsListViewCachingPolicy(this,
                thumbnailCache,
                null,
                adapter,
                new DomainLogoSicsImageFileAdapter(adapter.getThumbnailCursorIndex(), adapter.getDomainCursorIndex())
        );
        adapter.setCachingPolicy(cachingPolicy);
        this.listItemAdapter = adapter;
        this.thumbnailCachingPolicy = cachingPolicy;
        updateView();
    }

    /**
     * Called on each view toggle, on sort selections, on configuration changes and once the cache
     * is ready; the previous list is always removed before a new one is added.
     */
    private void updateView() {
        // clear old pages list if it exists
        if (modalDeleteHost != null && pagesList != null) {
            modalDeleteHost.removeView(pagesList);
        }

        // LIST uses the list layout; any other type, such as GRID, uses the grid layout.
        final int layout = (pagesViewType == PagesViewType.LIST) ? R.layout.pages_list : R.layout.pages_grid;
        this.pagesList = (AbsListView) getLayoutInflater().inflate(layout, modalDeleteHost, false);
        // Zero height with a weight of 1 gives the list the remaining space in the host's linear
        // layout.
        pagesList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The adapter may still be null here if the cache is not ready yet.
        pagesList.setAdapter(listItemAdapter);
        pagesList.setOnCreateContextMenuListener(contextMenuListener);
        pagesList.setOnItemClickListener(onItemClickListener);
        updateEmptyView();
        // Points the caching policy at the new list, since the old list was removed above.
        if (thumbnailCachingPolicy != null) thumbnailCachingPolicy.setAbsListView(pagesList);

        modalDeleteHost.addViewBeforeContextBar(pagesList);

        // prevent tap through attacks for lists of pages
        Views.setFilterTouchesWhenObscured(pagesList, true);
    }

    /**
     * The empty view is attached only once the adapter has a cursor, so a list that is still
     * loading shows nothing instead of the empty view.
     */
    private void updateEmptyView() {
        if (pagesList != null) {
            final boolean isAdaptorLoaded = (listItemAdapter != null && listItemAdapter.getCursor() != null);
            pagesList.setEmptyView(isAdaptorLoaded ? emptyView : null);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Delegates to the subclass context-menu listener and returns false when none exists yet.
        return (contextMenuListener != null) ?
                contextMenuListener.onContextItemSelected(item) :
                false;
    }

    // ****** PROTECTED METHODS ******

    protected abstract ModalDeleteHost.ModalDeleteClient newModalDeleteClient(BaseAdapter baseAdapter);

    /**
     * Called once in onCreate; the listener it returns handles both menu creation on each list and
     * item selection through onContextItemSelected.
     */
    protected abstract ContextMenuListener newContextMenuListener();

    /**
     * Null until onCreate has run prepareHeaderBar.
     */
    @Nullable
    protected HeaderActionBar getHeaderBar() {
        return headerBar;
    }

    /**
     * Called once in onCreate; the listener is attached to each list that updateView inflates.
     */
    protected abstract AdapterView.OnItemClickListener newOnItemClickListener();

    /**
     * Writes the view type and, when the refine menu is enabled, the sort type under the
     * configured keys; apply() saves asynchronously. pagesViewType must already be set, so this
     * works only after onCreate.
     */
    public void persistViewType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor prefEditor = prefs.edit().putString(viewTypePreferenceName, pagesViewType.name());
        if (refineMenuEnabled) {
            assert pagesSortType != null;
            prefEditor.putString(sortTypePreferenceName, pagesSortType.name());
        }
        prefEditor.apply();
    }
}
