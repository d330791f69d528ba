package org.chromium.chrome.browser.tabmodel;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.DeviceFormFactor;
import org.chromium.ui.base.PageTransition;

public final class SlateTabModelImpl extends TabModelImpl {
    @Override // org.chromium.chrome.browser.tabmodel.TabModelImpl
    public final boolean closeTabs(TabClosureParams tabClosureParams) {
        boolean isAllTabs = tabClosureParams.isAllTabs;
        List requestedTabs = tabClosureParams.tabs;
        Profile profile = this.mProfile;
        ArrayList tabs = this.mTabs;
        if (isAllTabs) {
            boolean uponExit = tabClosureParams.uponExit;
            // Flagging each tab first means a later single-tab request for any of them returns
            // false at the mIsClosing check below.
            for (int i = 0; i < tabs.size(); i++) {
                ((TabImpl) getTabAt(i)).setClosing(true);
            }
            // The snapshot is taken before any start page tab is created below, so that tab is
            // never in the list handed to super.
            ArrayList allTabsCopy = new ArrayList(tabs);
            if (!uponExit
                    && !profile.isOffTheRecord()
                    && DeviceFormFactor.isNonMultiDisplayContextOnTablet(
                            ContextUtils.sApplicationContext)) {
                getTabCreator()
                        .createNewTab(new LoadUrlParams("chrome://start-page/", PageTransition.LINK), org.chromium.chrome.browser.tab.TabLaunchType.FROM_CHROME_UI, null);
            }
            // The close is reissued as an explicit list. !uponExit fills the slot that allowUndo
            // fills in the multi-tab branch, and the other arguments are fixed.
            return super.closeTabs(
                    new TabClosureParams(
                            allTabsCopy,
                            false,
                            null,
                            false,
                            !uponExit,
                            false,
                            true,
                            1,
                            null,
                            false));
        }
        // ArrayList.equals compares element by element in order, so the start page is added only
        // when the request lists exactly the model's tabs in model order.
        if (requestedTabs.size() > 1) {
            boolean allowUndo = tabClosureParams.allowUndo;
            if (tabs.equals(requestedTabs)
                    && !profile.isOffTheRecord()
                    && DeviceFormFactor.isNonMultiDisplayContextOnTablet(
                            ContextUtils.sApplicationContext)) {
                getTabCreator()
                        .createNewTab(new LoadUrlParams("chrome://start-page/", PageTransition.LINK), org.chromium.chrome.browser.tab.TabLaunchType.FROM_CHROME_UI, null);
            }
            return super.closeTabs(
                    new TabClosureParams(
                            requestedTabs,
                            false,
                            null,
                            false,
                            allowUndo,
                            false,
                            true,
                            1,
                            null,
                            false));
        }
        // An empty request, or one tab already marked closing, returns false without calling
        // super.
        if (requestedTabs.size() == 1 && !((TabImpl) requestedTabs.get(0)).mIsClosing) {
            return super.closeTabs(tabClosureParams);
        }
        return false;
    }

    /**
     * Passes every argument to TabModelImpl unchanged.
     */
    public SlateTabModelImpl(
            Profile profile,
            int activityType,
            TabCreator regularTabCreator,
            TabCreator incognitoTabCreator,
            TabModelOrderControllerImpl tabModelOrderControllerImpl,
            TabContentManager tabContentManager,
            NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier,
            AsyncTabParamsManagerImpl asyncTabParamsManagerImpl,
            TabModelSelectorBase tabModelSelectorBase,
            TabRemover tabRemover,
            boolean supportUndo,
            boolean isArchivedTabModel) {
        super(
                profile,
                activityType,
                regularTabCreator,
                incognitoTabCreator,
                tabModelOrderControllerImpl,
                tabContentManager,
                nextTabPolicySupplier,
                asyncTabParamsManagerImpl,
                tabModelSelectorBase,
                tabRemover,
                supportUndo,
                isArchivedTabModel);
    }
}
