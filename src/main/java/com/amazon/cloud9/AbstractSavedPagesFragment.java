/*
 * Lists saved pages or saved articles from the browser provider in a list or grid that the user
 * can switch and sort, and lets the user delete rows. The constructor's flag picks which kind of
 * row the loader's query selects, and its loader id names the loader. The chosen view type and
 * sort order are read from shared preferences in onCreate and written back after each menu choice.
 * onCreateView builds the frame and the list view, and onActivityCreated creates the adapter and
 * starts the cursor loader. Row deletion runs through a ModalDeleteHost found in the activity's
 * layout, and thumbnails load through a BitmapManager backed by this fragment's own IO executor.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.Context;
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.TextView;

import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.LoggingRejectedExecutionHandler;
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

public class AbstractSavedPagesFragment extends Fragment {
    private static final Logger log = LoggerFactory.getLogger(AbstractSavedPagesFragment.class);

    private static final String SAVED_PAGES_VIEW_TYPE_PREF = "saved_pages_view_type";
    private static final String SAVED_PAGES_SORT_TYPE_PREF = "saved_pages_sort_type";

    /**
     * Column positions in PROJECTION; index 6 is webarchive_file_size because webarchive_file sits
     * at 5.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_URL = 1;
    private static final int INDEX_TITLE = 2;
    private static final int INDEX_VISITS = 3;
    private static final int INDEX_SAVED_ON = 4;
    private static final int INDEX_WEBARCHIVE_FILE_SIZE = 6;
    private static final int INDEX_THUMBNAIL = 7;

    private static final String[] PROJECTION = new String[] { 
        "_id",
        "url",                      // index = 1
        "title", 
        "visits",                   // index = 3
        "saved_on", 
        "webarchive_file",
        "webarchive_file_size", 
        "thumbnail"
    };

    private BitmapManager bitmaps;
    private ExecutorService ioExecutor;

    private Activity activity;
    private ViewGroup contentFrame;
    private AbsListView savedPagesList;

    private PagesViewType pagesViewType;

    private CursorAdapterLoaderCallbacks cursorAdapaterLoaderCallbacks;

    private SavedPageItemAdapter savedPageItemAdapter;

    private SavedPagesContextMenu contextMenu;

    private TextView savedPagesListEmptyView;
    
    private Drawable defaultThumbnail;

    private final boolean isArticles;
    private final int loaderId;

    /**
     * Receives callbacks from the activity's delete host while this fragment's view exists; it is
     * attached in onCreateView and removed in onDestroyView.
     */
    private final ModalDeleteHost.ModalDeleteClient modalDeleteClient = new ModalDeleteHost.ModalDeleteClient() {
        @Override
        public void onRemovalModeChange(boolean isRemovalMode) {
        }

        @Override
        public void onDelete(final Set<String> itemsToDelete) {
            // Deletion runs on a background thread through the provider client, and the list
            // refreshes through the loader's cursor rather than from here.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {                   
                    boolean success = true;
                    for(String id : itemsToDelete) {
                        // Because &= does not short-circuit, every id is tried even after one
                        // fails, and the task's result is false if any deletion failed.
                        success &= BrowserProviderClient.getInstance().deleteSavedPage(id);
                    }
                    return success;
                }
            }.execute();
        }

        @Override
        public void onClear() {
            // Rebinding every visible row runs prepareRemovableItem on each one again, so the rows
            // pick up the host's cleared state.
            savedPageItemAdapter.notifyDataSetChanged();
        }
    };

    private ModalDeleteHost modalDeleteHost;

    private SavedPagesSortType pagesSortType;
    
    
    /**
     * Create this fragment specifying whether it shows articles or saved pages
     * and the id of its loader.
     */
    public AbstractSavedPagesFragment(boolean isArticles, int loaderId) {
        // The executor is created here rather than with the view, so it lives until onDestroy and
        // is shared by each BitmapManager built in onCreateView.
        super();
        this.isArticles = isArticles;
        this.loaderId = loaderId;
        
        // Threads are named after the runtime subclass, for example "SavedPagesFragment-IO" for a
        // subclass of that name, and rejected tasks are logged.
        ioExecutor = new ThreadPoolExecutor(1, 10,
                1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new LoggingNamedThreadFactory(getClass().getSimpleName() + "-IO", log),
                new LoggingRejectedExecutionHandler(log));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // valueOf throws IllegalArgumentException if the stored string names no constant. With no
        // stored value, the view defaults to LIST and the sort defaults to title.
        pagesViewType = PagesViewType.valueOf(preferences.getString(SAVED_PAGES_VIEW_TYPE_PREF, PagesViewType.LIST.name()));
        pagesSortType = SavedPagesSortType.valueOf(preferences.getString(SAVED_PAGES_SORT_TYPE_PREF, PagesSortType.TITLE.name()));

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // A new BitmapManager is made for each view and destroyed in onDestroyView, while the
        // executor is kept.
        bitmaps = new BitmapManager(activity, ioExecutor);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.home_saved_pages_fragment, container, false);
        contentFrame = (ViewGroup) root.findViewById(R.id.home_saved_pages_content);
        contextMenu = new SavedPagesContextMenu(activity);

        // The delete host is looked up in the activity's layout, not in this fragment's root, so
        // the activity must contain it.
        modalDeleteHost = (ModalDeleteHost) activity.findViewById(R.id.home_saved_pages_modal_delete_host);
        modalDeleteHost.setModalDeleteClient(modalDeleteClient);
        
        savedPagesListEmptyView = (TextView) root.findViewById(R.id.saved_pages_empty_view);
        savedPagesListEmptyView.setText(getString(isArticles ?  R.string.saved_articles_empty :  R.string.saved_pages_empty));
        
        defaultThumbnail = activity.getResources().getDrawable(R.drawable.default_page_thumbnail);
        
        // This runs before onActivityCreated, so the list view is built here while
        // savedPageItemAdapter is still unset.
        updateView(inflater);
        
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no cursor; the loader callbacks give it one when the query
        // finishes.
        savedPageItemAdapter = new SavedPageItemAdapter(getActivity());

        cursorAdapaterLoaderCallbacks = new CursorAdapterLoaderCallbacks(savedPageItemAdapter) {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // The loader is built from the current sort type, so restartLoader after a sort
                // change gets a query with the new ordering.
                return getLoader();
            }
        };

        getLoaderManager().initLoader(loaderId, savedInstanceState, cursorAdapaterLoaderCallbacks);

        // The adapter did not exist when updateView first ran in onCreateView, so it is attached
        // here. Later rebuilds of the list view attach it in updateView.
        savedPagesList.setAdapter(savedPageItemAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client is detached before the host's selection is cleared.
        modalDeleteHost.removeModalDeleteClient();
        modalDeleteHost.clearSelectedItems();
        // Bitmaps held by image views in this view tree are released before the bitmap manager
        // itself is destroyed.
        BitmapManager.releaseImageViewBitmaps(getView());
        bitmaps.onDestroy();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shut down only here, because a recreated view would still build its BitmapManager on
        // this executor.
        ioExecutor.shutdown();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return contextMenu.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.saved_pages, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the switch to the other layout is offered: grid is available in list mode, and list
        // is available in grid mode.
        boolean isGrid = pagesViewType == PagesViewType.GRID;
        Menus.setAvailable(menu.findItem(R.id.grid_view_menu_id), !isGrid);
        Menus.setAvailable(menu.findItem(R.id.list_view_menu_id), isGrid);

        if(pagesSortType == SavedPagesSortType.TITLE) {
            menu.findItem(R.id.sort_title_id).setChecked(true);
        }
        else if(pagesSortType == SavedPagesSortType.SAVED_ON) {
            menu.findItem(R.id.sort_saved_on_id).setChecked(true);
        }
        else {
            //fileSize is the only remaining option
            menu.findItem(R.id.sort_file_size_id).setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item falls through to persist both preferences and rebuild the list view,
        // so a sort change also recreates the list or grid.
        switch (item.getItemId()) {
        case R.id.grid_view_menu_id:
            pagesViewType = PagesViewType.GRID;
            break;
        case R.id.list_view_menu_id:
            pagesViewType = PagesViewType.LIST;
            break;
        case R.id.sort_title_id:
            setSavedPagesSortType(SavedPagesSortType.TITLE);
            break;
        case R.id.sort_saved_on_id:
            setSavedPagesSortType(SavedPagesSortType.SAVED_ON);
            break;
        case R.id.sort_file_size_id:
            setSavedPagesSortType(SavedPagesSortType.WEBARCHIVE_FILE_SIZE);
            break;
        default:
            return super.onOptionsItemSelected(item);
        }

        persistSavedPagesViewType();
        updateView(activity.getLayoutInflater());
        return true;
    }

    private void setSavedPagesSortType(SavedPagesSortType newPagesSortType) {

        // Choosing the current sort again does nothing. Otherwise the field must change before
        // restartLoader, because getLoader reads it when the loader is created.
        if (newPagesSortType != pagesSortType) {
            pagesSortType = newPagesSortType;
            getLoaderManager().restartLoader(loaderId, getArguments(), cursorAdapaterLoaderCallbacks);
        }
    }

    /**
     * Creates a new cursor loader with saved pages or articles
     */
    private Loader<Cursor> getLoader() {
        // Rows are selected by is_article equal to "1" for articles or "0" for saved pages, and
        // ordered by the sort type's ORDER BY clause.
        return new CursorLoader(
                getActivity(), 
                BrowserProviderClient.SAVED_PAGES_URI,
                PROJECTION, 
                "is_article=?",
                new String[] { isArticles ? "1": "0" },
                pagesSortType.getOrderBy());
    }

    private void updateView(LayoutInflater inflater) {
    
        // A fresh list or grid replaces whatever the content frame held, and the shared empty view
        // and context menu are attached to it.
        savedPagesList = (AbsListView) inflater.inflate(pagesViewType == PagesViewType.LIST ? R.layout.home_saved_pages_list
                : R.layout.home_saved_pages_grid, contentFrame, false);

        savedPagesList.setAdapter(savedPageItemAdapter);
        savedPagesList.setOnCreateContextMenuListener(contextMenu);
        savedPagesList.setEmptyView(savedPagesListEmptyView);
        
        contentFrame.removeAllViews();
        contentFrame.addView(savedPagesList);
        
        // Selections from the replaced list view are dropped in the delete host.
        modalDeleteHost.clearSelectedItems();
    }

    /**
     * Writes both the view type and the sort type with apply, so the write finishes in the
     * background and onCreate reads them next time.
     */
    public void persistSavedPagesViewType() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit()
                .putString(SAVED_PAGES_VIEW_TYPE_PREF, pagesViewType.name())
                .putString(SAVED_PAGES_SORT_TYPE_PREF, pagesSortType.name())
                .apply();
    }

    /**
     * Binds provider rows to list or grid items. CursorAdapter recycles item views, so every
     * visual property set in bindView is also reset on the other branch.
     */
    private class SavedPageItemAdapter extends CursorAdapter {
        private final DateSorter dateSorter;

        public SavedPageItemAdapter(Context context) {
            super(context, null, 0);
            dateSorter = new DateSorter(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            
            // The row's id is stored on the view under saved_page_id, and the same id is
            // registered with the delete host further down.
            view.setTag(R.id.saved_page_id, cursor.getString(INDEX_ID));
            // Rows visited at least once are dimmed to half opacity, and in list mode they also
            // get the viewed background. Unvisited rows get full opacity, and in list mode their
            // background is cleared (resource 0), so a recycled view does not keep these settings.
            if (cursor.getInt(INDEX_VISITS) > 0) {
                view.findViewById(R.id.list_item_content).setAlpha(0.5f);
                if(pagesViewType == PagesViewType.LIST) {
                    view.setBackgroundResource(R.drawable.viewed_saved_page_background);
                }
            }
            else {
                view.findViewById(R.id.list_item_content).setAlpha(1f);
                if(pagesViewType == PagesViewType.LIST) {
                    view.setBackgroundResource(0);
                }
            }

            TextView timestampView = (TextView) view.findViewById(R.id.timestamp);
            int dateSorterIndex = dateSorter.getIndex(cursor.getLong(INDEX_SAVED_ON));

            // Indexes 0 and 1 show the sorter's label, which for Android's DateSorter means
            // "Today" and "Yesterday". Older rows show a numeric date such as 3/14/2013 in the
            // device's locale format.
            if (dateSorterIndex >= 2) {
                timestampView.setText(DateUtils.formatDateTime(getActivity(), cursor.getLong(INDEX_SAVED_ON),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));
            }
            else {
                timestampView.setText(dateSorter.getLabel(dateSorterIndex));
            }

            TextView titleView = (TextView) view.findViewById(R.id.title);
            // The null checks let the list and grid item layouts omit some of these views.
            if (titleView != null) {
                titleView.setText(cursor.getString(INDEX_TITLE));
            }

            TextView urlView = (TextView) view.findViewById(R.id.url);
            if (urlView != null) {
                urlView.setText(cursor.getString(INDEX_URL));
            }

            TextView sizeView = (TextView) view.findViewById(R.id.size);
            if (sizeView != null) {
                // The saved_page_size format string receives the raw file size as a long.
                sizeView.setText(String.format(context.getResources().getString(R.string.saved_page_size),
                        cursor.getLong(INDEX_WEBARCHIVE_FILE_SIZE)));
            }

            modalDeleteHost.prepareRemovableItem(cursor.getString(INDEX_ID), view);

            LazyImageView thumbnailView = (LazyImageView) view.findViewById(R.id.thumbnail);
            if (thumbnailView != null) {
                thumbnailView.setBitmapManager(bitmaps);
                thumbnailView.setLoadedAnimation(Animations.newFadeInAnimation());
                String thumbnail = cursor.getString(INDEX_THUMBNAIL);
                // A null or empty thumbnail column shows the default drawable at once. Any other
                // value is parsed as a URI and loaded by the bitmap manager, then faded in.
                if(thumbnail == null || thumbnail.isEmpty()) {
                    thumbnailView.setImageDrawable(defaultThumbnail);
                }
                else {                
                    thumbnailView.loadImageBitmap(Uri.parse(thumbnail));
                }
            }
            
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // The item layout follows the view type current when the item is created; switching
            // types rebuilds the list view, so new items are made with the new layout.
            int itemViewResourceId = pagesViewType == PagesViewType.LIST ? R.layout.older_home_saved_pages_list_item
                    : R.layout.older_home_saved_pages_grid_item;
            return LayoutInflater.from(context).inflate(itemViewResourceId, viewGroup, false);
        }
    }

}
