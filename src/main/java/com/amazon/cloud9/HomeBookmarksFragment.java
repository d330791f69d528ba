/*
 * Shows bookmarked pages as a grid or a list, with the layout and sort order chosen from the
 * options menu and stored in the default shared preferences. A CursorLoader asks the browser
 * provider for rows flagged bookmarked, ordered by the current sort type, and feeds a
 * CursorAdapter; the list view that hosts the adapter is re-inflated whenever a view or sort
 * option is picked. Each bound row carries its page id, URL and title as view tags: the click
 * listener reads the URL to open the page, and the URL also keys the row in the modal delete host.
 * Thumbnails load through a BitmapManager that runs on an IO executor living from onCreate to
 * onDestroy.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.LoggingRejectedExecutionHandler;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.CursorAdapterLoaderCallbacks;
import com.amazon.cloud9.widget.BitmapManager;
import com.amazon.cloud9.widget.LazyImageView;
import com.amazon.cloud9.widget.Menus;
import com.amazon.cloud9.widget.ModalDeleteHost;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A bookmarks screen with grid/list presentations of bookmarks.
 */
public class HomeBookmarksFragment extends Fragment {

    private static final Logger log = LoggerFactory.getLogger(HomeBookmarksFragment.class);

    /**
     * Columns requested from the provider; the INDEX_ constants below are positions in this array,
     * so reordering it means updating them too.
     */
    private static final String[] PROJECTION = new String[] {
        "_id", // 0
        "url", // 1
        "title", // 2
        "thumbnail", // 3
    };

    private static final int INDEX_ID = 0;
    private static final int INDEX_URL = 1;
    private static final int INDEX_TITLE = 2;
    private static final int INDEX_THUMBNAIL = 3;

    private static final String BOOKMARKS_VIEW_TYPE_PREF = "bookmarks_view_type";
    private static final String BOOKMARKS_SORT_TYPE_PREF = "bookmarks_sort_type";

    /**
     * One id per fragment instance, used both to start and to restart the loader, so a sort change
     * replaces the same query instead of adding a second one.
     */
    private final int loaderId = Loaders.createLoaderId();

    private ExecutorService ioExecutor;
    private Drawable defaultThumbnail;
    private ModalDeleteHost modalDeleteHost;

    // Bookmarks
    private BookmarkItemAdapter bookmarkItemAdapter;
    private CursorAdapterLoaderCallbacks cursorAdapterLoaderCallbacks;
    private BitmapManager bitmaps;

    // Bookmarks UI elements
    private AbsListView bookmarksList;
    private FrameLayout contentFrame;
    private View bookmarksContextBar;

    // Information context menu
    private BookmarksContextMenu contextMenu;

    private PagesViewType pagesViewType;
    private PagesSortType pagesSortType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With an unbounded queue, ThreadPoolExecutor only adds threads past the core size when
        // the queue refuses a task, which this queue never does, so IO tasks run one at a time on
        // a single thread; the one-second keep-alive only applies above the core size.
        ioExecutor = new ThreadPoolExecutor(
                1,
                10,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), // No limit
                new LoggingNamedThreadFactory(getClass().getSimpleName() + "-IO", log),
                new LoggingRejectedExecutionHandler(log)
        );

        contextMenu = new BookmarksContextMenu(getActivity());

        // Retrieve preferences for bookmarks sorting and viewing type
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Enum.valueOf needs the stored string to be an exact constant name; with nothing stored
        // the defaults are GRID and TITLE.
        pagesViewType = PagesViewType.valueOf(prefs.getString(BOOKMARKS_VIEW_TYPE_PREF,
                PagesViewType.GRID.name()));
        pagesSortType = PagesSortType.valueOf(prefs.getString(BOOKMARKS_SORT_TYPE_PREF,
                PagesSortType.TITLE.name()));

        // Without this the fragment would not receive onCreateOptionsMenu and
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new manager is made for each view and torn down in onDestroyView, while the executor
        // it is given lives on across views.
        bitmaps = new BitmapManager(getActivity(), ioExecutor);

        View bookmarksView = inflater.inflate(R.layout.home_bookmarks_fragment, container, false);
        contentFrame = (FrameLayout) bookmarksView.findViewById(R.id.bookmarks_screen_content);

        Button addButton = (Button) bookmarksView.findViewById(R.id.bookmarks_activity_add_button);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), EditBookmarkActivity.class);
                final BrowserProviderClient provider = BrowserProviderClient.getInstance();
                // The last visited page is fetched off the main thread; when there is one, its
                // title and URL prefill the editor, otherwise the editor opens with no extras.
                new AsyncTask<Void, Void, Bundle>() {
                    @Override
                    protected Bundle doInBackground(Void... params) {
                        return provider.getLastVisitedPageBundle();
                    }

                    @Override
                    protected void onPostExecute(Bundle lastVisitedPage) {
                        if (lastVisitedPage != null) {
                            intent.putExtra("title",
                                    lastVisitedPage.getSerializable("title"));
                            intent.putExtra("url",
                                    lastVisitedPage.getString("url"));
                        }
                        getActivity().startActivity(intent);
                    }
                }.execute();
            }
        });

        modalDeleteHost = (ModalDeleteHost) bookmarksView.findViewById(R.id.bookmarks_screen);
        // The client is registered before updateView runs, because updateView clears the host's
        // selected items.
        modalDeleteHost.setModalDeleteClient(modalDeleteClient);
        defaultThumbnail = getResources().getDrawable(R.drawable.default_page_thumbnail);

        bookmarksContextBar = bookmarksView.findViewById(R.id.bookmarks_context_bar);

        // Needs contentFrame and modalDeleteHost set above; the adapter is still null here because
        // it is created in onActivityCreated, which is why that method sets it on the list again.
        updateView(inflater);

        return bookmarksView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, after onCreateView, so its bindView can rely on bitmaps, defaultThumbnail
        // and modalDeleteHost already being set.
        bookmarkItemAdapter = new BookmarkItemAdapter(getActivity());
        cursorAdapterLoaderCallbacks =
                new CursorAdapterLoaderCallbacks(bookmarkItemAdapter) {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Only rows with bookmarked=1 are loaded, in the order of the sort type current
                // when the loader is built, so a later sort change takes effect only through
                // restartLoader.
                return new CursorLoader(getActivity(),
                        BrowserProviderClient.PAGES_URI,
                        PROJECTION,
                        "bookmarked=1",
                        null,
                        pagesSortType.getOrderBy());
            }
        };

        // initLoader reuses an existing loader with this id if one exists.
        getLoaderManager().initLoader(loaderId, savedInstanceState, cursorAdapterLoaderCallbacks);
        bookmarksList.setAdapter(bookmarkItemAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the bookmark timing that HomeFragment starts when the bookmarks tab is selected.
        FluidityMetricsReporter.getInstance().endBookmarkMetric();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bitmaps held by this view tree are released first, then the manager that loaded them.
        BitmapManager.releaseImageViewBitmaps(getView());
        bitmaps.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new tasks but lets tasks already queued run to completion.
        ioExecutor.shutdown();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return contextMenu.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.bookmarks, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItemGrid = menu.findItem(R.id.grid_view_menu_id);
        MenuItem menuItemList = menu.findItem(R.id.list_view_menu_id);
        // Only the menu item for the layout not being shown is offered, so the two items work as a
        // toggle.
        boolean showingGrid = pagesViewType == PagesViewType.GRID;
        Menus.setAvailable(menuItemGrid, !showingGrid);
        Menus.setAvailable(menuItemList, showingGrid);

        // Exactly one sort item is checked; any type other than VISITS or VISITED_ON, TITLE
        // included, checks the title item.
        if (pagesSortType == PagesSortType.VISITS) {
            menu.findItem(R.id.sort_visits_id).setChecked(true);
        } else if (pagesSortType == PagesSortType.VISITED_ON) {
            menu.findItem(R.id.sort_visited_on_id).setChecked(true);
        } else {
            menu.findItem(R.id.sort_title_id).setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.grid_view_menu_id:
            pagesViewType = PagesViewType.GRID;
            break;
        case R.id.list_view_menu_id:
            pagesViewType = PagesViewType.LIST;
            break;
        case R.id.sort_visited_on_id:
            // Sort items go through setPagesSortType, which requeries only when the type actually
            // changes.
            setPagesSortType(PagesSortType.VISITED_ON);
            item.setChecked(true);
            break;
        case R.id.sort_title_id:
            setPagesSortType(PagesSortType.TITLE);
            item.setChecked(true);
            break;
        case R.id.sort_visits_id:
            setPagesSortType(PagesSortType.VISITS);
            item.setChecked(true);
            break;
        default:
            return super.onOptionsItemSelected(item);
        }

        // Reached for every handled item, so both preferences are saved and the list view is
        // rebuilt even when only the sort changed, which also clears any delete selection.
        persistBookmarkViewType();
        updateView(getLayoutInflater(getArguments()));
        return true;
    }

    private void setPagesSortType(PagesSortType newPagesSortType) {
        // Picking the sort already in use skips a redundant requery.
        if (newPagesSortType != pagesSortType) {
            pagesSortType = newPagesSortType;
            getLoaderManager().restartLoader(
                    loaderId, getArguments(), cursorAdapterLoaderCallbacks);
        }
    }

    private void updateView(LayoutInflater inflater) {
        // A fresh AbsListView is inflated each time and replaces the old one in the frame; the
        // adapter is shared, and its newView reads pagesViewType, so the new list gets item views
        // in the matching layout.
        bookmarksList = (AbsListView) inflater.inflate(
                pagesViewType == PagesViewType.LIST ? R.layout.home_bookmarks_list
                        : R.layout.home_bookmarks_grid, contentFrame, false);
        // On the call made from onCreateView the adapter is still null; onActivityCreated sets it
        // later.
        bookmarksList.setAdapter(bookmarkItemAdapter);
        bookmarksList.setOnCreateContextMenuListener(contextMenu);
        bookmarksList.setOnItemClickListener(onItemClickListener);
        contentFrame.removeAllViews();
        contentFrame.addView(bookmarksList);

        // Clear the selected items.
        modalDeleteHost.clearSelectedItems();
    }

    /**
     * Opens the clicked page using the URL tag written in bindView, marked as a bookmark
     * navigation; a row whose URL is null does nothing.
     */
    private final AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final String url = (String) view.getTag(R.id.url);
            if (url != null) {
                final Intent intent = BrowserIntents.newBuilder(getActivity())
                        .withViewUri(url)
                        .withNavigationRequestType(NavigationRequestType.BOOKMARK)
                        .toIntent();
                startActivity(intent);
            }
        }
    };

    /**
     * Writes both the view and sort types together; apply commits to disk in the background.
     */
    public void persistBookmarkViewType() {
        final Context context = getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putString(BOOKMARKS_VIEW_TYPE_PREF, pagesViewType.name())
                .putString(BOOKMARKS_SORT_TYPE_PREF, pagesSortType.name())
                .apply();
    }

    /**
     * Starts with no cursor; rows appear once the loader callbacks it is handed to supply one.
     */
    private class BookmarkItemAdapter extends CursorAdapter {

        public BookmarkItemAdapter(Context context) {
            // Flags are 0, so the adapter does not watch for content changes itself; fresh data
            // comes from the loader.
            super(context, null, 0);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // Tag the view with the page ID
            view.setTag(R.id.page_id, cursor.getLong(INDEX_ID));

            final String url = cursor.getString(INDEX_URL);
            view.setTag(R.id.url, url);

            // R.id.url and R.id.title serve both as tag keys and as view ids; a view missing from
            // the item layout is skipped, so the grid and list item layouts can show different
            // fields.
            TextView uri = (TextView) view.findViewById(R.id.url);
            if (uri != null) {
                uri.setText(url);
            }

            final String title = cursor.getString(INDEX_TITLE);
            view.setTag(R.id.title, title);

            TextView titleView = (TextView) view.findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(title);
            }

            LazyImageView thumbnailView = (LazyImageView) view.findViewById(R.id.thumbnail);
            if (thumbnailView != null) {
                thumbnailView.setBitmapManager(bitmaps);
                thumbnailView.setLoadedAnimation(Animations.newFadeInAnimation());

                // A null thumbnail column shows the default drawable; otherwise the URI is handed
                // to the view to load through the shared BitmapManager with a fade-in.
                String thumbnailUriString = cursor.getString(INDEX_THUMBNAIL);
                if (thumbnailUriString != null) {
                    Uri thumbnailUri = Uri.parse(thumbnailUriString);
                    thumbnailView.loadImageBitmap(thumbnailUri);
                } else {
                    thumbnailView.setImageDrawable(defaultThumbnail);
                }
            }

            // Registers the row with the delete host under its URL, the same key later passed back
            // to onDelete.
            modalDeleteHost.prepareRemovableItem(url, view);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The item layout follows the current view type, matching the list layout chosen in
            // updateView.
            int resource = pagesViewType == PagesViewType.LIST
                    ? R.layout.home_bookmarks_list_item : R.layout.home_bookmarks_grid_item;
            return LayoutInflater.from(context).inflate(resource, parent, false);
        }
    }

    private final ModalDeleteHost.ModalDeleteClient modalDeleteClient =
            new ModalDeleteHost.ModalDeleteClient() {
        @Override
        public void onDelete(final Set<String> itemsToDelete) {
            // Removal runs off the main thread, one provider call per selected URL.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (String url : itemsToDelete) {
                        BrowserProviderClient.getInstance().removeBookmark(url);
                    }
                    return null;
                }
            }.execute();
        }

        @Override
        public void onClear() {
            // Redraws the rows so cleared selections stop showing as selected.
            bookmarkItemAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRemovalModeChange(boolean removalMode) {
            // A removal-mode change can arrive before onActivityCreated has created the adapter,
            // hence the null check.
            if (bookmarkItemAdapter != null) {
                bookmarkItemAdapter.notifyDataSetChanged();
            }
            // The context bar with the add button is hidden while removal mode is on and shown
            // again when it ends.
            bookmarksContextBar.setVisibility(removalMode ? View.GONE : View.VISIBLE);
        }
    };
}
