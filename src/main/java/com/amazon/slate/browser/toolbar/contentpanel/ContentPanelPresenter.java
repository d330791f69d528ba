/*
 * Base presenter linking a content panel's view to its adapter and controller. The main
 * constructor builds the shopping recommendations adapter and registers a data observer on it.
 * updatePanel clears any shown content and asks the adapter for content for the tab's URL, while
 * clean hides the panel and refreshes view positions and the viewport. Activity and observed tab
 * are read through the controller, so both are null when there is no controller. The metric
 * helpers emit once per presenter, or only for positions within the adapter's current item count.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsAdapter;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsPresenter;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsPresenter$5;
import com.amazon.slate.metrics.MetricReporter;

import java.lang.ref.WeakReference;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.fullscreen.FullscreenManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

/**
 * The superclass for presenters which manage a content panel's view together with the
 * {@link ContentPanelAdapter} that supplies its items.
 */
public abstract class ContentPanelPresenter<T> {
    /**
     * Shared no-op presenter the controller holds before init and after destroy.
     */
    public static final ContentPanelPresenter<Object> NULL_PRESENTER = new ContentPanelPresenter$1();

    public final ContentPanelController mController;
    public ContentPanelAdapter<T> mAdapter;
    public MetricReporter mReporter;

    public RecyclerView.AdapterDataObserver mObserver;
    /**
     * Set once the panel-shown metric is sent; nothing here resets it, so that metric goes out at
     * most once per presenter.
     */
    public boolean mPageloadMetricEmitted;

    public ContentPanelPresenter(ContentPanelController controller, MetricReporter reporter) {
        mController = controller;
        mReporter = reporter;
        ShoppingRecommendationsPresenter presenter = (ShoppingRecommendationsPresenter) this;
        mAdapter = (ContentPanelAdapter<T>) new ShoppingRecommendationsAdapter(presenter);
        mObserver = new ShoppingRecommendationsPresenter$5(presenter);
        // Registered at construction, so the observer sees every later item change, including the
        // range removals from adapter reset.
        mAdapter.registerAdapterDataObserver(mObserver);
    }

    /**
     * Constructs a bare presenter for {@link #NULL_PRESENTER}; the argument is unused.
     */
    public ContentPanelPresenter(ContentPanelPresenter$1 nullPresenter) {
        // Leaves the adapter, reporter and observer null; getActivity and getObservedTab check for
        // the null controller.
        mController = null;
    }

    public abstract int getPanelHeightPx();
    public abstract ToolbarLayout getToolbar();
    public abstract ViewGroup getPanelView();

    public abstract void init();
    public abstract void handleUrlFocusChange(boolean focused);

    /**
     * Showable only when the URL bar is unfocused, the tab is operable and the adapter holds items
     * (count above zero).
     */
    public boolean canShowPanel(Tab tab) {
        return !getToolbar().getLocationBar().isUrlBarFocused() && ContentPanelController.canOperateOn(tab)
                && mAdapter.hasContent();
    }

    public abstract void updateViewPositions();

    /**
     * Removes the current content, hides the panel and updates view positions and the viewport.
     */
    public void clean() {
        // Reset notifies removal of all current items and zeroes the count, so hasContent is false
        // afterward.
        mAdapter.reset();
        getPanelView().setVisibility(View.GONE);
        updateViewPositions();
        // Without an activity or its fullscreen manager, the viewport update is skipped.
        ChromeActivity activity = getActivity();
        FullscreenManager fullscreenManager =
                activity != null ? activity.getFullscreenManager() : null;
        if (fullscreenManager != null) {
            fullscreenManager.updateViewportSize();
        }
    }

    /**
     * Cleans out any current content and, if allowed, requests content for the tab's URL.
     * @param tab the tab we'll update, if it's a valid target
     * @param possibleTarget whether or not the caller intended to allow this tab as an update target
     */
    public void updatePanel(Tab tab, boolean possibleTarget) {
        // Old content is cleared before any new request; with no content, clean is skipped and the
        // panel view is left as it is.
        if (mAdapter.hasContent()) {
            clean();
        }
        // Example: a false page-check result clears the panel and stops here; true with an
        // operable tab requests content for tab.getUrl().getSpec().
        if (possibleTarget && ContentPanelController.canOperateOn(tab)) {
            // requestContent resets the adapter and provider again, then asks the provider with
            // clear set to false.
            mAdapter.requestContent(tab.getUrl().getSpec());
        }
    }

    public void loadUrlInNewTab(String url) {
        TabModelSelectorBase tabModelSelector = getActivity().getTabModelSelector();
        LoadUrlParams loadUrlParams = new LoadUrlParams(url, PageTransition.AUTO_BOOKMARK);
        // The observed tab, possibly null, is passed as the new tab's parent.
        Tab currentTab = getObservedTab();
        tabModelSelector.mTabCreatorManager.getTabCreator(false).createNewTab(
                loadUrlParams, TabLaunchType.FROM_CHROME_UI, currentTab);
    }

    public SlateActivity getActivity() {
        // Null when the controller is null, as in NULL_PRESENTER, and after destroy has cleared
        // the controller's activity.
        return (mController != null) ? mController.mActivity : null;
    }

    public Tab getObservedTab() {
        if (mController == null) {
            return null;
        }
        // The observer holds the tab weakly; a missing reference or a collected tab both give
        // null.
        WeakReference<Tab> observedRef = mController.mTabObserver.mObservedTab;
        return (observedRef != null) ? observedRef.get() : null;
    }

    public void emitPanelShownMetrics() {
        if (!mPageloadMetricEmitted) {
            mReporter.emitMetric("PanelShownForPage", 1);
            mPageloadMetricEmitted = true;
        }
    }

    public void emitForItemPosition(String metricName, int itemPosition) {
        // Bounds check: with 5 items, positions 0 to 4 are emitted with 5 passed alongside; -1 or
        // 5 emit nothing.
        if (itemPosition > -1 && itemPosition < mAdapter.getItemCount()) {
            mReporter.emitEnumeratedMetric(metricName, itemPosition, mAdapter.getItemCount());
        }
    }

    public abstract void destroy();

    public boolean isPanelShowing() {
        // Only View.VISIBLE counts; INVISIBLE and GONE both mean not showing.
        return getPanelView().getVisibility() == View.VISIBLE;
    }

    public void setPositionsForTabToNonFullscreen() {
        ChromeActivity activity = getActivity();
        // As in clean, a missing activity or fullscreen manager makes this do nothing.
        FullscreenManager fullscreenManager =
                activity != null ? activity.getFullscreenManager() : null;
        if (fullscreenManager != null) {
            fullscreenManager.setPositionsForTabToNonFullscreen();
        }
    }
}
