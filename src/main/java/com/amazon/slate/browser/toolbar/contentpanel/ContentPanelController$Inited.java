/*
 * Runs the content panel once the controller is initialized. A page-check request goes ahead only
 * when no check is running, the tab is operable, its URL equals the observed tab's URL and the
 * panel is hidden. Shopping-tab URLs update the panel at once, while general search URLs start an
 * asynchronous check through a new bridge whose callback updates the panel and posts bridge
 * cleanup. The stored preference, which defaults to enabled, gates both paths. Destroy releases
 * the bridge, observer and presenter, installs the no-op null objects and ends in DESTROYED.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

import com.amazon.slate.browser.shoppingrecommendations.ShoppingSearchBridge;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsController;

import java.lang.ref.WeakReference;

import org.chromium.base.Callback;
import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.tab.Tab;

public class ContentPanelController$Inited implements ContentPanelController$ControllerState {
    public final ContentPanelController mController;

    public ContentPanelController$Inited(ContentPanelController ctrl) {
        mController = ctrl;
    }

    @Override
    public void handleInit() {
        // Already initialized.
    }

    @Override
    public void handleRequestPageCheck(final Tab tab) {
        // Stays false unless the URL matches the general search pattern and the preference allows
        // it; only then does a bridge check start below.
        boolean process = false;
        if (!mController.mInProgress && ContentPanelController.canOperateOn(tab)) {
            // Only check a page whose URL matches the one of the observed tab.
            WeakReference<Tab> tabRef = mController.mTabObserver.mObservedTab;
            // The observed tab is held weakly, so the reference or its target may be gone; either
            // case yields null, which fails hasAUrl.
            Tab observedTab = tabRef != null ? tabRef.get() : null;
            if (mController.hasAUrl(tab) && mController.hasAUrl(observedTab)
                    && tab.getUrl().equals(observedTab.getUrl())) {
                // Nothing to check while the panel is already showing.
                if (!mController.mPresenter.isPanelShowing()) {
                    ShoppingRecommendationsController controller =
                            (ShoppingRecommendationsController) mController;
                    if (controller.hasAUrl(tab)
                            && ShoppingRecommendationsController.YAHOO_SEARCH_SHOPPING_TAB_REGEX_PATTERN
                                    .matcher(tab.getUrl().getSpec()).matches()) {
                        // Emitted at most once per controller, because emitCheckablePageMetric
                        // sets a flag that nothing here clears.
                        controller.emitCheckablePageMetric("Shop");
                        // A shopping results page needs no page check; update the panel directly.
                        if (ContextUtils.getAppSharedPreferences().getBoolean("SRPEnabledKey", true)) {
                            if (!controller.mPageCheckedMetricEmitted) {
                                controller.mReporter.emitMetric(
                                        "PageCheckSkippedForShoppingTab", 1);
                                controller.mPageCheckedMetricEmitted = true;
                            }
                            // Passing true lets updatePanel clear old content and request content
                            // for this URL, as long as the tab can still be operated on.
                            controller.mPresenter.updatePanel(tab, true);
                        }
                    } else if (controller.hasAUrl(tab)
                            && ShoppingRecommendationsController.YAHOO_SEARCH_REGEX_PATTERN
                                    .matcher(tab.getUrl().getSpec()).matches()) {
                        mController.emitCheckablePageMetric("All");
                        // A pattern match alone is not enough: with the preference off, process
                        // stays false and no check starts.
                        process = ContextUtils.getAppSharedPreferences().getBoolean("SRPEnabledKey", true);
                    }
                }
            }
        }
        if (process) {
            // PageChecked and PageCheckSkippedForShoppingTab share one flag, so whichever path
            // runs first for this controller is the only one counted.
            if (!mController.mPageCheckedMetricEmitted) {
                mController.mReporter.emitMetric("PageChecked", 1);
                mController.mPageCheckedMetricEmitted = true;
            }
            // Marks a check as running until the bridge is cleaned up.
            mController.mInProgress = true;

            // A fresh bridge for each check, stored on the controller so postBridgeCleanup can
            // destroy it later.
            ShoppingSearchBridge bridge = new ShoppingSearchBridge();
            mController.mPageCheckBridge = bridge;
            bridge.init();

            // The wrapper lets postBridgeCleanup swap in a detached receiver, so a late result no
            // longer reaches this panel.
            mController.mPageCheckBridgeCallback = new PageCheckBridge.WrappedPageCheckBridgeCallback(
                    new Callback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            // The result decides the update: false only clears shown content, true
                            // also requests new content.
                            mController.mPresenter.updatePanel(tab, result);
                            // Cleanup is posted rather than run inline, so the bridge is destroyed
                            // after this callback returns; mInProgress clears only when that post
                            // runs.
                            mController.postBridgeCleanup();
                        }
                    });
            mController.mPageCheckBridge.checkPage(tab, mController.mPageCheckBridgeCallback);
        }

    }

    @Override
    public void handleMoveObserver(Tab tab) {
        mController.mTabObserver.moveObserverToTab(tab);
    }

    @Override
    public void handleDestroy() {
        // A null activity means cleanup already ran, so a second call, such as from finalize, only
        // sets the state.
        if (mController.mActivity != null) {
            mController.postBridgeCleanup();

            // The tab observed may or may not be present - manage it defensively
            MoveableTabObserver tabObserver = mController.mTabObserver;
            WeakReference<Tab> observedTabRef = tabObserver.mObservedTab;
            if (observedTabRef != null) {
                Tab observedTab = observedTabRef.get();
                if (observedTab != null) {
                    observedTab.removeObserver(tabObserver);
                }
                // Cleared even when the tab was already collected, so the stale reference is not
                // kept.
                tabObserver.mObservedTab = null;
            }
            mController.mTabObserver = MoveableTabObserver.NULL_OBSERVER;

            mController.mPresenter.destroy();
            // With the null presenter and observer installed, later calls through the controller
            // do nothing.
            mController.mPresenter = ContentPanelPresenter.NULL_PRESENTER;

            mController.mActivity = null;
        }
        // Set on every path, so after destroy all state calls go to the do-nothing DESTROYED
        // state.
        mController.mState = ContentPanelController.DESTROYED;
    }
}
