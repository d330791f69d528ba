// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl: makes the two
// models once the browser's native side is ready (a subclass may put its own models in their place).
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.profiles.ProfileProvider;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.ui.modaldialog.ModalDialogManager;

public class TabModelSelectorImpl extends TabModelSelectorBase {
    public final ChromeTabbedActivity mActivity;
    public final ModalDialogManager mModalDialogManager;
    public final OneshotSupplier mProfileProviderSupplier;
    public final NextTabPolicy.NextTabPolicySupplier mNextTabPolicySupplier;
    public final AsyncTabParamsManagerImpl mAsyncTabParamsManager;
    public final boolean mSupportUndo;
    public final int mActivityType;
    public final TabModelOrderControllerImpl mOrderController;
    public final TabGroupModelFilterProvider mTabGroupModelFilterProvider = new TabGroupModelFilterProvider();
    public TabContentManager mTabContentManager;

    public TabModelSelectorImpl(ChromeTabbedActivity activity, ModalDialogManager modalDialogManager,
            OneshotSupplier profileProviderSupplier, TabCreatorManager tabCreatorManager,
            NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier,
            AsyncTabParamsManagerImpl asyncTabParamsManager, boolean supportUndo, int activityType) {
        super(tabCreatorManager, false);
        mActivity = activity;
        mModalDialogManager = modalDialogManager;
        mProfileProviderSupplier = profileProviderSupplier;
        mNextTabPolicySupplier = nextTabPolicySupplier;
        mAsyncTabParamsManager = asyncTabParamsManager;
        mSupportUndo = supportUndo;
        mActivityType = activityType;
        mOrderController = new TabModelOrderControllerImpl(this);
    }

    /** The selector of an activity that is not tabbed (the smart-display variant's). */
    public TabModelSelectorImpl(org.chromium.chrome.browser.app.ChromeActivity activity,
            ModalDialogManager modalDialogManager, OneshotSupplier profileProviderSupplier,
            TabCreatorManager tabCreatorManager, NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier,
            AsyncTabParamsManagerImpl asyncTabParamsManager, boolean supportUndo, int activityType) {
        this(activity instanceof ChromeTabbedActivity ? (ChromeTabbedActivity) activity : null, modalDialogManager,
                profileProviderSupplier, tabCreatorManager, nextTabPolicySupplier, asyncTabParamsManager,
                supportUndo, activityType);
    }

    public void onNativeLibraryReady(TabContentManager tabContentManager) {
        mTabContentManager = tabContentManager;
        TabCreator regular = mTabCreatorManager.getTabCreator(false);
        TabCreator incognito = mTabCreatorManager.getTabCreator(true);
        TabModelImpl normalModel = new TabModelImpl(ProfileManager.getLastUsedRegularProfile(), mActivityType,
                regular, incognito, mOrderController, tabContentManager, mNextTabPolicySupplier,
                mAsyncTabParamsManager, this, null, mSupportUndo, false);
        IncognitoTabModelImpl incognitoModel = new IncognitoTabModelImpl(new IncognitoTabModelImplCreator(
                (ProfileProvider) mProfileProviderSupplier.get(), regular, incognito, mOrderController,
                tabContentManager, mNextTabPolicySupplier, mAsyncTabParamsManager, mActivityType, this, null));
        initialize(normalModel, incognitoModel, new TabUngrouperFactory());
    }

    /**
     * The ungrouper factory is ignored here, unlike the engine's, which builds the models' tab
     * ungrouper from it; tab groups go no further than the filter provider set up first.
     */
    public void initialize(TabModelImpl normalModel, IncognitoTabModelInternal incognitoModel,
            TabUngrouperFactory tabUngrouperFactory) {
        mTabGroupModelFilterProvider.init(normalModel, incognitoModel);
        super.initialize(normalModel, incognitoModel);
        normalModel.addObserver(new TabModelObserver() {
            @Override
            public void didAddTab(Tab tab, int type, int creationState, boolean markedForSelection) {
                if (type == org.chromium.chrome.browser.tab.TabLaunchType.FROM_RESTORE) mRestoredTabCount++;
            }
        });
    }

    /** The older engine's count of the tabs restored at start. */
    public int mRestoredTabCount;

    public int getRestoredTabCount() {
        return mRestoredTabCount;
    }

    @Override
    public void requestToShowTab(Tab tab, int type) {
        if (mVisibleTab != null && mVisibleTab != tab && !mVisibleTab.isDestroyed()) {
            cacheTabBitmap(mVisibleTab);
        }
        super.requestToShowTab(tab, type);
    }

    public void cacheTabBitmap(Tab tab) {
        if (tab != null && mTabContentManager != null) {
            mTabContentManager.cacheTabThumbnail(tab);
        }
    }
}
