/*
 * Builds a home screen of three horizontally scrolling shelves: most visited, trending now and
 * suggested sites. Each shelf is fed by a cursor over a content provider URI capped at 20 rows.
 * onCreate sets up the executors. onCreateView builds the bitmap manager on the IO pool, starts
 * loading the default thumbnail and inflates the shelf list. onActivityCreated then starts one
 * loader per shelf, each feeding a ShelfItemAdapter, and wraps all three shelves in a
 * ShelfAdapter. Item views carry their URL, title and shelf type as tags, which the click listener
 * reads to record a metric and open the page; while resumed, connectivity broadcasts refresh the
 * trending and suggested-site services.
 */
package com.amazon.cloud9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.HandlerScheduledExecutorService;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.LoggingRejectedExecutionHandler;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.CursorAdapterLoaderCallbacks;
import com.amazon.cloud9.widget.BitmapManager;
import com.amazon.cloud9.widget.HorizontalListView;
import com.amazon.cloud9.widget.LazyImageView;
import com.amazon.cloud9.widget.MultipleContextMenuListener;
import com.amazon.cloud9.ui.ShelfListView;
import com.amazon.cloud9.webdata.SilkSuggestsService;
import com.amazon.cloud9.webdata.TrendingPagesService;
import com.amazon.coral.metrics.Metrics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeStarterFragment extends Fragment {

    private static final Logger log =
            LoggerFactory.getLogger(HomeStarterFragment.class);

    /**
     * Sent as the "limit" query parameter on every shelf URI, so no shelf asks for more than 20
     * rows.
     */
    private static final int MAX_ITEMS_PER_SHELF = 20;

    /**
     * Each shelf's loader has its own id field; initLoader reuses an existing loader registered
     * under the same id instead of creating a new one.
     */
    private static final int MOST_VISITED_LOADER_ID =
            Loaders.createLoaderId();

    private static final int TRENDING_NOW_LOADER_ID =
            Loaders.createLoaderId();

    private static final int SILK_SUGGESTS_LOADER_ID =
            Loaders.createLoaderId();

    /**
     * An android.resource URI built from the drawable's resource id; it is loaded once in
     * onCreateView and shown for rows whose thumbnail column is null.
     */
    private static final Uri DEFAULT_THUMBNAIL_URI =
            Uri.parse("android.resource://com.amazon.cloud9/" + R.drawable.default_page_thumbnail);

    private static final IntentFilter CONNECTIVITY_INTENT_FILTER =
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * Tags every item view with the shelf it came from; the referer string is sent as the Referer
     * header when the item is opened, and MOST_VISITED has none.
     */
    enum ShelfType {

        MOST_VISITED(null),
        TRENDING_NOW("chrome://silk/trending-now"),
        SILK_SUGGESTS("chrome://silk/selected-sites");

        private final String httpReferer;

        ShelfType(@Nullable final String httpReferer) {
            this.httpReferer = httpReferer;
        }

        public String getHttpReferer() {
            return httpReferer;
        }
    }

    private ExecutorService uiExecutor;
    private ExecutorService ioExecutor;

    private ShelfListView shelfListView;

    private BitmapManager bitmaps;

    private MultipleContextMenuListener contextMenuListener;

    /**
     * Started in onCreateView and shared by every row without a thumbnail, so the default bitmap
     * is requested once rather than per item.
     */
    private AsyncFuture<Bitmap> defaultThumbnailFuture;

    /**
     * Does nothing when shelfType is null; otherwise it records one HomeWebItemClick count tagged
     * with the shelf name and URL, ends the unit of work and closes the metrics object.
     */
    public static void reportShelfItemClickMetrics(final Context context,
                                                   @Nullable final ShelfType shelfType,
                                                   final String url) {
        if (shelfType != null) {
            final Metrics metrics = BrowserApplication
                    .fromAndroidContext(context).getMetricsFactory().newMetrics();
            metrics.addProperty("Operation", MetricsConstants.Operation.HomeWebItemClick.name());
            metrics.addProperty("Source", shelfType.name());
            metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
            metrics.addCount(MetricsConstants.CountKey.HomeWebItemClick.name(), 1, Unit.ONE);
            MetricsUtil.endUnitOfWork(metrics, 0L);
            metrics.close();
        }
    }

    /**
     * Projection order matters: ShelfItemAdapter reads the URL at index 1, the title at 2 and the
     * thumbnail at 3. No sort order is given, so rows come back in the provider's order.
     */
    private Loader<Cursor> getMostVisitedCursorLoader() {
        final Uri uri = BrowserProviderClient.MOST_VISITED_URI.buildUpon()
                .appendQueryParameter("limit", Integer.toString(MAX_ITEMS_PER_SHELF))
                .build();
        final String[] projection = new String[]{
                "_id",
                "url",
                "title",
                "thumbnail",
        };
        return new CursorLoader(getActivity(), uri, projection, null, null, null);
    }

    /**
     * "name" and "screenshotUri" occupy the title and thumbnail positions the adapter expects;
     * rows are sorted by _id ascending.
     */
    private Loader<Cursor> getTrendingNowCursorLoader() {
        final Uri uri = BrowserProviderClient.TRENDING_PAGES_URI.buildUpon()
                .appendQueryParameter("limit", Integer.toString(MAX_ITEMS_PER_SHELF))
                .build();
        final String[] projection = new String[]{
                "_id",
                "url",
                "name",
                "screenshotUri",
        };
        return new CursorLoader(getActivity(), uri, projection, null, null, "_id ASC");
    }

    /**
     * Same column layout as the trending query, with "thumbnail" in the thumbnail slot; rows are
     * sorted by _id ascending.
     */
    private Loader<Cursor> getSilkSuggestsCursorLoader() {
        final Uri uri = BrowserProviderClient.SILK_SUGGESTS_URI.buildUpon()
                .appendQueryParameter("limit", Integer.toString(MAX_ITEMS_PER_SHELF))
                .build();
        final String[] projection = new String[]{
                "_id",
                "url",
                "name",
                "thumbnail",
        };
        return new CursorLoader(getActivity(), uri, projection, null, null, "_id ASC");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Handler created without a Looper binds to the calling thread's looper, which here is
        // the thread running onCreate.
        this.uiExecutor = new HandlerScheduledExecutorService(new Handler());
        // Core size 1, maximum 10, one-second keep-alive. A ThreadPoolExecutor only grows past its
        // core size when its queue is full, and this queue is unbounded, so tasks wait behind one
        // worker thread.
        this.ioExecutor = new ThreadPoolExecutor(1, 10, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new LoggingNamedThreadFactory(getClass().getSimpleName() + "-IO", log),
                new LoggingRejectedExecutionHandler(log));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // shutdown lets already-queued tasks run but refuses new ones; later submissions go to the
        // rejected-execution handler.
        this.uiExecutor.shutdown();
        this.ioExecutor.shutdown();
    }

    /**
     * Runs after onCreateView, so shelfListView is already set. Shelves are shown in the order
     * they are added to the list.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<Shelf> shelves = new ArrayList<Shelf>(3);

        ShelfItemAdapter mostVistedAdapter = new ShelfItemAdapter(getActivity(), ShelfType.MOST_VISITED);
        // Only onCreateLoader is overridden, to pick the query for this id; the adapter is handed
        // to the callbacks object. The saved state passed as args is not read by onCreateLoader.
        getLoaderManager().initLoader(MOST_VISITED_LOADER_ID, savedInstanceState, new CursorAdapterLoaderCallbacks(mostVistedAdapter) {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return getMostVisitedCursorLoader();
            }
        });
        // The last argument is the layout shown inside the shelf when its adapter has no rows.
        shelves.add(new Shelf(R.string.starter_shelf_most_visited, mostVistedAdapter, R.layout.home_starter_most_visited_empty));

        ShelfItemAdapter trendingNowAdapter = new ShelfItemAdapter(getActivity(), ShelfType.TRENDING_NOW);
        getLoaderManager().initLoader(TRENDING_NOW_LOADER_ID, savedInstanceState, new CursorAdapterLoaderCallbacks(trendingNowAdapter) {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return getTrendingNowCursorLoader();
            }
        });
        shelves.add(new Shelf(R.string.starter_shelf_trending_now, trendingNowAdapter, R.layout.home_starter_trending_now_empty));

        ShelfItemAdapter silkSuggestsAdapter = new ShelfItemAdapter(getActivity(), ShelfType.SILK_SUGGESTS);
        getLoaderManager().initLoader(SILK_SUGGESTS_LOADER_ID, savedInstanceState, new CursorAdapterLoaderCallbacks(silkSuggestsAdapter) {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return getSilkSuggestsCursorLoader();
            }
        });
        // No empty layout is given (0), so ShelfAdapter clears the empty view for this shelf and
        // nothing placeholder appears when it has no rows.
        shelves.add(new Shelf(R.string.starter_shelf_silk_suggests, silkSuggestsAdapter));

        shelfListView.setAdapter(new ShelfAdapter(shelves));
    }

    /**
     * A title string resource, the item adapter and an optional empty-view layout, where 0 means
     * none.
     */
    private class Shelf {

        private final int titleId;

        private final ListAdapter adapter;

        private final int emptyViewLayout;

        public Shelf(int titleId, ListAdapter adapter) {
            this(titleId, adapter, 0);
        }

        public Shelf(int titleId, ListAdapter adapter, int emptyViewLayout) {
            this.titleId = titleId;
            this.adapter = adapter;
            this.emptyViewLayout = emptyViewLayout;
        }

        public int getTitleId() {
            return titleId;
        }

        public ListAdapter getListAdapter() {
            return adapter;
        }

        public int getEmptyViewLayout() {
            return emptyViewLayout;
        }
    }

    /**
     * Passes resource 0 to ArrayAdapter because getView inflates its own layout instead of using
     * the default one.
     */
    private class ShelfAdapter
            extends ArrayAdapter<Shelf> {

        public ShelfAdapter(Iterable<Shelf> shelves) {
            super(getActivity(), 0);

            for (final Shelf shelf : shelves) {
                add(shelf);
            }
        }

        /**
         * Recycles convertView when given, then rebinds every per-shelf setting on each call:
         * title, item adapter, click listener, empty view and context-menu registration.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View shelfView;
            if (convertView != null) {
                shelfView = convertView;
            } else {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                shelfView = inflater.inflate(R.layout.home_starter_shelf, parent, false);
            }

            final Shelf shelf = getItem(position);
            TextView shelfTitle = (TextView) shelfView.findViewById(R.id.shelf_title);
            shelfTitle.setText(shelf.getTitleId());

            HorizontalListView shelfItems = (HorizontalListView)
                    shelfView.findViewById(R.id.shelf_items);
            shelfItems.setAdapter(shelf.getListAdapter());
            shelfItems.setOnItemClickListener(onShelfItemClickListener);

            ViewGroup shelfEmpty = (ViewGroup) shelfView.findViewById(R.id.shelf_empty);
            // A recycled view may still hold another shelf's empty layout; clearing it first keeps
            // empty layouts from stacking up across rebinds.
            shelfEmpty.removeAllViews();
            if (shelf.getEmptyViewLayout() != 0) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                inflater.inflate(shelf.getEmptyViewLayout(), shelfEmpty, true);
                shelfItems.setEmptyView(shelfEmpty);
            } else {
                shelfItems.setEmptyView(null);
            }

            // Registers the horizontal list so long presses on its items reach this fragment's
            // onCreateContextMenu.
            registerForContextMenu(shelfItems);

            return shelfView;
        }
    }

    /**
     * Starts with no cursor, so it reports zero items until a cursor is supplied. It binds each
     * row into a thumbnail-and-domain tile.
     */
    private class ShelfItemAdapter
            extends CursorAdapter {

        /**
         * These indexes are positions in each loader's projection; index 0 holds _id, which
         * CursorAdapter needs.
         */
        public static final int URL_COLUMN = 1;
        public static final int TITLE_COLUMN = 2;
        public static final int THUMBNAIL_COLUMN = 3;

        public final ShelfType parentShelfType;

        public ShelfItemAdapter(final Context context, final ShelfType parentShelfType) {
            super(context, null, 0);
            this.parentShelfType = parentShelfType;
        }

        /**
         * The title, URL and shelf type are stored as view tags under resource ids; the click
         * listener reads the URL and shelf type back from these tags.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final String url = cursor.getString(URL_COLUMN);
            view.setTag(R.id.title, cursor.getString(TITLE_COLUMN));
            view.setTag(R.id.url, url);
            view.setTag(R.id.starter_shelf, parentShelfType);

            LazyImageView thumbnail = (LazyImageView) view.findViewById(R.id.thumbnail);
            final String thumbnailUri = cursor.getString(THUMBNAIL_COLUMN);

            // A null thumbnail shows the shared default bitmap; otherwise the image is loaded only
            // once the view becomes visible.
            if (thumbnailUri == null) {
                thumbnail.setImageBitmap(
                        DEFAULT_THUMBNAIL_URI, defaultThumbnailFuture);
            } else {
                thumbnail.loadImageBitmapWhenVisible(
                        Uri.parse(thumbnailUri));
            }

            final String domain = Urls.toDomainLabel(url);
            view.setContentDescription(domain);

            // The domain label is only shown outside portrait orientation
            TextView domainLabel = (TextView) view.findViewById(R.id.domain);
            // Orientation is read on each bind, so a tile reflects the orientation in effect when
            // it was last bound.
            int displayOrientation = getResources().getConfiguration().orientation;
            if (displayOrientation == Configuration.ORIENTATION_PORTRAIT) {
                domainLabel.setVisibility(View.INVISIBLE);
            } else {
                domainLabel.setVisibility(View.VISIBLE);
                domainLabel.setText(domain);
            }
        }

        /**
         * Attaches the bitmap manager and fade-in animation, which do not depend on the row, then
         * binds the row data.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_starter_shelf_item,
                    parent, false);

            LazyImageView thumbnail = (LazyImageView) view.findViewById(R.id.thumbnail);
            thumbnail.setBitmapManager(bitmaps);
            thumbnail.setLoadedAnimation(Animations.newFadeInAnimation());

            bindView(view, context, cursor);

            return view;
        }
    }

    /**
     * Items with no URL tag are ignored. Otherwise the click is recorded under the tagged shelf
     * and the URL is opened with that shelf's referer.
     */
    private final AdapterView.OnItemClickListener onShelfItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            final String url = (String) view.getTag(R.id.url);
            if (url != null) {
                final ShelfType shelfType = (ShelfType) view.getTag(R.id.starter_shelf);
                reportShelfItemClickMetrics(view.getContext(), shelfType, url);
                startActivity(
                        BrowserIntents.newBuilder(getActivity())
                                .withViewUri(url).withHttpHeader(HttpClientHelper.REFERER_HEADER, shelfType.getHttpReferer())
                                .toIntent());
            }
        }
    };

    /**
     * Only the trending and suggested-site services are asked to refresh; the most-visited shelf
     * is not touched here.
     */
    private void onConnectivity() {
        TrendingPagesService.freshen(getActivity());
        SilkSuggestsService.freshen(getActivity());
    }

    private final BroadcastReceiver connectivityReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        onConnectivity();
                    }
                }
            };

    /**
     * Paired with the registration in onResume, so the receiver is registered only while the
     * fragment is resumed. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().registerReceiver(connectivityReceiver, CONNECTIVITY_INTENT_FILTER);
    }

    /**
     * Needs ioExecutor from onCreate. A new BitmapManager is built on every view creation because
     * onDestroyView destroys the previous one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.bitmaps = new BitmapManager(getActivity(), ioExecutor);
        this.defaultThumbnailFuture = bitmaps.loadBitmap(DEFAULT_THUMBNAIL_URI);

        this.shelfListView = (ShelfListView) inflater.inflate(
                R.layout.home_starter_fragment, container, false);

        // Combines the general page menu and the most-visited menu behind one listener for all
        // shelves.
        this.contextMenuListener = new MultipleContextMenuListener();
        this.contextMenuListener.add(new PagesContextMenu(getActivity()));
        this.contextMenuListener.add(new MostVisitedContextMenu(getActivity()));

        return this.shelfListView;
    }

    /**
     * Releases the bitmaps held by image views in the view tree before tearing down the manager
     * that loaded them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        BitmapManager.releaseImageViewBitmaps(getView());
        bitmaps.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        contextMenuListener.onCreateContextMenu(menu, view, menuInfo);
    }

    /**
     * The fragment's default handling runs first; the combined listener is consulted only if that
     * returns false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item)
                || contextMenuListener.onContextItemSelected(item);
    }
}
