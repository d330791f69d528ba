package com.amazon.cloud9;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Abstract base class for setting up page loading.
 *
 * Subclasses do not display pages but are responsible for providing a view
 * along with the adapter and loader required to load data for rendering.
 *
 * Subclasses are only required to implement onCreateView and onCreateLoader.
 */
public abstract class PagesLoader {

    protected final Activity activity;
    protected final PagesLoaderCallback callback;

    private final int loaderId;
    private final PagesCursorAdapter adapter;

    /**
     * The loader owns the cursor. On reset the adapter drops it with swapCursor(null), which does
     * not close it, so no row is bound to a cursor the loader is closing.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return PagesLoader.this.onCreateLoader();
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            adapter.swapCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            adapter.swapCursor(null);
        }
    };

    /**
     * Constructs a PagesLoader with the specified layout/view
     * to provide an adapter from a loader for a specified activity.
     *
     * @param activity the activity hosting the loader
     * @param callback callback interface for interacting with the activity
     * @param listItemLayoutId the list to load
     * @param loaderId the id of the loader
     */
    public PagesLoader(Activity activity, PagesLoaderCallback callback, int listItemLayoutId, int loaderId) {
        this.activity = activity;
        this.callback = callback;
        this.loaderId = loaderId;
        // One adapter per PagesLoader. Every view from createView shares it, along with the
        // loader's cursor.
        adapter = new PagesCursorAdapter(activity, listItemLayoutId);
    }

    /**
     *
     * Override this method to provide a simple item to be displayed at position
     * 0 in the list. Do not override this method if you don't want your custom
     * item to be shown.
     *
     * @param parent
     * @return the custom item view, or null for none
     */
    protected View onCreateCustomItem(ViewGroup parent) {
        return null;
    }

    /**
     * If onCreateCustomItem returns a custom item this method will be called
     * when it is clicked.
     *
     * @param parent
     * @param view
     */
    protected void onCustomItemClick(AdapterView<?> parent, View view) {
    }

    /**
     *
     * Implement this method to construct your custom view/view group
     *
     * This must be a subclass of AdapterView.
     *
     * @param container
     * @return an AdapterView instance
     */
    protected abstract AbsListView onCreateView(ViewGroup container);

    /**
     * Implement this method to create the loader required to fill the page loader.
     *
     * @return
     */
    protected abstract Loader<Cursor> onCreateLoader();

    /**
     *
     * Configures the PagesLoader's view with the PagesLoader's adapter.
     * This will also optionally add a custom item to the view and configure
     * the onItemClick handler.
     *
     * @param parent
     * @return
     */
    public final View createView(ViewGroup parent) {
        // The subclass's view must be an AdapterView that takes a ListAdapter, since the adapter
        // is set through an unchecked cast.
        AbsListView view = onCreateView(parent);
        ((AdapterView<ListAdapter>)view).setAdapter(getAdapter(view));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PagesLoader.this.onItemClick(parent,  view, position, id);
            }

        });

        return view;
    }

    /**
     *
     * The PagesLoader uses the specified loader Id argument
     * to initialize it's loader with the LoaderManager provided.
     *
     * @param loaderManager
     */
    public final void initLoaderManager(LoaderManager loaderManager) {
        // initLoader reuses an existing loader with the same id, so each subclass needs its own id
        // within a LoaderManager.
        loaderManager.initLoader(loaderId, null, loaderCallbacks);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0 && id == -1) {
            // the custom view will only ever be positioned at 0 and have an id of -1
            onCustomItemClick(parent, view);
        } else {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            // This tag is set by PagesCursorAdapter.bindView. It is null if the cursor had no url
            // column, and the click is then ignored.
            final String url = (String)view.getTag(R.id.url);

            if (url != null) {
                intent.setData(Uri.parse(url));
                callback.finishWithIntent(intent);
            }
        }
    }

    private ListAdapter getAdapter(ViewGroup parent) {
        View customItem = onCreateCustomItem(parent);
        // The adapter is wrapped only when a subclass supplies a custom item. The wrapper places
        // that item at position 0 with id -1.
        return (customItem == null) ? adapter : new CustomItemListAdapterWrapper(adapter, customItem);
    }

}
