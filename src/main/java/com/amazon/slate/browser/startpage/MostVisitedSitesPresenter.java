/*
 * Shows the most visited sites on the start page by wrapping a MostVisitedController built from a
 * favorites-filtered provider, a grid layout, an item layout and the value 8. The constructor
 * attaches one click observer to the controller and to any adapter it already has. That observer
 * records metrics and opens the start page's long-press menu. init loads the controller and
 * records size metrics. It then subscribes to emptiness changes, so the seen and user-ready
 * signals can also come later. onDestroy closes the controller and unsubscribes.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.mostvisited.MostVisitedAdapter;
import com.amazon.slate.mostvisited.MostVisitedController;
import com.amazon.slate.mostvisited.MostVisitedController$OnItemClickedObserver;
import com.amazon.slate.mostvisited.MostVisitedProvider;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Presents the most visited sites on the start page.
 */
public class MostVisitedSitesPresenter extends FeaturePresenter {

    /**
     * Looked up from the inner container's context in init and may stay null. onDestroy uses the
     * same null check, so removal happens only when an observer was added.
     */
    public MostVisitedProvider mProvider;
    /**
     * Kept as a field so onDestroy removes the same instance that init added.
     */
    public MostVisitedProvider.Observer mProviderObserver;
    public MostVisitedController mController;

    /**
     * @param parentContainer {@link View} containing the most visited container
     * @param startPage {@link SlateNativeStartPage} the parent page it belongs to
     */
    public MostVisitedSitesPresenter(ViewGroup parentContainer, SlateNativeStartPage startPage) {
        super(new StartPageMetricReporter("MostVisited"));

        Tab browserTab = startPage.mBrowserTab;

        // This instance goes only to the controller. mProvider is obtained separately in init
        // through fromContext.
        MostVisitedProvider provider = new MostVisitedProvider.Builder().withFavoritesFilter().build();
        mController = new MostVisitedController(browserTab, parentContainer,
                R.layout.start_page_most_visited_grid,
                R.layout.start_page_most_visited_item,
                8, provider);

        // Shared by the controller and its adapter, so a click is handled the same way whichever
        // one dispatches it.
        MostVisitedController$OnItemClickedObserver clickObserver = new MostVisitedController$OnItemClickedObserver() {
            @Override
            public boolean onItemLongClicked(String url, View view, String title) {
                SlateNativeStartPage.emitMetricCount("MostVisitedLongClick", 1);
                startPage.showLongPressMenu(view, url, title);
                return true;
            }

            @Override
            public void onItemClicked(String url, int position) {
                SlateNativeStartPage.emitMetricCount("MostVisitedClick", 1);
            }
        };

        // Set our long press menu listener and item click listeners and apply them to
        // existing adapter.
        mController.mClickObserver = clickObserver;
        // The adapter has its own mClickObserver field, so assigning the controller's field alone
        // would not reach an adapter that already exists.
        MostVisitedAdapter adapter = mController.mAdapter;
        if (adapter != null) {
            adapter.mClickObserver = clickObserver;
        }
    }

    /** {@inheritDoc} */
    @Override
    public View getView() {
        return mController.mInnerContainer;
    }

    /** {@inheritDoc} */
    @Override
    public void init() {
        // The start of init is signalled before any loading, so the ready signals below always
        // come after it.
        notifyInitStarted();
        mController.init();

        // When load() returns false, nothing is reported here, and the emptiness observer
        // registered below may report later instead.
        if (mController.load()) {
            emitSeenMetric();
            notifyUserReadyStateReached();
        }

        // Recorded whatever load() returned. For example, 0 sites records a size of 0 and a shown
        // value of 0, and 5 sites records 5 and 1.
        SlateNativeStartPage.emitMetricCount("MostVisitedSize",
                mController.numberOfSites());
        SlateNativeStartPage.emitMetricCount("MostVisitedShown",
                mController.numberOfSites() > 0 ? 1 : 0);

        // Report the presenter as seen once most visited sites become available.
        mProviderObserver = new MostVisitedProvider.Observer() {
            @Override
            public void onMostVisitedEmptinessChanged(boolean empty) {
                // Only a change to non-empty reports. Becoming empty changes nothing here.
                if (!empty) {
                    emitSeenMetric();
                    notifyUserReadyStateReached();
                }
            }

            @Override
            public void onMostVisitedChanged() {}

            @Override
            public void onMostVisitedItemRemoved() {}
        };

        mProvider = MostVisitedProvider.fromContext(mController.mInnerContainer.getContext());
        if (mProvider != null) {
            mProvider.addObserver(mProviderObserver);
        }

        // Reached on every init, even when nothing loaded, so user-ready may be signalled more
        // than once.
        notifyUserReadyStateReached();
    }

    /**
     * @return whether the presenter should be shown.
     */
    @Override
    public boolean isShown() {
        // Reads the controller's count at call time, so the answer can change after init or after
        // later provider updates.
        return mController.numberOfSites() > 0;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        mController.close();
        if (mProvider != null) {
            mProvider.mObservers.removeObserver(mProviderObserver);
        }
    }
}
