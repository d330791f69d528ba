// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.ChromeTabCreator: builds a tab
// through TabImpl's creator hook, attaches it to the activity's window, initialises it (which loads its URL)
// and adds it to its model.
package org.chromium.chrome.browser.tabmodel;

import android.content.Intent;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileProvider;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabDelegateFactory;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.WindowAndroid;

public class ChromeTabCreator extends TabCreator {
    /**
     * Tab ids come from this static counter, shared by every creator. Each new tab takes the next
     * value. createFrozenTab raises the counter past each restored id, so restoring id 7 while it
     * is 3 makes the next new tab 8. Chromium hands out tab ids through its TabIdManager instead.
     */
    public static int sNextTabId;

    public final ChromeTabbedActivity mActivity;
    public final WindowAndroid mNativeWindow;
    public final Supplier mTabDelegateFactorySupplier;
    public final OneshotSupplier mProfileProviderSupplier;
    public final boolean mIncognito;
    public final AsyncTabParamsManagerImpl mAsyncTabParamsManager;
    public final TabModelSelectorSupplier mTabModelSelectorSupplier;
    public final ObservableSupplierImpl mCompositorViewHolderSupplier;
    public TabModel mTabModel;
    public TabModelOrderControllerImpl mOrderController;

    public ChromeTabCreator(ChromeTabbedActivity activity, WindowAndroid nativeWindow,
            Supplier tabDelegateFactorySupplier, OneshotSupplier profileProviderSupplier, boolean incognito,
            AsyncTabParamsManagerImpl asyncTabParamsManager, TabModelSelectorSupplier tabModelSelectorSupplier,
            ObservableSupplierImpl compositorViewHolderSupplier) {
        mActivity = activity;
        mNativeWindow = nativeWindow;
        mTabDelegateFactorySupplier = tabDelegateFactorySupplier;
        mProfileProviderSupplier = profileProviderSupplier;
        mIncognito = incognito;
        mAsyncTabParamsManager = asyncTabParamsManager;
        mTabModelSelectorSupplier = tabModelSelectorSupplier;
        mCompositorViewHolderSupplier = compositorViewHolderSupplier;
    }

    /** Called for each tab this creator sets up, before its first load; the browser adds its observers. */
    public void attachObservers(Tab tab) {}

    public Profile getProfile() {
        ProfileProvider provider = (ProfileProvider) mProfileProviderSupplier.get();
        if (provider == null) {
            return mIncognito ? org.chromium.chrome.browser.profiles.ProfileManager.getLastUsedRegularProfile()
                    .getPrimaryOtrProfile(true) : org.chromium.chrome.browser.profiles.ProfileManager
                    .getLastUsedRegularProfile();
        }
        return mIncognito ? provider.getOffTheRecordProfile(true) : provider.getOriginalProfile();
    }

    public TabDelegateFactory createDefaultTabDelegateFactory() {
        Object factory = mTabDelegateFactorySupplier == null ? null : mTabDelegateFactorySupplier.get();
        return factory instanceof TabDelegateFactory ? (TabDelegateFactory) factory : new TabDelegateFactory() {};
    }

    public TabImpl buildTab(int type, Tab parent) {
        TabImpl tab = TabImpl.create(sNextTabId++, getProfile(), type);
        tab.updateAttachment(mNativeWindow, createDefaultTabDelegateFactory());
        if (parent != null) {
            tab.mParentId = parent.getId();
        }
        attachObservers(tab);
        return tab;
    }

    @Override
    public Tab createNewTab(LoadUrlParams loadUrlParams, String title, int type, Tab parent, int position,
            Intent intent, boolean isBackgroundTab) {
        TabImpl tab = buildTab(type, parent);
        boolean selected = !isBackgroundTab
                && (mOrderController == null || mOrderController.willOpenInForeground(type, mIncognito));
        tab.initialize(parent, null, loadUrlParams, title, null, tab.mDelegateFactory, !selected, null, true);
        if (mTabModel != null) {
            mTabModel.addTab(tab, position, type, 0);
        }
        return tab;
    }

    @Override
    public Tab createFrozenTab(TabState state, int id, boolean isIncognito, int index) {
        sNextTabId = Math.max(sNextTabId, id + 1);
        TabImpl tab = TabImpl.create(id, getProfile(), TabLaunchType.FROM_RESTORE);
        tab.updateAttachment(mNativeWindow, createDefaultTabDelegateFactory());
        attachObservers(tab);
        tab.initialize(null, null, null, null, null, tab.mDelegateFactory, true, state, false);
        if (mTabModel != null) {
            mTabModel.addTab(tab, index, TabLaunchType.FROM_RESTORE, 1);
        }
        return tab;
    }

    // The older engine's ways to open a tab, by its older launch types.

    public Tab createNewTab(LoadUrlParams loadUrlParams, TabModel.TabLaunchType type, Tab parent) {
        return createNewTab(loadUrlParams, type.value, parent);
    }

    public Tab launchUrl(String url, TabModel.TabLaunchType type) {
        return launchUrl(url, type.value);
    }

    public Tab launchUrl(String url, TabModel.TabLaunchType type, Intent intent, long intentTimestamp) {
        return createNewTab(new LoadUrlParams(url), type.value, null, intent);
    }

    /**
     * Opens a URL that another app asked for: in the tab that app opened before, unless a new tab is
     * forced or there is none.
     */
    public Tab launchUrlFromExternalApp(String url, String referer, String headers, String appId,
            boolean forceNewTab, Intent intent, long intentTimestamp) {
        if (!forceNewTab && appId != null && mTabModel != null) {
            for (int i = 0; i < mTabModel.getCount(); i++) {
                Tab tab = mTabModel.getTabAt(i);
                if (tab instanceof TabImpl && appId.equals(((TabImpl) tab).mAppId)) {
                    tab.loadUrl(new LoadUrlParams(url));
                    mTabModel.setIndex(i, TabModel.TabSelectionType.FROM_USER);
                    return tab;
                }
            }
        }
        return createNewTab(new LoadUrlParams(url), appId, TabLaunchType.FROM_EXTERNAL_APP, null,
                TabModel.INVALID_TAB_INDEX, intent, false);
    }
}
