package com.amazon.slate.browser.toolbar.contentpanel;

import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsController;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsPresenter;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsTabObserver;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;

public class ContentPanelController$UnInited implements ContentPanelController$ControllerState {
    public final ContentPanelController mController;

    public ContentPanelController$UnInited(ContentPanelController ctrl) {
        mController = ctrl;
    }

    /**
     * Sets up the presenter and tab observer once native initialization has finished and the
     * experiment is enabled, then moves to the Inited state.
     */
    @Override
    public void handleInit() {
        // To move out of the UnInited state, there are two conditions.
        boolean canInit;

        // Condition 1: Native initialization is done and the experiment needs to be active.
        ChromeActivity activity = ((ShoppingRecommendationsController) mController).mActivity;
        // This reads mActivity through the ShoppingRecommendationsController type; condition 2
        // reads the base controller's field.
        canInit = activity != null && activity.mNativeInitialized
                && ShoppingRecommendationsController.isExperimentEnabled();

        // Condition 2: The controller still has its activity.
        canInit = canInit && (mController.mActivity != null);
        if (canInit) {
            ShoppingRecommendationsController controller =
                    (ShoppingRecommendationsController) mController;
            ContentPanelPresenter presenterToUse =
                    ShoppingRecommendationsPresenter.from(controller, controller.mReporter);
            // With no presenter, the state stays UnInited and init is retried on the next event.
            if (presenterToUse != null) {
                mController.mPresenter = presenterToUse;
                mController.mTabObserver = new ShoppingRecommendationsTabObserver(controller);
                mController.mPresenter.init();
                canInit = true;
            } else {
                canInit = false;
            }
        }

        if (canInit) {
            // The state is set first so handleMoveObserver reaches Inited instead of re-entering
            // handleInit.
            mController.mState = new ContentPanelController$Inited(mController);

            // Start observing the current tab, if there is one.
            Tab tab = mController.mActivity != null ? mController.mActivity.getActivityTab() : null;
            if (tab != null) {
                mController.mState.handleMoveObserver(tab);
            }
        }
    }

    @Override
    public void handleMoveObserver(Tab tab) {
        // Before init, every event only retries init; the event's own tab is not used.
        this.handleInit();
    }

    @Override
    public void handleRequestPageCheck(Tab tab) {
        this.handleInit();
    }

    @Override
    public void handleDestroy() {
        // Nothing was created yet, so only the activity reference is dropped.
        mController.mActivity = null;
        mController.mState = ContentPanelController.DESTROYED;
    }
}
