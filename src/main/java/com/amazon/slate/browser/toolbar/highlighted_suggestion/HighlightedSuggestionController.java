package com.amazon.slate.browser.toolbar.highlighted_suggestion;

import android.content.Context;
import android.view.View;

import com.amazon.experiments.Experiments;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

/**
 * Controls when and how the highlighted suggestion shows up in UI.  This is an abstraction above
 * different actual Presenters.
 */
public final class HighlightedSuggestionController {
    /**
     * Controls the UI layout and behavior for a highlighted suggestion in its own group.
     */
    public interface Presenter {
        /**
         * Update the query to be checked against and used in the suggestion result.
         * @param query the user input from the omnibox.
         */
        void setQuery(String query);

        /**
         * Provides this Presenter's layout view to
         * {@link HighlightedSuggestionController#getCurrentView}.
         * @return its {@link View} representation.
         */
        View getView();

        /**
         * Whether this presenter wants to trigger the highlighted suggestion UI.
         * @param query the user input text from the omnibox.
         *
         * @return whether it is good to show this entry.
         */
        boolean shouldShow(String query);

        /**
         * Get the URL for tap event.
         * @return the URL.
         */
        String getUrl();

        /**
         * Get the histogram name used to report a click on this suggestion.
         * @return the histogram name.
         */
        String getMetricNameForClick();

        /**
         * Called when this presenter's suggestion is shown.
         */
        void onShow();

        /**
         * To perform clean up work for this presenter.
         */
        void onDestroy();
    }

    private final List<Presenter> mPresenters;
    // Marks the stopped state.  While true, late news results are ignored.
    boolean mStopSuggestion;
    Presenter mCurrentPresenter;
    public boolean mIsShowing = false;
    Tab mTab;
    String mQuery;

    /**
     * Build a new controller of the highlighted news/suggestion part shown in omnibox drop-down.
     */
    public HighlightedSuggestionController(Context context) {
        List<Presenter> presenters = new ArrayList<Presenter>();
        final HighlightedSuggestionController controller = this;

        if (Experiments.isTreatment("HighlightedNews", "Enabled")) {
            // The news presenter is added first, so a news item takes precedence over the Amazon
            // suggestion.
            presenters.add(new NewsPresenter(context, new NewsPresenter.Listener() {
                @Override
                public final void onSuggestionReceived(boolean receivedNews) {
                    if (!receivedNews) {
                        return;
                    }

                    if (controller.mStopSuggestion) {
                        return;
                    }
                    controller.updateSuggestionVisibilityForQuery(controller.mQuery, controller.mTab);
                }
            }));
        }

        presenters.add(new AmazonSuggestionPresenter(context));

        mPresenters = presenters;
        mStopSuggestion = false;
    }

    /**
     * Update items and layout of the suggestion part.  The first presenter that wants to show
     * becomes the current one.  Does nothing when the tab is null or the query is null or empty.
     *
     * If the query change results in a not-show, the current suggestion will be hidden.
     *
     * @param query The omnibox text used for presenting suggestions.
     * @param tab   The tab originating the suggestion.
     */
    public final void updateSuggestionVisibilityForQuery(
            final String query, final Tab tab) {
        if (tab == null || query == null || query.isEmpty()) {
            return;
        }

        mStopSuggestion = false;
        mTab = tab;
        mQuery = query;

        boolean wouldShow = false;
        Presenter previousPresenter = mCurrentPresenter;
        // Only presenters up to the first one that shows receive the query. When none shows,
        // mCurrentPresenter keeps its previous value.
        for (Presenter presenter : mPresenters) {
            presenter.setQuery(query);
            if (presenter.shouldShow(query)) {
                wouldShow = true;
                mCurrentPresenter = presenter;
                break;
            }
        }

        // The click listener and onShow() run on the hidden-to-shown transition or when the
        // current presenter changes. The listener reads mCurrentPresenter at click time.
        if ((!mIsShowing || mCurrentPresenter != previousPresenter) && wouldShow) {
            if (mCurrentPresenter != null) {
                getCurrentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (tab == null) {
                            return;
                        }
                        RecordHistogram.recordCount100Histogram(
                                mCurrentPresenter.getMetricNameForClick(), 1);
                        tab.loadUrl(new LoadUrlParams(mCurrentPresenter.getUrl(), PageTransition.GENERATED));
                        tab.requestFocus();
                    }
                });
                mIsShowing = true;
                mCurrentPresenter.onShow();
            }
        } else if (mIsShowing && !wouldShow) {
            hideSuggestion();
        }
    }

    /**
     * Hide the suggestion UI and turn on the stopped state until the next query update.
     */
    public final void stopSuggestion() {
        // Stopping also destroys the current presenter. The next update with a non-empty query
        // clears the stopped state again.
        hideSuggestion();
        mStopSuggestion = true;
        mTab = null;
        if (mCurrentPresenter != null) {
            mCurrentPresenter.onDestroy();
        }
    }

    /**
     * Obtains the current view to show in UI.
     * @return the current view to show.
     */
    public final View getCurrentView() {
        return (mCurrentPresenter == null) ? null : mCurrentPresenter.getView();
    }

    /**
     * Hiding only clears the flag. The adapter reads mIsShowing to drop the extra row.
     */
    private void hideSuggestion() {
        if (!mIsShowing) {
            return;
        }

        mIsShowing = false;
    }
}
