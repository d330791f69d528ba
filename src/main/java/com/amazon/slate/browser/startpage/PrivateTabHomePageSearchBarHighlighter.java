package com.amazon.slate.browser.startpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.SlateDisplayUtilities;
import com.amazon.slate.browser.startpage.home.OverlayController;
import com.amazon.slate.browser.startpage.home.SearchBarHighlighter;
import com.amazon.slate.browser.startpage.home.SearchBarHighlighter$SearchBarCallback;
import com.amazon.slate.browser.startpage.recycler.RecyclerSpotlightController;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.UrlBarApi26;

/** Highlights the search bar on the private tab home page by showing an overlay. */
public final class PrivateTabHomePageSearchBarHighlighter implements SearchBarHighlighter {
    public final PrivateBrowsingPage$PresenterFactory$TabReloader mTabReloader;
    public final Resources mResources;
    public final SlateDisplayUtilities mSlateDisplayUtilities;

    public final RecyclerSpotlightController mSpotlightController;

    /*
     * mSearchBarCallback handles tracking of changes to url bar focus state.
     */
    public SearchBarHighlighter$SearchBarCallback mSearchBarCallback;

    /** Controls the overlay view. */
    public OverlayController.FadeInOverlay mOverlayController;

    public ViewGroup mTopContainer;
    public RecyclerView mHomePageRecyclerView;

    /** Count of stop attempts. */
    public int mStopAttempts = 0;

    public final Context mContext;

    /** Overlay view, sized to the window height. */
    public View mOverlayView;

    /** Card view containing the search bar. */
    public CardView mSearchBarCardView;

    /** Main search bar view. */
    public View mMainView;

    /** Constructs a highlighter with a given {@code context} for constructing views. */
    public PrivateTabHomePageSearchBarHighlighter(Context context,
            RecyclerSpotlightController spotlightController,
            SlateDisplayUtilities slateDisplayUtilities,
            PrivateBrowsingPage$PresenterFactory$TabReloader tabReloader) {
        mContext = context;
        mSlateDisplayUtilities = slateDisplayUtilities;
        mResources = context.getResources();
        mTabReloader = tabReloader;

        mSpotlightController = spotlightController;
        DCheck.isNotNull(mSpotlightController);
    }

    /**
     * Binds the overlay view and sizes it to the window height.
     */
    @Override
    public void bindHighlightOverlayView(View overlayView) {
        mOverlayView = overlayView;
        mOverlayController = new OverlayController.FadeInOverlay(mOverlayView);
        // A touch on the overlay clears focus from the main view once, then drops the reference.
        // Returning false leaves the event unconsumed.
        mOverlayView.setOnTouchListener(
                (view, event) -> {
                    if (mMainView != null) {
                        mMainView.clearFocus();
                        mMainView = null;
                    }
                    return false;
                });
        // The height comes from the window metrics, not from the parent's size.
        Activity activity = SlateContextUtilities.unwrapActivityFromContext(mContext);

        int windowHeight =
                SlateDisplayUtilities.getWindowDisplayMetrics(activity).heightPixels;
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        windowHeight);
        mOverlayView.setLayoutParams(lp);
    }

    /**
     * Clean up the overlay controller which makes the fields eligible for GC.
     */
    @Override
    public void onCleanUp() {
        // Only the controller reference is dropped. The overlay view and its touch listener stay
        // bound.
        mOverlayController = null;
    }

    /**
     * If layout is still suppressed when the configuration changes, resizes the overlay to the new window
     * height and updates the search bar width.
     */
    @Override
    public void onConfigurationChanged() {
        // Layout suppression marks an active highlight, since stop() lifts it. This requires
        // setTopContainer to have set the recycler first.
        if (mHomePageRecyclerView.isLayoutSuppressed()) {
            Activity activity = SlateContextUtilities.unwrapActivityFromContext(mContext);

            int windowHeight =
                    SlateDisplayUtilities.getWindowDisplayMetrics(activity).heightPixels;
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            windowHeight);
            mOverlayView.setLayoutParams(lp);
            // Recompute the search bar width from the latest display metrics.
            setSearchBarWidth();
        }
    }

    /**
     * Requests focus on the url bar if it doesn't have it yet.
     */
    @Override
    public void requestFocusOnUrlBar() {
        // A missing activity or url bar is reported through DCheck and then skipped without
        // focusing.
        AppCompatActivity activity = SlateContextUtilities.unwrapSlateActivityFromContext(mContext);
        DCheck.isNotNull(activity);
        if (activity != null) {
            UrlBarApi26 view = activity.findViewById(R.id.url_bar);
            DCheck.isNotNull(view);
            if (view != null && !view.hasFocus()) {
                view.requestFocus();
            }
        }
    }

    /**
     * Set the provided callback.
     */
    @Override
    public void setSearchBarCallback(SearchBarHighlighter$SearchBarCallback callback) {
        mSearchBarCallback = callback;
    }

    /**
     * Updates the search bar width from the current window width.
     */
    public void setSearchBarWidth() {
        // Determine the padding around the fixed width grid region:
        int newsGridWidthPixels =
                mResources.getDimensionPixelSize(R.dimen.start_page_home_grid_width);
        int minimumGridPaddingPixels =
                mResources.getDimensionPixelSize(R.dimen.start_page_home_grid_min_padding);

        Activity activity = SlateContextUtilities.unwrapActivityFromContext(mContext);

        // With a 1280px window and a 960px grid, the padding is 160 and the bar is 1280 - 320 =
        // 960. With an 800px window, the padding is -80. That is logged, and the minimum padding
        // is used instead (e.g. 24 gives 752).
        int gridPadding =
                (SlateDisplayUtilities.getWindowDisplayMetrics(activity).widthPixels
                                - newsGridWidthPixels)
                        / 2;
        if (gridPadding <= 0) {
            DCheck.logException("The grid padding should be positive.");
        }
        int displayGridPadding = Math.max(gridPadding, minimumGridPaddingPixels);

        // Get the window width,
        Activity activity1 = SlateContextUtilities.unwrapActivityFromContext(mContext);

        int widthPixels = SlateDisplayUtilities.getWindowDisplayMetrics(activity1).widthPixels;
        // Subtract the needed padding from the window width to determine the target search bar width.
        int searchBarWidth = widthPixels - displayGridPadding * 2;
        // Apply the new width to the search bar CardView.
        if (mSearchBarCardView != null) {
            // Only the existing layout params are changed, and only if the card view has been set.
            mSearchBarCardView.getLayoutParams().width = searchBarWidth;
        }
    }

    /** Find useful views for manipulation. */
    @Override
    public void setTopContainer(ViewGroup topContainer) {
        mTopContainer = topContainer;
        mHomePageRecyclerView = mTopContainer.findViewById(R.id.news_recycler);
    }

    /**
     * Resumes layout on the recycler, yields the spotlight, hides the overlay and notifies the callback.
     * Retries on the main looper if layout can't be resumed yet.
     */
    @Override
    public void stop() {
        try {
            // This counts every attempt, including posted retries.
            mStopAttempts++;
            mHomePageRecyclerView.suppressLayout(false);
        } catch (java.lang.IllegalStateException e) {
            // If resuming layout throws, the attempt is retried on the main looper. On the third
            // failure the tab is reloaded and the teardown below never runs.
            if (mStopAttempts >= 3) {
                // After three failed attempts, reload the tab to start over.
                mTabReloader.startPage.reloadBrowserTab();
                return;
            } else {
                // Posting defers the retry to a later main-loop turn instead of recursing
                // immediately.
                new Handler(Looper.getMainLooper()).post(this::stop);
                return;
            }
        }

        // Teardown runs only after layout has resumed. Failed attempts leave the focus, the
        // spotlight and the overlay untouched.
        mMainView = null;
        mSpotlightController.yieldSpotlight();

        if (mOverlayController != null) {
            View overlayView = mOverlayController.mOverlayView;
            // The overlay is both hidden and set fully transparent, so a later show starts from
            // alpha 0.
            overlayView.setVisibility(View.GONE);
            overlayView.setAlpha(0.0F);
        }

        if (mSearchBarCallback != null) {
            mSearchBarCallback.onUnfocus();
        }
    }
}
