/*
 * Builds the home screen: a search input that opens the search activity on a click or a printable
 * key press, and a grid of up to eight most-visited pages fed by a loader through
 * HomeMostVisitedCursorAdapter. onCreateView inflates the layout and wires the listeners.
 * onActivityCreated, which runs after it, creates the adapter, starts the loader and attaches the
 * adapter. A data set observer then switches between the grid and an empty view. Tapping a grid
 * item opens its URL, and long-pressing one shows a context menu combined from two handlers.
 * onResume forces a reload of a started loader, and isPaused blocks key-triggered searches while
 * the fragment is not resumed.
 */
package com.amazon.cloud9.home;

import android.app.Fragment;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.amazon.cloud9.Loaders;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.mostvisited.MostVisitedContextMenu;
import com.amazon.cloud9.navigation.SearchActivity;
import com.amazon.cloud9.pages.PagesContextMenu;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.MultipleContextMenuListener;

import javax.annotation.Nullable;

/**
 * Fragment that displays the home fragment containing the search input field,
 * and most visited grid.
 */
public class HomeFragment extends Fragment {

    private static final int NUM_HOME_MOST_VISITED = 8;
    /**
     * NUM_HOME_MOST_VISITED is passed to the provider as a query parameter, giving limit=8 on the
     * URI.
     */
    private static final Uri HOME_MOST_VISITED_URI =
            BrowserProviderClient.MOST_VISITED_URI.buildUpon()
                    .appendQueryParameter("limit",
                            String.valueOf(NUM_HOME_MOST_VISITED))
                    .build();

    /**
     * The id is allocated once when the class loads, so every HomeFragment uses the same id within
     * its own LoaderManager.
     */
    private static final int loaderId = Loaders.createLoaderId();

    @Nullable private AbsListView mostVisitedList;
    @Nullable private View emptyView;
    @Nullable private HomeMostVisitedCursorAdapter mostVisitedItemAdapter;
    @Nullable private Loader<Cursor> mostVisitedLoader;

    @Nullable private MultipleContextMenuListener contextMenuListener;

    /**
     * This starts as true, so key presses before the first onResume do not open a search.
     */
    private boolean isPaused = true;

    private final AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                        View view,
                        int position,
                        long id) {
                    // The URL comes from the tag that bindView set on the item view, not from the
                    // cursor; an item without that tag does nothing.
                    final String url = (String) view.getTag(R.id.url);
                    if (url != null) {
                        final Intent mostVisitedIntent =
                                BrowserIntent.open(getActivity(), url)
                                        .setNavigationRequestType(NavigationRequestType.MOST_VISITED_ONLY);
                        startActivity(mostVisitedIntent);
                    }
                }
            };

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forcing a load on every resume refreshes the counts after browsing elsewhere; a loader
        // that has not started is left alone.
        if (mostVisitedLoader != null && mostVisitedLoader.isStarted()) {
            mostVisitedLoader.forceLoad();
        }

        isPaused = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created here, after onCreateView has already handed the grid a possibly
        // null adapter, which is why it is attached again at the end of this method.
        mostVisitedItemAdapter =
                new HomeMostVisitedCursorAdapter(getActivity(), HOME_MOST_VISITED_URI, null);
        mostVisitedItemAdapter.registerDataSetObserver(new DataSetObserver(){
            @Override
            public void onChanged() {
                // The observer uses emptyView and mostVisitedList, which onCreateView has set; an
                // empty result shows the empty view and hides the grid, and any rows do the
                // reverse.
                emptyView.setVisibility(mostVisitedItemAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                mostVisitedList.setVisibility(mostVisitedItemAdapter.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        // initLoader reuses an existing loader with this id if there is one; the saved state
        // passed as args is ignored by the adapter's onCreateLoader.
        mostVisitedLoader =
                getLoaderManager().initLoader(loaderId,  // loaderID
                        savedInstanceState,  // args
                        mostVisitedItemAdapter.getLoaderCallbacks());  // callback
        mostVisitedList.setAdapter(mostVisitedItemAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View mostVisitedView = inflater.inflate(R.layout.home_fragment,
                container,
                false
        );

        emptyView = mostVisitedView.findViewById(R.id.home_most_visited_empty_view);

        contextMenuListener = new MultipleContextMenuListener();
        contextMenuListener.add(new HomeFragmentContextMenu());
        contextMenuListener.add(new MostVisitedContextMenu(getActivity()));

        final View.OnClickListener searchInputClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both search entry points cast the host to BrowserActivity, so this
                        // fragment only works inside that activity.
                        SearchActivity.startSearch(((BrowserActivity) getActivity()), "");
                    }
                };

        final View searchInputView = mostVisitedView.findViewById(R.id.search_input);
        searchInputView.setOnClickListener(searchInputClickListener);
        searchInputView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only printable keys start a search seeded with the key event; any other key
                // returns false so normal key handling continues.
                if (event.isPrintingKey() && ! isPaused) {
                    SearchActivity.startSearchWithKeyEvent(((BrowserActivity) getActivity()), event);
                    result = true;
                }
                return result;
            }
        });

        // A layout without title_bar_layout would make findViewById return null and throw on the
        // next line.
        final View titleBarLayout = searchInputView.getRootView().findViewById(R.id.title_bar_layout);

        // Clicks on the title bar also start a search.
        titleBarLayout.setOnClickListener(searchInputClickListener);

        mostVisitedList = (AbsListView) mostVisitedView.findViewById(R.id.home_grid);
        // On first creation this adapter is still null; onActivityCreated attaches the real one.
        mostVisitedList.setAdapter(mostVisitedItemAdapter);
        mostVisitedList.setOnCreateContextMenuListener(contextMenuListener);
        mostVisitedList.setOnItemClickListener(onItemClickListener);
        mostVisitedList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return mostVisitedView;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // This relies on onCreateView having set contextMenuListener, and it returns that
        // listener's result as is.
        return contextMenuListener.onContextItemSelected(item);
    }

    /**
     * Reuses the shared page context menu for most-visited items and additionally shows the
     * open-in-background action.
     */
    private class HomeFragmentContextMenu extends PagesContextMenu {

        public HomeFragmentContextMenu() {
            super(getActivity(), NavigationRequestType.MOST_VISITED_ONLY, null);
        }

        @Override
        protected void onCreatePageContextMenu(final MenuInflater inflater,
                final ContextMenu menu,
                final View targetView) {
            super.onCreatePageContextMenu(inflater, menu, targetView);
            // This runs after the base menu is built so the item's visibility is not reset;
            // findItem returns null if the menu lacks the item, which would throw here.
            menu.findItem(R.id.open_in_background_menu_id).setVisible(true);
        }
    }
}
