// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.CustomTabActivity: a custom tab, one tab
// that loads the URL of the intent it was started with, under a slim toolbar (the engine's custom tab toolbar
// layout, custom_tabs_toolbar); it has no tab switcher and no omnibox. It also shows an info page by handing its
// URL to this browser in a view intent.
package org.chromium.chrome.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.ChromeTabCreator;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.ui.RootUiCoordinator;
import org.chromium.content_public.browser.LoadUrlParams;

public class CustomTabActivity extends ChromeActivity {
    public final CustomTabActivityTabProvider mTabProvider = new CustomTabActivityTabProvider();
    public final CustomTabMinimizationManagerHolder mMinimizationManagerHolder =
            new CustomTabMinimizationManagerHolder();

    public static void showInfoPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isCustomTab() {
        return true;
    }

    @Override
    public int getToolbarLayoutId() {
        return gen.base_module.R.layout.custom_tabs_toolbar;
    }

    /** The window's parts without the tabbed browser's toolbar manager: the custom tab's bar is its own. */
    @Override
    public RootUiCoordinator createRootUiCoordinator() {
        return new RootUiCoordinator(this, null, mShareDelegateSupplier, mActivityTabProvider, mWindowAndroid,
                mLifecycleDispatcher, mBrowserControlsManager, mEdgeToEdgeControllerSupplier,
                mModalDialogManagerSupplier, mTabCreatorManagerSupplier, mLayoutStateProviderSupplier,
                () -> false, mMultiInstanceManager);
    }

    /** The custom tab's one tab, on the regular profile, loading the intent's URL; its title shows in the bar. */
    @Override
    public void initializeState() {
        super.initializeState();
        TabImpl tab = TabImpl.create(ChromeTabCreator.sNextTabId++, ProfileManager.getLastUsedRegularProfile(),
                TabLaunchType.FROM_EXTERNAL_APP);
        tab.updateAttachment(mWindowAndroid, null);
        mTabProvider.mTab = tab;
        TextView title = (TextView) findViewById(gen.base_module.R.id.title_bar);
        tab.addObserver(new EmptyTabObserver() {
            @Override
            public void onTitleUpdated(TabImpl updated) {
                title.setText(updated.getTitle());
            }
        });
        tab.initialize(null, null, new LoadUrlParams(getIntent().getDataString(), 0), null, null, false, null,
                false);
        if (mCompositorViewHolder != null) {
            mCompositorViewHolder.setTab(tab);
        }
    }

    @Override
    public Tab getActivityTab() {
        return mTabProvider.mTab;
    }

    @Override
    public TabCreator getTabCreator(boolean incognito) {
        return null;
    }

    @Override
    public void onDestroyInternal() {
        super.onDestroyInternal();
        if (mTabProvider.mTab != null) {
            ((TabImpl) mTabProvider.mTab).destroy();
        }
    }
}
