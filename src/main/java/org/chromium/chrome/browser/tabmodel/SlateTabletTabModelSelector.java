/*
 * Tablet tab model selector. It replaces the models given to initialize with its own
 * SlateTabModelImpl and IncognitoTabModelImpl, and attaches a BingSearchStatePersister to both.
 * destroy shuts that persister down. Once the native library is ready, it reads an optional
 * space-separated allowed-urls switch into mAllowedUrls and registers a selector observer. It then
 * points each tab creator at its matching model and the shared order controller. That linking only
 * happens for creators that initialize has already set, so initialize is expected to run first.
 */
package org.chromium.chrome.browser.tabmodel;

import android.util.Log;

import com.amazon.minerva.client.thirdparty.transport.LogLineHelper;
import com.amazon.slate.SlateApplicationState;
import com.amazon.slate.browser.BingSearchStateAccessor;
import com.amazon.slate.browser.BingSearchStateIOHandler;
import com.amazon.slate.browser.BingSearchStatePersister;
import com.amazon.slate.browser.BingSearchStatePersisterObserver;
import com.amazon.slate.metrics.MetricReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.chromium.base.CommandLine;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.task.AsyncTask;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.app.tabmodel.AsyncTabParamsManagerSingleton;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.profiles.ProfileProvider;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.ui.modaldialog.ModalDialogManager;
import org.chromium.url.GURL;

public final class SlateTabletTabModelSelector extends TabModelSelectorImpl {
    /**
     * Filled from the allowed-urls switch in onNativeLibraryReady; stays empty when the switch is
     * absent.
     */
    public final ArrayList mAllowedUrls;
    /**
     * Built in the constructor with its own sequenced task runner, linked to both models in
     * initialize, and shut down in destroy.
     */
    public final BingSearchStatePersister mBingSearchStatePersister;
    public IncognitoTabModelImpl mIncognitoModel;
    public ChromeTabCreator mIncognitoTabCreator;
    public SlateTabModelImpl mNormalModel;
    public ChromeTabCreator mRegularTabCreator;
    public final OneshotSupplier mProfileProviderSupplier;
    /**
     * When true, cacheTabBitmap passes null to the superclass instead of the tab.
     */
    public boolean mTabThumbnailCachingDisabled;
    /**
     * The second activity argument; initialize asks it for the regular and incognito tab creators.
     */
    public final ChromeTabbedActivity mTabCreatorManager;

    /**
     * The second activity is handed to super after the profile supplier and also kept as
     * mTabCreatorManager. The same supplier later yields the ProfileProvider for the incognito
     * model.
     */
    public SlateTabletTabModelSelector(
            ChromeTabbedActivity chromeTabbedActivity,
            ChromeTabbedActivity chromeTabbedActivity2,
            ModalDialogManager modalDialogManager,
            OneshotSupplier oneshotSupplier,
            NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier) {
        // The fixed true and 0 passed to super are not otherwise used in this class.
        super(
                chromeTabbedActivity,
                modalDialogManager,
                oneshotSupplier,
                chromeTabbedActivity2,
                nextTabPolicySupplier,
                AsyncTabParamsManagerSingleton.INSTANCE,
                true,
                0);
        this.mAllowedUrls = new ArrayList(0);
        this.mBingSearchStatePersister =
                new BingSearchStatePersister(
                        new BingSearchStateIOHandler(),
                        new BingSearchStateAccessor(),
                        MetricReporter.withPrefixes("BingSearchState"),
                        PostTask.createSequencedTaskRunner(5));
        this.mTabCreatorManager = chromeTabbedActivity2;
        this.mProfileProviderSupplier = oneshotSupplier;
    }

    @Override
    public final void cacheTabBitmap(Tab tab) {
        // Bitmap caching is switched off by handing null to the superclass rather than skipping
        // the call.
        super.cacheTabBitmap(this.mTabThumbnailCachingDisabled ? null : tab);
    }

    @Override
    public final void destroy() {
        super.destroy();
        BingSearchStatePersister bingSearchStatePersister = this.mBingSearchStatePersister;
        // After super.destroy, the persister is flagged destroyed and both state collections are
        // cleared. A pending load task is cancelled with interruption, while a running save task
        // is cancelled without interruption, so it can finish its current run.
        bingSearchStatePersister.mDestroyed = true;
        bingSearchStatePersister.mNormalBingSearchStates.clear();
        bingSearchStatePersister.mIncognitoBingSearchStates.clear();
        AsyncTask asyncTask = bingSearchStatePersister.mLoadBingSearchStatesTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        AsyncTask asyncTask2 = bingSearchStatePersister.mSaveBingSearchStatesTask;
        if (asyncTask2 != null) {
            asyncTask2.cancel(false);
        }
    }

    @Override
    public final void initialize(
            TabModelImpl tabModelImpl,
            IncognitoTabModelInternal incognitoTabModelInternal,
            TabUngrouperFactory tabUngrouperFactory) {
        // The models passed in are destroyed at once and replaced by the two built below. Both
        // replacements take the tab creators as constructor arguments, so the creators are fetched
        // first.
        tabModelImpl.destroy();
        ((IncognitoTabModelImpl) incognitoTabModelInternal).destroy();
        TabCreatorManager tabCreatorManager = this.mTabCreatorManager;
        this.mRegularTabCreator = (ChromeTabCreator) tabCreatorManager.getTabCreator(false);
        this.mIncognitoTabCreator = (ChromeTabCreator) tabCreatorManager.getTabCreator(true);
        // Index 0 makes this remover fetch the regular group filter each time it is asked; index 1
        // below does the same for the incognito filter.
        PassthroughTabRemover passthroughTabRemover =
                new PassthroughTabRemover(new TabGroupModelFilterSupplier(this, 0));
        Profile lastUsedRegularProfile = ProfileManager.getLastUsedRegularProfile();
        ChromeTabCreator chromeTabCreator = this.mRegularTabCreator;
        ChromeTabCreator chromeTabCreator2 = this.mIncognitoTabCreator;
        TabContentManager tabContentManager = this.mTabContentManager;
        AsyncTabParamsManagerImpl asyncTabParamsManagerImpl =
                AsyncTabParamsManagerSingleton.INSTANCE;
        TabModelOrderControllerImpl tabModelOrderControllerImpl = this.mOrderController;
        NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier = this.mNextTabPolicySupplier;
        // The regular model uses the last used regular profile, activity type 0 and supportUndo
        // true. The incognito model instead takes its profile source from the ProfileProvider
        // supplier.
        this.mNormalModel =
                new SlateTabModelImpl(
                        lastUsedRegularProfile,
                        0,
                        chromeTabCreator,
                        chromeTabCreator2,
                        tabModelOrderControllerImpl,
                        tabContentManager,
                        nextTabPolicySupplier,
                        asyncTabParamsManagerImpl,
                        this,
                        passthroughTabRemover,
                        true,
                        false);
        PassthroughTabRemover passthroughTabRemover2 =
                new PassthroughTabRemover(new TabGroupModelFilterSupplier(this, 1));
        IncognitoTabModelImplCreator incognitoTabModelImplCreator =
                new IncognitoTabModelImplCreator(
                        (ProfileProvider) this.mProfileProviderSupplier.get(),
                        this.mRegularTabCreator,
                        this.mIncognitoTabCreator,
                        this.mOrderController,
                        this.mTabContentManager,
                        this.mNextTabPolicySupplier,
                        asyncTabParamsManagerImpl,
                        this.mActivityType,
                        this,
                        passthroughTabRemover2);
        IncognitoTabModelImpl incognitoTabModelImpl =
                new IncognitoTabModelImpl(incognitoTabModelImplCreator);
        this.mIncognitoModel = incognitoTabModelImpl;
        SlateTabModelImpl slateTabModelImpl = this.mNormalModel;
        BingSearchStatePersister bingSearchStatePersister = this.mBingSearchStatePersister;
        bingSearchStatePersister.getClass();
        // mNormalModel was just assigned, so this branch runs. One shared observer instance is
        // attached to both models, so the persister hears about changes in either.
        if (slateTabModelImpl != null) {
            bingSearchStatePersister.mNormalModel = slateTabModelImpl;
            bingSearchStatePersister.mIncognitoModel = incognitoTabModelImpl;
            BingSearchStatePersisterObserver bingSearchStatePersisterObserver =
                    new BingSearchStatePersisterObserver(bingSearchStatePersister);
            slateTabModelImpl.addObserver(bingSearchStatePersisterObserver);
            bingSearchStatePersister.mIncognitoModel.addObserver(bingSearchStatePersisterObserver);
        }
        // The persister's observer is already attached to both models when the superclass receives
        // them.
        super.initialize(slateTabModelImpl, incognitoTabModelImpl, tabUngrouperFactory);
        SlateApplicationState.sClassStates[0] = true;
    }

    @Override
    public final void onNativeLibraryReady(TabContentManager tabContentManager) {
        super.onNativeLibraryReady(tabContentManager);
        CommandLine commandLine = CommandLine.sInstance;
        // The value is split on single spaces, so "a b" yields two GURLs. Two adjacent spaces
        // produce an empty string, which is still added as a GURL, while trailing empty pieces are
        // dropped by split.
        if (commandLine.hasSwitch("allowed-urls")) {
            String switchValue = commandLine.getSwitchValue("allowed-urls");
            ArrayList allowedUrls = this.mAllowedUrls;
            if (switchValue != null) {
                for (String urlSpec : Arrays.asList(switchValue.split(" "))) {
                    allowedUrls.add(new GURL(urlSpec));
                }
            }
            // A switch with no value leaves the list empty and logs a warning. Otherwise the count
            // is logged, then each spec on its own line.
            if (allowedUrls.isEmpty()) {
                Log.w("cr_SlateTabModelSelBase", "Zero URLs found in --allowed-urls switch");
            } else {
                Log.i(
                        "cr_SlateTabModelSelBase",
                        "Restricting Silk to loading from " + allowedUrls.size() + " URL(s):");
                Iterator it = allowedUrls.iterator();
                while (it.hasNext()) {
                    LogLineHelper.log(
                            "  * ", ((GURL) it.next()).mSpec, "cr_SlateTabModelSelBase");
                }
            }
        }
        // A new SlateTabModelSelectorObserver is added on every call.
        addObserver(new SlateTabModelSelectorObserver(this));
        ChromeTabCreator chromeTabCreator = this.mRegularTabCreator;
        TabModelOrderControllerImpl tabModelOrderControllerImpl = this.mOrderController;
        // Each creator is linked to its model and the shared order controller. A creator that is
        // still null, because initialize has not run, is skipped.
        if (chromeTabCreator != null) {
            chromeTabCreator.mTabModel = this.mNormalModel;
            chromeTabCreator.mOrderController = tabModelOrderControllerImpl;
        }
        ChromeTabCreator chromeTabCreator2 = this.mIncognitoTabCreator;
        if (chromeTabCreator2 != null) {
            chromeTabCreator2.mTabModel = this.mIncognitoModel;
            chromeTabCreator2.mOrderController = tabModelOrderControllerImpl;
        }
    }
}
