package com.amazon.cloud9.navigation;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SearchView;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.coral.metrics.Metrics;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.measure.unit.Unit;

/**
 * The SearchActivity class contains the layout for the full-screen search UI used by the user to
 * input a search query.
 */
public class SearchActivity extends Activity {
    // Constants for passing arguments starting this Activity with an Intent.
    private static final String EXTRA_STARTING_KEY_EVENT = "com.amazon.cloud9.startingKeyEvent";
    private static final String EXTRA_IS_FULLSCREEN = "com.amazon.cloud9.isFullscreen";
    // Specifies the text of the search bar pre-populated for the Activity.
    private static final String EXTRA_QUERY = "com.amazon.cloud9.query";
    // Set when the search is started from a private tab's home; the search intent carries it on.
    public static final String EXTRA_IS_PRIVATE = "com.amazon.cloud9.isPrivate";

    /**
     * Listener for the user selecting a suggested search query.
     */
    private final SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionClick(final int position) {
            // metrics is null before the first onResume and after closeMetrics, so every recording
            // is guarded.
            if (metrics != null) {
                metrics.addCount("suggestionClicked", 1d, Unit.ONE);
                metrics.addLevel("suggestionClickedPosition", position, Unit.ONE);
            }
            // Returning false leaves SearchView to perform its default handling of the suggestion.
            return false;
        }

        @Override
        public boolean onSuggestionSelect(final int position) {
            if (metrics != null) {
                metrics.addCount("suggestionSelected", 1d, Unit.ONE);
                metrics.addLevel("suggestionSelectedPosition", position, Unit.ONE);
            }
            return false;
        }
    };

    /**
     * Listener for the user entering a search query.
     */
    private final SearchView.OnQueryTextListener queryTextSubmitListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                if (metrics != null) {
                    // A null result from searchToUrl counts the query as not being a URL.
                    if (Urls.searchToUrl(query) == null) {
                        metrics.addCount("queryTextIsNotUrl", 1d, Unit.ONE);
                    } else {
                        metrics.addCount("queryTextIsUrl", 1d, Unit.ONE);
                    }
                    metrics.addCount("queryTextSubmitted", 1d, Unit.ONE);
                    metrics.addLevel("queryTextLength", query.length(), Unit.ONE);
                }
                // Returning false lets SearchView perform its normal submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                return false;
            }
        };

    @Nullable
    private Metrics metrics;
    /**
     * -1 means no foreground interval is open.
     */
    private long lastOnResumeNanos = -1;

    @Override
    protected void onResume() {
        // A new Metrics object is opened on each resume. It is closed in onStop, or earlier by a
        // background touch.
        metrics = ((BrowserApplication) getApplicationContext()).getMetricsFactory().newMetrics();
        metrics.addProperty("Operation", "SearchActivity");
        lastOnResumeNanos = System.nanoTime();
        super.onResume();
    }

    private void closeMetrics() {
        if (metrics != null) {
            // For example, resuming at 1,000,000,000 ns and stopping at 3,500,000,000 ns records
            // 2,500,000,000 ns in the foreground.
            final long elapsedTimeNanos = System.nanoTime() - lastOnResumeNanos;
            metrics.addTime("timeInForeground", elapsedTimeNanos, MetricsConstants.NANOSECONDS);
            lastOnResumeNanos = -1;
            MetricsUtil.endUnitOfWork(metrics, elapsedTimeNanos);
            metrics.close();
            // Clearing the field turns later calls into no-ops. This matters because a background
            // touch closes the metrics and onStop then calls this again.
            metrics = null;
        }
    }

    @Override
    protected void onStop() {
        closeMetrics();
        super.onStop();
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true without calling the superclass implementation of this method keeps
        // search requests from opening a new search UI on top of this activity.
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wrapping the inflated layout lets the back key be seen before the input method consumes
        // it.
        final ViewGroup layout = new BackInterceptingLayout(this);
        getLayoutInflater().inflate(R.layout.search_activity, layout, true);
        setContentView(layout);

        // The position of the title bar on the screen depends on whether the launching
        // activity is fullscreen.
        final View child = layout.getChildAt(0);

        // This cast holds because the parent is BackInterceptingLayout, which is a FrameLayout.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        if (getIntent().getBooleanExtra(EXTRA_IS_FULLSCREEN, false)) {
            lp.topMargin = 0;
        } else {
            // When the launcher is not fullscreen, the title bar is pushed down by the tab height.
            lp.topMargin = (int) getResources().getDimension(R.dimen.tab_height);
        }

        child.setLayoutParams(lp);

        final TitleBarSearchView view = (TitleBarSearchView) findViewById(R.id.search_input);
        final SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Suggestions and searchable settings come from this activity's own component entry.
        view.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        view.setIconifiedByDefault(false);
        view.setOnSuggestionListener(suggestionListener);
        view.setOnQueryTextListener(queryTextSubmitListener);
        if (getIntent().getBooleanExtra(EXTRA_IS_PRIVATE, false)) {
            final Bundle appData = new Bundle();
            appData.putBoolean(EXTRA_IS_PRIVATE, true);
            view.setAppSearchData(appData);
        }

        // In the normal life cycle the Intent used to create this Activity should have some
        // extras with it to populate and configure the UI.
        final Intent intent = getIntent();

        final String query = intent.getStringExtra(EXTRA_QUERY);
        final KeyEvent startingKeyEvent = intent.getParcelableExtra(EXTRA_STARTING_KEY_EVENT);

        // If both a query and a key event are present, the query wins. If neither is present, the
        // search box starts empty.
        if (query != null) {
            // If there is a query specified then it should be loaded into the search bar.
            view.setQuery(query, false);
            view.selectAll();
        } else if (startingKeyEvent != null) {
            // If there isn't a search string, then the query
            // is being started from a hardware key.
            view.dispatchKeyEventToAutoCompleteTextView(startingKeyEvent);
        }

        final SoftkeyManager softkeyManager = new SoftkeyManager(this);
        softkeyManager.setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, meaning touches
        // outside the search UI. Any such event, including a first down, closes the screen.
        if (metrics != null) {
            metrics.addCount("exitThroughBackgroundTouch", 1d, Unit.ONE);
            closeMetrics();
        }
        finish();
        return true;
    }

    /**
     * Static factory method. Launches an instance of this Activity based on the KeyEvent
     * which started the initial search request.
     *
     * @param activity
     *         the BrowserActivity broadcasting the key event.
     * @param startingKeyEvent
     *         the initial key event which is to be passed along to the AutoCompleteTextView.
     */
    public static void startSearchWithKeyEvent(final BrowserActivity
            activity, @CheckForNull final KeyEvent startingKeyEvent) {
        startSearchWithKeyEvent(activity, startingKeyEvent, false);
    }

    /**
     * As {@link #startSearchWithKeyEvent(BrowserActivity, KeyEvent)}, for a private search when
     * isPrivate is set.
     */
    public static void startSearchWithKeyEvent(final BrowserActivity activity,
            @CheckForNull final KeyEvent startingKeyEvent, final boolean isPrivate) {
        final Intent intent = new Intent(activity, SearchActivity.class);
        // A null key event is stored as a null extra, so onCreate skips the key-event branch.
        intent.putExtra(EXTRA_STARTING_KEY_EVENT, startingKeyEvent);
        intent.putExtra(EXTRA_IS_FULLSCREEN, activity.isFullscreen());
        intent.putExtra(EXTRA_IS_PRIVATE, isPrivate);

        activity.startActivity(intent);
    }

    /**
     * Static factory method. Launches an instance of this Activity populating the search box
     * with the supplied query.
     *
     * @param activity
     *         the BrowserActivity broadcasting the search intent.
     * @param query
     *         A string which will be used as the initial search query.
     */
    public static void startSearch(final BrowserActivity activity,
            @CheckForNull final String query) {
        startSearch(activity, query, false);
    }

    /**
     * As {@link #startSearch(BrowserActivity, String)}, for a private search when isPrivate is set.
     */
    public static void startSearch(final BrowserActivity activity,
            @CheckForNull final String query, final boolean isPrivate) {
        final Intent intent = new Intent(activity, SearchActivity.class);
        // A null query is stored as a null extra, so onCreate treats the launch as having no
        // query.
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(EXTRA_IS_FULLSCREEN, activity.isFullscreen());
        intent.putExtra(EXTRA_IS_PRIVATE, isPrivate);
        activity.startActivity(intent);
    }

    /**
     * A layout which intercepts KeyEvents. This class is needed to handle the use of the
     * "back" key before the input method consumes it.
     */
    private class BackInterceptingLayout extends FrameLayout {

        public BackInterceptingLayout(final Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEventPreIme(final KeyEvent event) {
            // Track the back key press and leave the activity when it is released.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                final KeyEvent.DispatcherState state = getKeyDispatcherState();
                // Without dispatcher state, the back key takes the normal dispatch path.
                if (state != null) {
                    // Only the first down is tracked; key repeats are ignored. Consuming the down
                    // keeps the input method from using the back key to hide itself.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP
                            && !event.isCanceled() && state.isTracking(event)) {
                        if (metrics != null) {
                            metrics.addCount("exitThroughBackButton", 1d, Unit.ONE);
                        }
                        ((Activity) getContext()).onBackPressed();
                        return true;
                    }
                }
            }
            return super.dispatchKeyEventPreIme(event);
        }
    }
}
