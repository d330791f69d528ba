package com.amazon.slate.browser.startpage.home;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.search.SearchSuggestionsAsyncProvider;
import com.amazon.slate.search.SearchSuggestionsAsyncProvider$Observer;

import gen.base_module.R;

/**
 * A manager for a suggestions view, ListView, backed by a SuggestionsCursorAdapter. Observes a
 * SearchSuggestionsAsyncProvider to receive suggestion results and displays them. The user
 * selection of a suggestion is passed on to the host SearchView.
 */
public final class SuggestionViewHandler implements SearchSuggestionsAsyncProvider$Observer {
    public final SuggestionsCursorAdapter mAdapter;
    public final ListView mView;
    public final SearchSuggestionsAsyncProvider mProvider;
    public final MetricReporter mMetricReporter;
    /**
     * Set on the first non-empty result and never cleared, so "SuggestionsSeen" is emitted at most
     * once per handler.
     */
    public boolean mSuggestionsShown;

    public SuggestionViewHandler(
            ListView view,
            SuggestionsCursorAdapter adapter,
            SearchSuggestionsAsyncProvider provider,
            MetricReporter metricReporter) {
        mAdapter = adapter;
        mView = view;
        mView.setAdapter(mAdapter);
        // Configure the appearance
        mView.setDivider(null);

        mProvider = provider;
        // Registers this handler as the provider's only observer, replacing whatever was set
        // before.
        mProvider.mObserver = this;
        mMetricReporter = metricReporter;
    }

    /**
     * Invoked when the async suggestions task completes and results are available. Forwards the
     * results to the backing adapter and updates the view state to reflect the presence or absence
     * of suggestions.
     *
     * @param newCursor A Cursor containing suggestions data. If null, this method will interpret
     *     this as "no" suggestions and make the suggestions view invisible.
     */
    @Override
    public void onSearchSuggestionsReceived(@Nullable Cursor newCursor) {
        if (newCursor == null) {
            mView.setVisibility(View.GONE);
            return;
        }
        // changeCursor closes the previous cursor.
        mAdapter.changeCursor(newCursor);
        // A cursor with no rows hides the list the same way a null one does.
        if (mAdapter.getCount() <= 0) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            if (!mSuggestionsShown) {
                mSuggestionsShown = true;
                mMetricReporter.emitMetric(1, "SuggestionsSeen");
            }
        }
    }

    /**
     * Backing SimpleCursorAdapter which binds the suggestion text column of a suggestions Cursor
     * to the list elements of the view it controls. If its host SearchView is provided, clicking a
     * suggestion sets it as the query of that SearchView.
     */
    public static final class SuggestionsCursorAdapter extends SimpleCursorAdapter {
        public final MetricReporter mMetricReporter;
        public SearchView mSearchView;

        public SuggestionsCursorAdapter(Context context, MetricReporter metricReporter) {
            // Starts with no cursor. The text column of each suggestion is shown in the row's text
            // view. The adapter requeries when the cursor's content changes.
            super(
                    context,
                    R.layout.home_tab_search_bar_suggestion,
                    null,
                    new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1},
                    new int[] {R.id.home_tab_search_bar_suggestion},
                    CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            mMetricReporter = metricReporter;
        }

        /**
         * Adds specific behavior to the default view configuration for a suggestion, linking it
         * with the actual data to fill its text and adding OnClickListeners to register a
         * selection and notify the host.
         *
         * @param view The View instance to be modified
         * @param context The Context associated with the View
         * @param cursor A Cursor containing potential suggestions data.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            View secondaryClickableIcon =
                    view.findViewById(R.id.home_tab_search_bar_suggestion_icon);

            TextView suggestionTextView = view.findViewById(R.id.home_tab_search_bar_suggestion);

            // Read after super.bindView so it holds this row's text. Rows are recycled, so the
            // listeners are replaced on every bind and always capture the current row.
            CharSequence capturedText = suggestionTextView.getText();

            suggestionTextView.setOnClickListener(
                    selectedView -> {
                        // The SearchView is set in startWith(); until then, clicks do nothing.
                        if (mSearchView != null) {
                            mMetricReporter.emitMetric(1, "SuggestionClicked");
                            mSearchView.setQuery(capturedText, true);
                        }
                    });

            secondaryClickableIcon.setOnClickListener(
                    selectedView -> {
                        if (mSearchView != null) {
                            mMetricReporter.emitMetric(1, "SuggestionClicked");
                            mMetricReporter.emitMetric(1, "SuggestionIconClicked");
                            // Unlike a text click, the icon only fills in the query without
                            // submitting it, so the user can edit it first.
                            mSearchView.setQuery(capturedText, false);
                        }
                    });
        }
    }
}
