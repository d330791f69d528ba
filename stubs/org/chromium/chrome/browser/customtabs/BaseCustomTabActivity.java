// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.BaseCustomTabActivity: a custom tab,
// a window with one tab that opens the intent's page, a small toolbar and a menu, and that closes back to the
// app that opened it. It keeps which custom tabs (or installed web apps) run, for CustomTabLocator; a web app's
// id is the web app id extra of its intent.
package org.chromium.chrome.browser.customtabs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.app.tabmodel.AsyncTabParamsManagerSingleton;
import org.chromium.chrome.browser.browserservices.intents.BrowserServicesIntentDataProvider;
import org.chromium.chrome.browser.browserservices.ui.controller.Verifier;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabDelegateFactory;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.chrome.browser.tabmodel.ChromeTabCreator;
import org.chromium.chrome.browser.tabmodel.NextTabPolicy;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl;
import org.chromium.chrome.browser.ui.RootUiCoordinator;
import org.chromium.components.browser_ui.util.motion.MotionEventInfo;
import org.chromium.content_public.browser.LoadUrlParams;

/**
 * Runs a custom tab as a one-tab window: start-up reads the intent's data and session binder
 * before the base start-up, one creator serves both regular and incognito, and initializeState
 * loads the intent's URL through it. Running activities are held by weak reference in sRunning,
 * added in onCreate and removed, with any cleared entries, in onDestroy.
 */
public abstract class BaseCustomTabActivity extends ChromeActivity {
    public static final List<WeakReference<BaseCustomTabActivity>> sRunning = new CopyOnWriteArrayList<>();
    public final CustomTabActivityTabProvider mTabProvider = new CustomTabActivityTabProvider();
    public final CustomTabsConnection mConnection = CustomTabsConnection.getInstance();
    public final Verifier mVerifier = new Verifier();
    public Object mSession;
    public BrowserServicesIntentDataProvider mIntentDataProvider;
    public CustomTabActivityNavigationController mNavigationController;
    public BaseCustomTabRootUiCoordinator mBaseCustomTabRootUiCoordinator;

    @Override
    public void performPreInflationStartup() {
        mIntentDataProvider = buildIntentDataProvider(getIntent());
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        mSession = extras == null ? null : extras.getBinder(BrowserServicesIntentDataProvider.EXTRA_SESSION);
        mNavigationController = new CustomTabActivityNavigationController(this);
        super.performPreInflationStartup();
    }

    /** What the intent asks for; an installed web app reads its own extras. */
    public BrowserServicesIntentDataProvider buildIntentDataProvider(Intent intent) {
        return new BrowserServicesIntentDataProvider(intent);
    }

    @Override
    public RootUiCoordinator createRootUiCoordinator() {
        mBaseCustomTabRootUiCoordinator = new BaseCustomTabRootUiCoordinator(this);
        return mBaseCustomTabRootUiCoordinator;
    }

    /** One model with one tab: the custom tab's creator makes it and loads each page into it. */
    @Override
    public void createTabModels() {
        NextTabPolicy.NextTabPolicySupplier nextTabPolicy = () -> NextTabPolicy.HIERARCHICAL;
        mTabModelSelector = new TabModelSelectorImpl(this, getModalDialogManager(), mProfileProviderSupplier, this,
                nextTabPolicy, AsyncTabParamsManagerSingleton.INSTANCE, false, 2);
        // Only while mTabProvider has no tab does this build, attach and add one; later calls load
        // into that tab and ignore type, parent, position and background. A frozen tab gets back
        // only its URL, as a restore launch.
        TabCreator creator = new TabCreator() {
            @Override
            public Tab createNewTab(LoadUrlParams loadUrlParams, String title, int type, Tab parent, int position,
                    Intent intent, boolean isBackgroundTab) {
                Tab tab = mTabProvider.mTab;
                if (tab == null) {
                    TabImpl created = TabImpl.create(ChromeTabCreator.sNextTabId++,
                            mProfileProviderSupplier.get().getOriginalProfile(), type);
                    created.updateAttachment(mWindowAndroid, new TabDelegateFactory() {});
                    created.initialize(null, null, loadUrlParams, null, null, created.mDelegateFactory, false, null, true);
                    getTabModelSelector().getModel(false).addTab(created, 0, type, 0);
                    mTabProvider.mTab = created;
                    return created;
                }
                if (loadUrlParams != null) {
                    tab.loadUrl(loadUrlParams);
                }
                return tab;
            }

            @Override
            public Tab createFrozenTab(TabState state, int id, boolean isIncognito, int index) {
                return createNewTab(new LoadUrlParams(state.url), TabLaunchType.FROM_RESTORE, null);
            }
        };
        mTabCreators = Pair.create(creator, creator);
        mTabModelSelectorSupplier.set(mTabModelSelector);
    }

    @Override
    public void initializeCompositor() {
        super.initializeCompositor();
        getTabModelSelector().onNativeLibraryReady(mTabContentManager);
        mActivityTabProvider.setTabModelSelector(mTabModelSelector);
    }

    /** Opens the intent's page in the custom tab. */
    @Override
    public void initializeState() {
        super.initializeState();
        String url = mIntentDataProvider.getUrlToLoad();
        if (url != null) {
            getTabCreator(false).createNewTab(new LoadUrlParams(url), TabLaunchType.FROM_EXTERNAL_APP, null);
        }
    }

    @Override
    public TabModelSelectorImpl getTabModelSelector() {
        return (TabModelSelectorImpl) mTabModelSelector;
    }

    @Override
    public boolean isCustomTab() {
        return true;
    }

    public Verifier getVerifier() {
        return mVerifier;
    }

    public boolean onMenuOrKeyboardAction(int id, boolean fromMenu, MotionEventInfo touchInfo) {
        return super.onMenuOrKeyboardAction(id, fromMenu, (Object) touchInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sRunning.add(new WeakReference<>(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        sRunning.removeIf(running -> running.get() == null || running.get() == this);
        super.onDestroy();
    }

    public String getWebappId() {
        return getIntent().getStringExtra("org.chromium.chrome.browser.webapp_id");
    }
}
