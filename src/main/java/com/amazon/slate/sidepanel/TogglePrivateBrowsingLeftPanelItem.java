/*
 * Left panel item for private browsing whose title follows the tab model selector's state and
 * which is not allowed while parent monitoring is enabled. The constructor registers an observer
 * with the parent monitoring singleton and subscribes to tab model switches. Each switch marks
 * this Observable changed and notifies its observers.
 */
package com.amazon.slate.sidepanel;

import com.amazon.slate.actions.CloseIncognitoTabsAction;
import com.amazon.slate.actions.EnterPrivateBrowsingAction;
import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.metrics.SessionMetrics.ActionSource;
import com.amazon.slate.parentmonitoring.ParentMonitoringService;
import com.amazon.slate.parentmonitoring.ParentMonitoringServiceObserver;

import java.util.Observable;

import org.chromium.chrome.browser.tabmodel.EmptyTabModelSelectorObserver;
import org.chromium.chrome.browser.tabmodel.SlateTabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver;

public class TogglePrivateBrowsingLeftPanelItem extends Observable implements LeftPanelItem {

    public final ParentMonitoringServiceObserver mParentMonitoringServiceObserver =
            new ParentMonitoringServiceObserver() {};

    public final TabModelSelectorObserver mTabModelSelectorObserver =
            new EmptyTabModelSelectorObserver() {
                @Override
                public void onTabModelSelected(TabModel newModel, TabModel oldModel) {
                    // setChanged must come before notifyObservers, because java.util.Observable
                    // delivers nothing unless the changed flag is set.
                    setChanged();
                    notifyObservers();
                }
            };

    public final int mNewPrivateTabTitleRes;
    public final int mViewPrivateTabsTitleRes;
    public final int mViewTabsTitleRes;
    public final int mIconRes;
    public final Runnable mToggleAction;
    public TabModelSelector mTabModelSelector;

    public TogglePrivateBrowsingLeftPanelItem(
            Runnable toggleAction, int newPrivateTabTitleRes, int viewPrivateTabsTitleRes,
            int viewTabsTitleRes, int iconRes, TabModelSelector tabModelSelector) {
        ParentMonitoringService service = ParentMonitoringService.getInstance();
        // The hasObserver check keeps the same field from being added twice; since the field is
        // per instance, each new item adds its own observer.
        if (!service.mObservers.hasObserver(mParentMonitoringServiceObserver)) {
            service.mObservers.addObserver(mParentMonitoringServiceObserver);
        }
        this.mToggleAction = toggleAction;
        this.mNewPrivateTabTitleRes = newPrivateTabTitleRes;
        this.mViewPrivateTabsTitleRes = viewPrivateTabsTitleRes;
        this.mViewTabsTitleRes = viewTabsTitleRes;
        this.mIconRes = iconRes;
        this.mTabModelSelector = tabModelSelector;
        // The selector must be non-null, as it is dereferenced here and in executeAction and
        // getTitleRes.
        mTabModelSelector.addObserver(mTabModelSelectorObserver);
    }

    public int getIconRes() {
        return mIconRes;
    }

    public boolean isAllowed() {
        return !ParentMonitoringService.getInstance().mParentMonitoringEnabled;
    }

    @Override
    public boolean executeAction() {
        // The metric name is chosen from the state before the toggle runs: with incognito
        // selected, the close-private-tabs action's simple class name is logged, otherwise the
        // enter-private-browsing one.
        SessionMetrics.getInstance().onCoreViewAction(ActionSource.LeftPanel,
                mTabModelSelector.isIncognitoSelected()
                        ? CloseIncognitoTabsAction.class.getSimpleName()
                        : EnterPrivateBrowsingAction.class.getSimpleName());
        mToggleAction.run();
        return true;
    }

    @Override
    public int getTitleRes() {
        final boolean hasIncognitoTab = SlateTabModelSelector.hasIncognitoTabs(mTabModelSelector);
        final boolean isCurrentModelIncognito = mTabModelSelector.getCurrentModel().isIncognito();

        // Being in the incognito model wins over having incognito tabs; e.g. the normal model with
        // one incognito tab gives the view-private-tabs title, and with none it gives the
        // new-private-tab title.
        if (isCurrentModelIncognito) {
            return this.mViewTabsTitleRes;
        }

        if (hasIncognitoTab) {
            return this.mViewPrivateTabsTitleRes;
        }

        return this.mNewPrivateTabTitleRes;
    }
}
