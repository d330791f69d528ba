/*
 * Rotates the search bar's hint through trending search terms. When the provider reports changed
 * content, the queries are copied, and an animator slides the bar up by its height after 2750 ms;
 * the $1 listener then shows the next term and restarts the animator until it runs out of terms or
 * is stopped. The first slide moves the default hint away. endEntireAnimation records whether the
 * animation completed or stopped, restores the default hint and position, resets the index and
 * removes this controller from the provider's observers.
 */
package com.amazon.slate.browser.startpage.home;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SearchView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.trendingsearch.TrendingRecommendationItem;
import com.amazon.slate.trendingsearch.TrendingSearchTermProvider;

import gen.base_module.R;

import java.util.ArrayList;

/**
 * Controller class for animating trending search terms on search bar's hint text.
 * Implements required methods of ContentProvider$Observer to receive and handle state change
 * of trending search provider
 */
public final class HomeTabSearchBarAnimationController implements ContentProvider$Observer {
    // 1: new, 2: running, 3: stopped, 4: completed.
    public int mAnimationState;

    /**
     * A new animator is created on each start; the $1 listener restarts this one for every later
     * term.
     */
    public ObjectAnimator mRotateOutAnimator;

    public final MetricReporter mMetricReporter;

    public final Resources mResources;

    /**
     * Index of the next term to show. It equals the number of terms already shown, and it is reset
     * to 0 on every end.
     */
    public int mSearchTermIndexToBeDisplayed;

    public final SearchView mSearchBar;
    public static final int SEARCH_BAR_HEIGHT_DEFAULT = R.dimen.single_start_page_search_bar_height;
    /**
     * Negative of the default bar height, used as the slide distance when the bar has not been
     * laid out yet (height 0).
     */
    public final float mRotationViewDefaultEndPosition;
    public final TrendingSearchTermProvider mTrendingSearchTermProvider;
    /**
     * Holds query strings copied from the provider, without null items.
     */
    public final ArrayList mTrendingSearchTermsList;

    public HomeTabSearchBarAnimationController(
            Resources systemResources,
            SearchView searchBar,
            MetricReporter metricReporter,
            TrendingSearchTermProvider trendingSearchTermProvider) {
        mResources = systemResources;
        mSearchBar = searchBar;
        mMetricReporter = metricReporter;
        mTrendingSearchTermProvider = trendingSearchTermProvider;
        // The value is negated so the translation moves the bar upward.
        mRotationViewDefaultEndPosition =
                (float) (mResources.getDimensionPixelSize(SEARCH_BAR_HEIGHT_DEFAULT)
                        * (-1));
        mTrendingSearchTermsList = new ArrayList();
        mAnimationState = 1;
        mSearchTermIndexToBeDisplayed = 0;
    }

    public final void endEntireAnimation() {
        MetricReporter metricReporter = mMetricReporter;
        // Reaching the list size counts as completed. Otherwise, for example at index 2 of 5
        // terms, the state is stopped and 2 is emitted as the stop position.
        if (mSearchTermIndexToBeDisplayed >= mTrendingSearchTermsList.size()) {
            mAnimationState = 4;
            metricReporter.emitMetric(1, "Animation.Completed");
        } else {
            mAnimationState = 3;
            metricReporter.emitMetric(1, "Animation.Stopped");
            metricReporter.emitMetric(
                    mSearchTermIndexToBeDisplayed, "AnimationStopped.AtSearchTermPosition");
        }
        SearchView searchView = mSearchBar;
        mSearchTermIndexToBeDisplayed = 0;
        Resources resources = mResources;
        if (resources != null) {
            // Restores the default hint that the rotation replaced.
            searchView.setQueryHint(resources.getString(R.string.search_input));
        }
        searchView.setTranslationY(0.0f);
        // After this, the provider no longer notifies this controller of content changes.
        mTrendingSearchTermProvider.mObservers.removeObserver(this);
    }

    public final void populateTrendingSearchTermsAndStartAnimation() {
        ArrayList searchTerms = mTrendingSearchTermsList;
        // Clearing first keeps repeated content changes from duplicating terms.
        searchTerms.clear();
        for (int i = 0;
                i < mTrendingSearchTermProvider.mTrendingSearchTermList.size();
                i++) {
            TrendingRecommendationItem itemAt = mTrendingSearchTermProvider.getItemAt(i);
            // Null items are skipped, so the list can be shorter than the provider's list.
            if (itemAt != null) {
                searchTerms.add(itemAt.mQuery);
            }
        }
        // With no terms, nothing starts and the state stays unchanged.
        if (searchTerms.size() > 0) {
            int animationState = mAnimationState;
            boolean isNewOrStopped = false;
            if (animationState == 1 || animationState == 3) {
                isNewOrStopped = true;
            }
            if (!isNewOrStopped) {
                // The DCheck only logs, and the animation still starts from any state.
                DCheck.logException("Animation should be either in NEW or STOPPED state");
            }
            SearchView searchView = mSearchBar;
            int height = searchView.getHeight();
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(
                            searchView,
                            "translationY",
                            0.0f,
                            height == 0 ? mRotationViewDefaultEndPosition : height * (-1.0f));
            mRotateOutAnimator = animator;
            animator.setDuration(225L);
            ObjectAnimator objectAnimator = mRotateOutAnimator;
            objectAnimator.setStartDelay(2750L);
            objectAnimator.addListener(new HomeTabSearchBarAnimationController$1(this));
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mRotateOutAnimator.start();
            mMetricReporter.emitMetric(1, "Animation.Started");
            // The state becomes running (2) only after the animator has been started.
            mAnimationState = 2;
        }
    }

    /**
     * Only onContentChanged triggers a start; adds, errors and skipped fetches are ignored.
     */
    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer
    public final void onContentAdded(int i) {}

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer
    public final void onContentChanged() {
        populateTrendingSearchTermsAndStartAnimation();
    }

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer
    public final void onFetchError() {}

    @Override // com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer
    public final void onNoFetchDone() {}
}
