/*
 * Builds a tab model selector with one tab creator for regular tabs and one for private tabs,
 * registers both with the activity, and connects them to the models once initialize() runs. Both
 * creators make SlateChromeTabs, either live through buildTab or frozen from saved state through
 * createFrozenTab, and both draw ids from the counter sNextTabId. mTabModel is set only in
 * initialize(), and createFrozenTab skips adding a tab while that field is null. An observer on
 * the private model runs the exit action when the last private tab closes while private tabs are
 * selected.
 */
package org.chromium.chrome.browser.tabmodel;

import com.amazon.slate.CompositedSlateActivity;
import com.amazon.slate.browser.tab.SlateChromeTab;

import org.chromium.chrome.browser.app.tabmodel.AsyncTabParamsManagerSingleton;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.ui.base.WindowAndroid;

/**
 * The regular and the private tab model of the composited Slate activity. It makes the activity's tab
 * creators (of SlateChromeTabs) and leaves private browsing through the given action
 * when the last private tab closes.
 */
public class SlateTabModelSelector extends TabModelSelectorImpl {
    private final Runnable mExitPrivateBrowsingAction;
    private final ChromeTabCreator mRegularTabCreator;
    private final ChromeTabCreator mIncognitoTabCreator;

    public SlateTabModelSelector(CompositedSlateActivity activity, int selectorIndex,
            WindowAndroid windowAndroid, Runnable exitPrivateBrowsingAction) {
        super(activity, activity.getModalDialogManager(), activity.mProfileProviderSupplier, activity,
                null, AsyncTabParamsManagerSingleton.INSTANCE, true, selectorIndex);
        mExitPrivateBrowsingAction = exitPrivateBrowsingAction;
        // The creators are made here and handed to the activity at once; their model and order
        // controller stay unset until initialize().
        mRegularTabCreator = createTabCreator(activity, windowAndroid, false);
        mIncognitoTabCreator = createTabCreator(activity, windowAndroid, true);
        activity.setTabCreators(mRegularTabCreator, mIncognitoTabCreator);
    }

    /** A creator of the activity's tabs: SlateChromeTabs, live or frozen. */
    private static ChromeTabCreator createTabCreator(final CompositedSlateActivity activity,
            final WindowAndroid windowAndroid, final boolean incognito) {
        return new ChromeTabCreator(activity, windowAndroid, null, activity.mProfileProviderSupplier, incognito,
                AsyncTabParamsManagerSingleton.INSTANCE, activity.mTabModelSelectorSupplier,
                activity.mCompositorViewHolderSupplier) {
            @Override
            public TabImpl buildTab(int type, Tab parent) {
                // Each live tab takes the next id from the shared counter, and a missing parent
                // becomes Tab.INVALID_TAB_ID.
                SlateChromeTab tab = SlateChromeTab.createLiveTab(sNextTabId++, activity, incognito, windowAndroid,
                        TabModel.TabLaunchType.of(type), parent == null ? Tab.INVALID_TAB_ID : parent.getId(),
                        false);
                tab.updateAttachment(windowAndroid, createDefaultTabDelegateFactory());
                attachObservers(tab);
                return tab;
            }

            @Override
            public Tab createFrozenTab(org.chromium.chrome.browser.tab.TabState state, int id, boolean isIncognito,
                    int index) {
                // This keeps the counter ahead of restored ids. Restoring id 7 while the counter
                // is 3 moves it to 8, so a later live tab cannot reuse 7.
                sNextTabId = Math.max(sNextTabId, id + 1);
                // The restored state is converted into org.chromium.chrome.browser.TabState, and
                // only its url, title, private flag and timestamp are carried over.
                SlateChromeTab tab = SlateChromeTab.createFrozenTabFromState(id, activity, isIncognito, windowAndroid,
                        Tab.INVALID_TAB_ID, new org.chromium.chrome.browser.TabState(state.url, state.title,
                                state.isIncognito, state.timestampMillis));
                tab.updateAttachment(windowAndroid, createDefaultTabDelegateFactory());
                attachObservers(tab);
                tab.initialize(null, null, null, null, null, tab.mDelegateFactory, true, state, false);
                // Before initialize() no model is known, so the tab is returned without being
                // added.
                if (mTabModel != null) {
                    mTabModel.addTab(tab, index, org.chromium.chrome.browser.tab.TabLaunchType.FROM_RESTORE, 1);
                }
                return tab;
            }
        };
    }

    /** Whether the selector holds any private tab. */
    public static boolean hasIncognitoTabs(TabModelSelector selector) {
        TabModel incognitoModel = selector.getModel(true);
        // A missing private model counts as having no private tabs.
        return incognitoModel != null && incognitoModel.getCount() > 0;
    }

    @Override
    public void initialize(TabModelImpl normalModel, IncognitoTabModelInternal incognitoModel,
            TabUngrouperFactory tabUngrouperFactory) {
        super.initialize(normalModel, incognitoModel, tabUngrouperFactory);
        // The creators add their tabs to the models, in the order the selector's controller gives.
        mRegularTabCreator.mTabModel = normalModel;
        mRegularTabCreator.mOrderController = mOrderController;
        mIncognitoTabCreator.mTabModel = incognitoModel;
        mIncognitoTabCreator.mOrderController = mOrderController;
        // The observer is registered on the private model only, so closing regular tabs never
        // triggers the exit action.
        incognitoModel.addObserver(new TabModelObserver() {
            @Override
            public void onFinishingTabClosure(Tab tab) {
                // The action runs only when private tabs are selected and this closure left the
                // private model empty; a null action turns this off.
                if (isIncognitoSelected() && getModel(true).getCount() == 0
                        && mExitPrivateBrowsingAction != null) {
                    mExitPrivateBrowsingAction.run();
                }
            }
        });
    }

    /** Drops the private tabs' saved state; private tabs are never written, so there is none to drop. */
    public void clearEncryptedState() {}
}
