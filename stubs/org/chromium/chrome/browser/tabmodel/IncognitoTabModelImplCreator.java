// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.IncognitoTabModelImplCreator: makes
// the model behind the incognito tabs, on the off-the-record profile.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.profiles.ProfileProvider;
import org.chromium.chrome.browser.tab_ui.TabContentManager;

public class IncognitoTabModelImplCreator {
    public final ProfileProvider mProfileProvider;
    public final TabCreator mRegularTabCreator;
    public final TabCreator mIncognitoTabCreator;
    public final TabModelOrderControllerImpl mOrderController;
    public final TabContentManager mTabContentManager;
    public final NextTabPolicy.NextTabPolicySupplier mNextTabPolicySupplier;
    public final AsyncTabParamsManagerImpl mAsyncTabParamsManager;
    public final int mActivityType;
    public final TabModelSelectorBase mModelDelegate;
    public final TabRemover mTabRemover;

    public IncognitoTabModelImplCreator(ProfileProvider profileProvider, TabCreator regularTabCreator,
            TabCreator incognitoTabCreator, TabModelOrderControllerImpl orderController,
            TabContentManager tabContentManager, NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier,
            AsyncTabParamsManagerImpl asyncTabParamsManager, int activityType, TabModelSelectorBase modelDelegate,
            TabRemover tabRemover) {
        mProfileProvider = profileProvider;
        mRegularTabCreator = regularTabCreator;
        mIncognitoTabCreator = incognitoTabCreator;
        mOrderController = orderController;
        mTabContentManager = tabContentManager;
        mNextTabPolicySupplier = nextTabPolicySupplier;
        mAsyncTabParamsManager = asyncTabParamsManager;
        mActivityType = activityType;
        mModelDelegate = modelDelegate;
        mTabRemover = tabRemover;
    }

    public TabModelImpl createTabModel() {
        return new TabModelImpl(mProfileProvider.getOffTheRecordProfile(true), mActivityType, mRegularTabCreator,
                mIncognitoTabCreator, mOrderController, mTabContentManager, mNextTabPolicySupplier,
                mAsyncTabParamsManager, mModelDelegate, mTabRemover, false, false);
    }
}
