/*
 * Keeps at most one tab per instance. The first creation request builds the tab, publishes it
 * through mTab and adds it to the selector's model. Later createNewTab or createFrozenTab calls
 * reuse that tab and load a URL only when one is given. The incognito flag picks both the profile
 * and the model.
 */
package com.amazon.slate.shell.browser.tabmodel;

import android.content.Intent;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.profiles.ProfileProvider;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabDelegateFactory;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.chrome.browser.tabmodel.ChromeTabCreator;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.WindowAndroid;

/**
 * Written from its callers: the tab creator of a single-tab browser. It makes one tab (maybeInitTab) and
 * loads every later request, new or restored, into that same tab.
 */
public class SingleTabDelegate extends TabCreator {
    public final ChromeActivity mActivity;
    public final WindowAndroid mWindowAndroid;
    public final Supplier mTabDelegateFactorySupplier;
    public final OneshotSupplier mProfileProviderSupplier;
    /**
     * Selects both the off-the-record profile in getProfile and the incognito model in
     * maybeInitTab.
     */
    public final boolean mIncognito;
    public final TabModelSelectorSupplier mTabModelSelectorSupplier;
    public final ObservableSupplierImpl mCompositorViewHolderSupplier;
    /** The one tab, once made. */
    public final ObservableSupplierImpl<Tab> mTab = new ObservableSupplierImpl<>();

    public SingleTabDelegate(ChromeActivity activity, WindowAndroid windowAndroid, Supplier tabDelegateFactorySupplier,
            OneshotSupplier profileProviderSupplier, boolean incognito, TabModelSelectorSupplier tabModelSelectorSupplier,
            ObservableSupplierImpl compositorViewHolderSupplier) {
        mActivity = activity;
        mWindowAndroid = windowAndroid;
        mTabDelegateFactorySupplier = tabDelegateFactorySupplier;
        mProfileProviderSupplier = profileProviderSupplier;
        mIncognito = incognito;
        mTabModelSelectorSupplier = tabModelSelectorSupplier;
        mCompositorViewHolderSupplier = compositorViewHolderSupplier;
    }

    public Profile getProfile() {
        ProfileProvider provider = (ProfileProvider) mProfileProviderSupplier.get();
        // Falls back to the last used regular profile when the provider has not been supplied yet.
        Profile regular = provider == null ? ProfileManager.getLastUsedRegularProfile() : provider.getOriginalProfile();
        // The true argument asks for the primary off-the-record profile to be created if it does
        // not exist yet.
        return mIncognito ? regular.getPrimaryOtrProfile(true) : regular;
    }

    /** Makes the one tab (empty, selected) if it is not there yet. */
    public void maybeInitTab() {
        // Makes repeated calls no-ops, which lets createNewTab call this on every request.
        if (mTab.get() != null) {
            return;
        }
        // Takes the id from the shared static counter and advances it, so later tabs from that
        // counter get different ids.
        TabImpl tab = TabImpl.create(ChromeTabCreator.sNextTabId++, getProfile(), TabLaunchType.FROM_STARTUP);
        Object factory = mTabDelegateFactorySupplier == null ? null : mTabDelegateFactorySupplier.get();
        // An empty TabDelegateFactory is used when no supplier is given or the supplier yields
        // another type.
        tab.updateAttachment(mWindowAndroid,
                factory instanceof TabDelegateFactory ? (TabDelegateFactory) factory : new TabDelegateFactory() {});
        tab.initialize(null, null, null, null, null, tab.mDelegateFactory, false, null, true);
        mTab.set(tab);
        // If no selector is supplied yet, the tab is kept only here; later calls return at the
        // guard, so it is never added to a model.
        TabModel model = mTabModelSelectorSupplier.get() == null ? null
                : mTabModelSelectorSupplier.get().getModel(mIncognito);
        if (model != null) {
            model.addTab(tab, 0, TabLaunchType.FROM_STARTUP, 0);
        }
    }

    @Override
    public Tab createNewTab(LoadUrlParams loadUrlParams, String title, int type, Tab parent, int position,
            Intent intent, boolean isBackgroundTab) {
        maybeInitTab();
        Tab tab = mTab.get();
        // Null params return the tab unchanged; title, type, parent, position, intent and the
        // background flag are ignored.
        if (loadUrlParams != null) {
            tab.loadUrl(loadUrlParams);
        }
        return tab;
    }

    @Override
    public Tab createFrozenTab(TabState state, int id, boolean isIncognito, int index) {
        // The saved id, incognito flag and index are ignored; a missing state or URL passes null
        // params.
        return createNewTab(state == null || state.url == null ? null : new LoadUrlParams(state.url),
                TabLaunchType.FROM_RESTORE, null);
    }
}
