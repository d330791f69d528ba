package com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations;

import com.amazon.slate.browser.toolbar.contentpanel.MoveableTabObserver;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Tab Observer for shopping recommendations. It requests page checks while the observed tab
 * loads and resets the panel and requests when the tab changes state.
 */
public class ShoppingRecommendationsTabObserver extends MoveableTabObserver {

    private ShoppingRecommendationsController mController;

    public ShoppingRecommendationsTabObserver(ShoppingRecommendationsController controller) {
       mController = controller;
    }

    /**
     * Handle closing state change callback for shopping recommendations.
     * When the tab starts closing, the panel and requests are reset.
     */
    @Override
    public void onClosingStateChanged(Tab tab, boolean closing) {
        // The base class releases the observed tab first. The panel is reset only when the tab
        // starts closing, not when closing is cancelled.
        super.onClosingStateChanged(tab, closing);
        if (!closing) {
            return;
        }
        resetPanelAndRequests();
    }

    /**
     * Handler on destroy of the page.
     */
    @Override
    public void onDestroyed(Tab tab) {
        // Unlike the base class, the reset runs for any destroyed tab, not only the observed one.
        if (tab == mObservedTab.get()) {
            removeObserverFromObservedTab();
        }
        resetPanelAndRequests();
    }

    /**
     * Handler on hidden of the page.
     */
    @Override
    public void onHidden(Tab tab, int type) {
        // Hiding the tab clears the panel and sends the result of any running page check to
        // performRequest.
        resetPanelAndRequests();
    }

    /**
     * On interactability changed to true, request a page check
     * of the observed tab.
     */
    @Override
    public void onInteractabilityChanged(boolean interactable) {
        if (!interactable) {
            return;
        }
        if (mObservedTab != null && mController != null) {
            // The event carries no tab, so the check is requested for the tab this observer is
            // attached to.
            mController.mState.handleRequestPageCheck(mObservedTab.get());
        }
    }

    /**
     * On load change, perform page check
     */
    @Override
    public void onLoadProgressChanged(Tab tab, float progress) {
        // A check is requested once loading passes 0.3, and again on every later progress update
        // above that.
        if (progress > 0.3F) {
            if (mController != null) {
                mController.mState.handleRequestPageCheck(tab);
            }
        }
    }

    /**
     * On page load finished, if a page check is in progress,
     * replace its result callback.
     */
    @Override
    public void onPageLoadFinished(Tab tab, String url) {
        if (mController == null) {
            return;
        }
        // if page check was in progress, handle it.
        if (mController.mPageCheckBridgeCallback != null && mController.mInProgress) {
            // The running check's result now goes to performRequest instead of its original
            // receiver.
            mController.mPageCheckBridgeCallback.mPageCheckBridgeCallback =
                    mController::performRequest;
        }
    }

    /**
     * On page load start, reset the page check metrics flags
     * and the panel and requests.
     */
    @Override
    public void onPageLoadStarted(final Tab tab, final String url) {
        // The per-page metric flags are cleared so that each new load can emit those metrics
        // again.
        mController.mCheckableMetricEmitted = false;
        mController.mPageCheckedMetricEmitted = false;
        mController.mPresenter.mPageloadMetricEmitted = false;
        resetPanelAndRequests();
    }

    /** Handles resets of Request and Panel */
    public final void resetPanelAndRequests() {
        if (mController == null) {
            return;
        }
        // if a page check is in progress, replace its result callback.
        if (mController.mPageCheckBridgeCallback != null && mController.mInProgress) {
            mController.mPageCheckBridgeCallback.mPageCheckBridgeCallback =
                    mController::performRequest;
        }
        // Clean the presenter.
        mController.mPresenter.clean();
    }
}
