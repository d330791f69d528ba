/*
 * Runs one of several deferred jobs chosen by the integer classId fixed at construction, casting
 * the stored target to SlateActivity for ids 0 to 6 and to TabbedRootUiCoordinator for any other
 * id. Each of cases 1 to 6 first checks that the activity is not finishing or destroyed and
 * otherwise returns without doing anything. Most jobs wire the activity into static singletons,
 * static flags and observer lists, guarded by null or presence checks so a second run reuses what
 * the first created. Case 5 creates the token manager that case 3 reads, and it creates the weblab
 * controller whose update state case 1 checks. Implementing Callback<Tab> as well as Runnable lets
 * one instance go to APIs expecting either, and onResult only forwards to run().
 */
package com.amazon.slate;

import J.N;

import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.components.ad_provider.AdProvider;
import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.category.AutoCategoryManager;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$1;
import com.amazon.components.collections.manager.CollectionsManager$2;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.GetOpenCollectionPageCountOperation;
import com.amazon.components.collections.model.storage.SyncTabOperation;
import com.amazon.components.collections.utils.CollectionsOperationExecutorAdapter;
import com.amazon.components.collections.utils.OperationRunnable;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.slate.backup.BackupBookmarkModelObserver;
import com.amazon.slate.backup.BackupMetricsReporter;
import com.amazon.slate.backup.BackupMetricsReporter$1;
import com.amazon.slate.backup.PreferencesBackupObserver$KeyValueStoreBackupObserver;
import com.amazon.slate.backup.PreferencesBackupObserver$1;
import com.amazon.slate.blueshade.BlueShadeUtils;
import com.amazon.slate.blueshade.BlueShadeUtils$1;
import com.amazon.slate.browser.BingPtagCodes;
import com.amazon.slate.browser.DIALDeviceDiscoveryService;
import com.amazon.slate.browser.DIALDeviceDiscoveryService$DiscoverySetupTask;
import com.amazon.slate.browser.bookmark.BookmarkCountRecorder;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.browser.startpage.DeferrableStartPage;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.collections.CollectionAuthenticationDelegateHandler;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer;
import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$1;
import com.amazon.slate.intent.LibraryCardUpdater;
import com.amazon.slate.jni.ConfigurationRetriever;
import com.amazon.slate.last_known_state.AppMetadataProvider;
import com.amazon.slate.last_known_state.ExperimentsConfigurationUpdater;
import com.amazon.slate.last_known_state.LastKnownStateRecorder;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.ChromeMetrics;
import com.amazon.slate.metrics.MemoryMetrics;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.PreferencesMetrics;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider;
import com.amazon.slate.mostvisited.TabletMostVisitedProvider$Builder;
import com.amazon.slate.partnerbookmarks.AmazonBookmarkProvider;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkController;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkController$1;
import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.policy.SilkPinnedShortcutsExperimentPolicy$LazyHolder;
import com.amazon.slate.readinglist.ReadingListCountObserver;
import com.amazon.slate.settings.SlatePrefServiceBridge;
import com.amazon.slate.settings.privacy.SlateGeneralPersonalizationSettings$PushOptInTask;
import com.amazon.slate.settings.privacy.SlateGeneralPersonalizationSettings$1;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettingsWeblabHandler;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettingsWeblabHandler$ControllerReadyObserver;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettingsWeblabHandler$LazyHolder;
import com.amazon.slate.sidepanel.LeftPanel;
import com.amazon.slate.sidepanel.LeftPanelDrawerListener;
import com.amazon.slate.sidepanel.LeftPanelRecommendationsController;
import com.amazon.slate.sidepanel.MoreLikeThisExperimentPolicy;
import com.amazon.slate.utils.DCheckWrapper;
import com.amazon.slate.versioning.VersioningHelper;
import com.amazon.slate.weblab.WeblabClientProvider;
import com.amazon.slate.weblab.WeblabController;
import com.amazon.slate.weblab.WeblabController$1;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.chromium.base.Callback;
import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.AsyncTask;
import org.chromium.base.task.AsyncTask$$ExternalSyntheticLambda1;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.SerialExecutor;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.read_later.ReadLaterIphController;
import org.chromium.chrome.browser.read_later.ReadLaterIphController$$ExternalSyntheticLambda0;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabbed_mode.TabbedRootUiCoordinator;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;
import org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker;
import org.chromium.chrome.browser.user_education.IphCommandBuilder;
import org.chromium.components.prefs.PrefService;
import org.chromium.components.search_engines.TemplateUrlService;

/**
 * Runs one of several deferred tasks for SlateActivity or TabbedRootUiCoordinator, selected by classId.
 */
public final class SlateActivityRunnable implements Runnable, Callback<Tab> {
    /**
     * Static, so it outlives any single activity; case 5 sets it and this class never resets it.
     */
    private static boolean sMoonlightObserverRegistered;
    /**
     * Picks the branch in run(); it must agree with the runtime type of target, or the cast in
     * that branch throws ClassCastException.
     */
    public final int classId;
    /**
     * Declared as AppMenuBlocker, but run() does not call it through that type; each branch casts
     * it to the concrete class its classId expects.
     */
    public final AppMenuBlocker target;

    /** Also handed over as a tab callback (after native start-up): the tab is not needed. */
    @Override
    public final void onResult(Tab tab) {
        run();
    }

    /**
     * Neither argument is checked here, so a target that does not match its id only fails when
     * run() reaches the cast.
     */
    public SlateActivityRunnable(AppMenuBlocker target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.classId;
        Object target = this.target;
        // Ids 0 to 6 expect a SlateActivity target, and any other id, including negative ones,
        // falls to the default branch.
        switch (i) {
            // Finishes the activity and removes its task without the finishing-or-destroyed check
            // that the other activity cases make.
            case 0:
                ((SlateActivity) target).finishAndRemoveTask();
                return;
            case 1:
                SlateActivity slateActivity = (SlateActivity) target;
                WeakReference weakReference = SlateActivity.sLastStartedInstance;
                // A finishing or destroyed activity is not registered with the weblab handler, so
                // no observer list keeps a reference to it.
                if (!slateActivity.isActivityFinishingOrDestroyed()) {
                    SlatePrivacyOptOutSettingsWeblabHandler slatePrivacyOptOutSettingsWeblabHandler = SlatePrivacyOptOutSettingsWeblabHandler$LazyHolder.INSTANCE;
                    // The activity joins the handler's observer list before the ready observer is
                    // created or fired.
                    slatePrivacyOptOutSettingsWeblabHandler.mObservers.addObserver(slateActivity);
                    SlatePrivacyOptOutSettingsWeblabHandler$ControllerReadyObserver weblabObserver = new SlatePrivacyOptOutSettingsWeblabHandler$ControllerReadyObserver(slatePrivacyOptOutSettingsWeblabHandler);
                    // An absent controller counts as not updated, so the observer then waits in
                    // the static WeblabController.sObservers list; a controller that has already
                    // updated has onControllerReady called at once on this thread.
                    if (WeblabController.sWeblabControllerOptional.isPresent() ? WeblabController.sWeblabControllerOptional.get().mHasUpdated : false) {
                        weblabObserver.onControllerReady();
                        return;
                    } else {
                        WeblabController.sObservers.addObserver(weblabObserver);
                        return;
                    }
                }
                return;
            case 2:
                SlateActivity slateActivity2 = (SlateActivity) target;
                WeakReference weakReference2 = SlateActivity.sLastStartedInstance;
                if (!slateActivity2.isActivityFinishingOrDestroyed()) {
                    // The reporter is created only when the "PtagReportingV2" treatment is "On"
                    // and no instance exists, so a repeated run leaves the first instance in
                    // place.
                    if (Experiments.isTreatment("PtagReportingV2", "On") && BingPtagCodes.LazyHolder.sInstance == null) {
                        MetricReporter withPrefixes = MetricReporter.withPrefixes("BingSearchReporting.PtagCode");
                        BingPtagCodes.LazyHolder.sInstance = new BingPtagCodes(slateActivity2, withPrefixes, new DCheckWrapper());
                        // Emits a count of 1 named "Initialized" only on the run that creates the
                        // instance.
                        withPrefixes.emitMetric(1, "Initialized");
                        return;
                    }
                    return;
                }
                return;
            case 3:
                SlateActivity slateActivity3 = (SlateActivity) target;
                // The bus is read before the finishing check; it is later given to both the
                // CollectionsManager and the batch categorizer.
                final EventBus eventBus = slateActivity3.mEventBus;
                if (!slateActivity3.isActivityFinishingOrDestroyed()) {
                    CollectionsPolicy collectionsPolicy = CollectionsPolicy$LazyHolder.INSTANCE;
                    collectionsPolicy.getClass();
                    // Logs all three gating values before they are tested, so a skipped
                    // categorization can be traced from the log alone.
                    StringBuilder sb = new StringBuilder();
                    sb.append("SlateActivity.DeferredStartupHandler");
                    sb.append("\n\tisCategorizationExperimentEnabled:");
                    sb.append(CollectionsPolicy.isCategorizationExperimentEnabled());
                    sb.append("\n\tisOptedIntoDataSharingForProductImprovement:");
                    sb.append(CollectionsPolicy.isOptedIntoDataSharingForProductImprovement());
                    sb.append("\n\tisDeviceRegistered: ");
                    sb.append(slateActivity3.isDeviceRegistered());
                    Log.i("cr_Collections", sb.toString());
                    // All three conditions must be true; if any is false this case ends after the
                    // log line.
                    if (CollectionsPolicy.isCategorizationExperimentEnabled() && CollectionsPolicy.isOptedIntoDataSharingForProductImprovement() && slateActivity3.isDeviceRegistered()) {
                        SlateTabletTabModelSelector slateTabletTabModelSelector = (SlateTabletTabModelSelector) slateActivity3.mTabModelSelector;
                        if (slateTabletTabModelSelector != null) {
                            // Counts only the regular tab model (getModel(false)); with zero tabs
                            // no page-count query is queued.
                            final int count = slateTabletTabModelSelector.getModel(false).getCount();
                            if (count != 0) {
                                final CollectionsManager collectionsManager = CollectionsManager.getInstance(slateActivity3);
                                // Holds the tab count for the callback that later receives the
                                // open collection page count.
                                SlateActivityIntHolder countCallback = new SlateActivityIntHolder(count);
                                final CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
                                final CollectionsManager$1 openPageCountCallback = new CollectionsManager$1(1, countCallback);
                                CollectionsOperationExecutorAdapter collectionsOperationExecutorAdapter = collectionsRepo.mOperationExecutorAdapter;
                                final GetOpenCollectionPageCountOperation getOpenCollectionPageCountOperation = new GetOpenCollectionPageCountOperation(collectionsRepo.mCollectionsDatabase.collectionPageDao());
                                // The count query is queued on the repo's operation executor and
                                // OperationRunnable delivers its result to the callback, so this
                                // method goes on without waiting for it.
                                collectionsOperationExecutorAdapter.mOperationExecutor.execute(new OperationRunnable(collectionsOperationExecutorAdapter, getOpenCollectionPageCountOperation, openPageCountCallback));
                            }
                        }
                        SlateActivity.logCollectionsUiStatus("SlateActivity.DeferredStartupHandler");
                        CollectionsManager collectionsManager2 = CollectionsManager.getInstance(slateActivity3);
                        // The event bus is set only once; a later run logs a warning and keeps the
                        // first bus, while Optional.ofNullable leaves a null bus absent so a later
                        // run can still set one.
                        if (collectionsManager2.mEventBusOptional.isPresent()) {
                            Log.w("cr_CollectionsManager", "EventBus is already set.");
                        } else {
                            collectionsManager2.mEventBusOptional = Optional.ofNullable(eventBus);
                        }
                        // The auto-category manager can only be built after case 5 has assigned
                        // mSlateTokenManager; once built it is kept and not replaced.
                        if (slateActivity3.mSlateTokenManager != null) {
                            CollectionAuthenticationDelegateHandler collectionAuthenticationDelegateHandler = new CollectionAuthenticationDelegateHandler(slateActivity3, slateActivity3.mSlateTokenManager);
                            if (collectionsManager2.mAutoCategoryManager == null) {
                                collectionsManager2.mAutoCategoryManager = new AutoCategoryManager(collectionAuthenticationDelegateHandler);
                            }
                        }
                        Log.i("cr_Collections", "SlateActivity.DeferredStartupHandler\n\tAuto Category Manager and Collections Manager initialized during app start, triggering batch categorization");
                        final CollectionsBatchTabsCategorizer collectionsBatchTabsCategorizer = new CollectionsBatchTabsCategorizer(slateActivity3, collectionsManager2, eventBus);
                        SlateActivityBatchCompletionListener categorizationCallback = new SlateActivityBatchCompletionListener();
                        // Tab sync is throttled by the time stored under
                        // "LastTouchedCollectionsSync", read as 0 when the key was never written.
                        long currentTimeMillis = System.currentTimeMillis();
                        KeyValueStoreManager keyValueStoreManager = collectionsBatchTabsCategorizer.mKeyValueStoreManager;
                        long readLong = keyValueStoreManager.readLong(0L, "LastTouchedCollectionsSync");
                        // Default cooldown is 18,000,000 ms, that is 5 hours; remote config
                        // "CooldownDelta" can override it, and a value that is not a number is
                        // logged and the default kept because the assignment never happens.
                        long cooldownDelta = 18000000;
                        try {
                            cooldownDelta = Long.parseLong(collectionsBatchTabsCategorizer.mTabletConfigManager.getSetting("CooldownDelta", String.valueOf(18000000L)));
                        } catch (NumberFormatException e) {
                            Log.e("cr_CollectionsBatchTabsCategorizer", "Exception while fetching the cooldown delta from remote config", e);
                        }
                        // Example: with the last sync at 1,000,000,000 ms and the default
                        // cooldown, sync runs again only once the clock passes 1,018,000,000 ms; a
                        // never-written key (0) lets the first run through.
                        if (readLong + cooldownDelta < currentTimeMillis) {
                            CollectionsPolicy collectionsPolicy2 = CollectionsPolicy$LazyHolder.INSTANCE;
                            boolean readBoolean = collectionsPolicy2.mKeyValueStoreManager.readBoolean("collectionsFirstRunBatchCategorizationCompleted", false);
                            // Sync needs the first-run categorization flag to be true, read from
                            // the policy's store, or a retry count, read from the categorizer's
                            // store, above 5, so a count of 6 is the first to pass without the
                            // flag.
                            if (readBoolean || keyValueStoreManager.readInt("collectionsFirstRunBatchCategorizationNumRetryAttempts", 0) > 5) {
                                ArrayList normalTabs = collectionsBatchTabsCategorizer.getNormalTabs();
                                CollectionsManager collectionsManager3 = collectionsBatchTabsCategorizer.mCollectionsManager;
                                ImmutableList copyOf = ImmutableList.copyOf(normalTabs);
                                CollectionsBatchTabsCategorizer$1 categorizerCallback = new CollectionsBatchTabsCategorizer$1(collectionsBatchTabsCategorizer, categorizationCallback);
                                long nanoTime = System.nanoTime();
                                collectionsManager3.getClass();
                                // An empty list of normal tabs skips the database write, but the
                                // timestamp below is still written, so the cooldown restarts
                                // either way.
                                if (!copyOf.isEmpty()) {
                                    final CollectionsRepo collectionsRepo2 = collectionsManager3.mCollectionsRepo;
                                    // The completion callback carries the nanoTime start value and
                                    // the categorizer callback into the sync result.
                                    CollectionsManager$2 syncTabsCallback = new CollectionsManager$2(collectionsManager3, categorizerCallback, nanoTime);
                                    CollectionsOperationExecutorAdapter collectionsOperationExecutorAdapter2 = collectionsRepo2.mOperationExecutorAdapter;
                                    final SyncTabOperation syncTabOperation = new SyncTabOperation(collectionsRepo2.mCollectionsDatabase.collectionPageDao(), copyOf);
                                    collectionsOperationExecutorAdapter2.mOperationExecutor.execute(new OperationRunnable(collectionsOperationExecutorAdapter2, syncTabOperation, syncTabsCallback));
                                }
                                // The timestamp is written when the sync is queued, not when it
                                // finishes, so a sync that fails still waits out the full
                                // cooldown.
                                keyValueStoreManager.writeLong(System.currentTimeMillis(), "LastTouchedCollectionsSync");
                            } else {
                                Log.i("cr_Collections", "CollectionsBatchTabsCategorizer.syncCollectionsTabs - skipped as first run batch categorization has not completed and has not reached maximum retry attempts.");
                            }
                        } else {
                            Log.i("cr_Collections", "CollectionsBatchTabsCategorizer.syncCollectionsTabs - skipping since cooldown has not expired.");
                        }
                        // First-run batch categorization is requested whether or not the sync
                        // above ran, with a new listener separate from the one wrapped for the
                        // sync.
                        collectionsBatchTabsCategorizer.triggerBatchCategorization("FirstRun", new SlateActivityBatchCompletionListener());
                        return;
                    }
                    return;
                }
                return;
            case 4:
                SlateActivity slateActivity4 = (SlateActivity) target;
                WeakReference weakReference3 = SlateActivity.sLastStartedInstance;
                if (!slateActivity4.isActivityFinishingOrDestroyed()) {
                    // Forces LeftPanel class initialization.
                    DrawerLayout drawerLayout = (DrawerLayout) slateActivity4.findViewById(R.id.drawer_layout);
                    MoreLikeThisExperimentPolicy moreLikeThisExperimentPolicy = MoreLikeThisExperimentPolicy.getInstance();
                    moreLikeThisExperimentPolicy.getClass();
                    boolean isMoreLikeThisExperimentEnabled = MoreLikeThisExperimentPolicy.isMoreLikeThisExperimentEnabled();
                    // With the experiment off, both drawers are locked closed so the panel cannot
                    // be swiped open, though the panel is still inflated and attached below.
                    if (!isMoreLikeThisExperimentEnabled && drawerLayout != null) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                    }
                    SlateApplicationState.checkState("LeftPanel.setUp", 5);
                    SlateTabletTabModelSelector slateTabletTabModelSelector2 = (SlateTabletTabModelSelector) slateActivity4.mTabModelSelector;
                    // Inflated with attachToRoot false and then added by addView, so the drawer
                    // layout receives it as a direct child.
                    LeftPanel leftPanel = (LeftPanel) LayoutInflater.from(slateActivity4).inflate(R.layout.left_panel, drawerLayout, false);
                    drawerLayout.addView(leftPanel);
                    // The drawer listener is created once per panel and reused, so a second lookup
                    // does not create a new one.
                    if (leftPanel.mDrawerListener == null) {
                        leftPanel.mDrawerListener = new LeftPanelDrawerListener(leftPanel);
                    }
                    LeftPanelDrawerListener drawerListener = leftPanel.mDrawerListener;
                    drawerLayout.addDrawerListener(drawerListener);
                    drawerLayout.setScrimColor(slateActivity4.getColor(R.color.left_panel_scrim));
                    drawerLayout.invalidate();
                    // Closing the drawers right after adding the panel leaves the new panel hidden
                    // at start.
                    drawerLayout.closeDrawers();
                    Tab currentTab = slateTabletTabModelSelector2.getCurrentTab();
                    MoreLikeThisExperimentPolicy.getInstance().getClass();
                    // The experiment is checked again, and the recommendations controller is given
                    // the current tab only when the panel has one.
                    if (MoreLikeThisExperimentPolicy.isMoreLikeThisExperimentEnabled()) {
                        LeftPanelRecommendationsController leftPanelRecommendationsController = leftPanel.mRecommendationsController;
                        if (leftPanelRecommendationsController != null) {
                            leftPanelRecommendationsController.initializeSearchController(currentTab);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                SlateActivity slateActivity5 = (SlateActivity) target;
                WeakReference weakReference4 = SlateActivity.sLastStartedInstance;
                if (!slateActivity5.isActivityFinishingOrDestroyed()) {
                    // Main deferred start-up; a call off the UI thread is reported through DCheck,
                    // but the work still runs.
                    Log.i("cr_SlateActivity", "onDeferredStartupInternal");
                    if (!ThreadUtils.runningOnUiThread()) {
                        DCheck.logException();
                    }
                    SlateApplicationState.checkState("SlateActivity.onDeferredStartupInternal", 4, 3);
                    SlateTabletTabModelSelector slateTabletTabModelSelector3 = (SlateTabletTabModelSelector) slateActivity5.mTabModelSelector;
                    slateTabletTabModelSelector3.getClass();
                    slateTabletTabModelSelector3.mTabThumbnailCachingDisabled = N.MoEwny3a();
                    // Default bookmarks are set up only when a Chromium bookmark model exists; its
                    // providers run now if the native model is loaded, otherwise they wait in
                    // mPendingProviders while an observer wrapping the controller is added to the
                    // model.
                    if (slateActivity5.mChromiumBookmarkModel != null) {
                        SlateApplicationState.checkState("SlateActivity.loadChromiumDefaultBookmarks", 6);
                        BookmarkModel bookmarkModel = slateActivity5.mChromiumBookmarkModel;
                        DefaultBookmarkController defaultBookmarkController = new DefaultBookmarkController(bookmarkModel);
                        List asList = Arrays.asList(new AmazonBookmarkProvider(slateActivity5.getSlateMapClient(), slateActivity5.mChromiumBookmarkModel));
                        if (bookmarkModel.mIsNativeBookmarkModelLoaded) {
                            defaultBookmarkController.initProviders(asList);
                        } else {
                            defaultBookmarkController.mPendingProviders.addAll(asList);
                            bookmarkModel.addObserver(new DefaultBookmarkController$1(defaultBookmarkController));
                        }
                    }
                    // The bridge is fetched once and kept; DCheck.isNotNull reports a null bridge,
                    // and the null check that follows still guards the calls.
                    if (slateActivity5.mReadingListBridge == null) {
                        slateActivity5.mReadingListBridge = ReadingListBridge.get();
                    }
                    ReadingListCountObserver readingListCountObserver = new ReadingListCountObserver(slateActivity5.mReadingListBridge);
                    DCheck.isNotNull(slateActivity5.mReadingListBridge);
                    ReadingListBridge readingListBridge = slateActivity5.mReadingListBridge;
                    if (readingListBridge != null) {
                        // Depending on this check, the count observer is told at once that the
                        // model is loaded, or it is added to the bridge's observers to wait.
                        if (N.MQrbuO3M(readingListBridge.mNativeBridge, readingListBridge)) {
                            readingListCountObserver.onReadingListModelLoaded(true);
                        } else {
                            readingListBridge.mObservers.add(readingListCountObserver);
                        }
                    }
                    PinnedSitesProvider initializedProvider = PinnedSitesProvider.getInitializedProvider();
                    slateActivity5.mPinnedSitesProvider = initializedProvider;
                    if (slateActivity5.mLibraryCardUpdater == null) {
                        slateActivity5.mLibraryCardUpdater = LibraryCardUpdater.create(slateActivity5);
                    }
                    LibraryCardUpdater libraryCardUpdater = slateActivity5.mLibraryCardUpdater;
                    // The updater is registered before the readiness check, so a change after that
                    // check still reaches it, and a provider that is already ready gets
                    // onPinnedChanged right away.
                    initializedProvider.mObservers.addObserver(libraryCardUpdater);
                    if (initializedProvider.isReadyToUse()) {
                        libraryCardUpdater.onPinnedChanged();
                    }
                    // The profile callback is created and stored once, so a repeated run does not
                    // add a second observer to the profile supplier.
                    if (slateActivity5.mProfileCallback == null) {
                        SlateActivityResultCallback profileCallback = new SlateActivityResultCallback(slateActivity5, 2);
                        slateActivity5.mProfileCallback = profileCallback;
                        slateActivity5.mTabModelProfileSupplier.addObserver(profileCallback, 3);
                    }
                    if (slateActivity5.mMostVisitedProvider == null) {
                        slateActivity5.mMostVisitedProvider = new TabletMostVisitedProvider(new TabletMostVisitedProvider$Builder());
                    }
                    TabletMostVisitedProvider tabletMostVisitedProvider = slateActivity5.mMostVisitedProvider;
                    if (slateActivity5.mLibraryCardUpdater == null) {
                        slateActivity5.mLibraryCardUpdater = LibraryCardUpdater.create(slateActivity5);
                    }
                    // The same library-card updater observes both the pinned sites and the
                    // most-visited provider, and it is attached before init() so the first results
                    // reach it.
                    tabletMostVisitedProvider.addObserver(slateActivity5.mLibraryCardUpdater);
                    slateActivity5.mMostVisitedProvider.init();
                    // A new token manager is created and assigned on every run, replacing any
                    // earlier one; case 3 reads this field.
                    slateActivity5.mSlateTokenManager = new SlateTokenManager(new TokenManagement(slateActivity5));
                    ExperimentFetcher experimentFetcher = ExperimentFetcher.getInstance();
                    // The flag is set before the refresh so the fetcher updates with native marked
                    // as initialized.
                    experimentFetcher.mIsNativeInitialized = true;
                    experimentFetcher.updateCurrentExperimentsInternal();
                    ConfigurationRetriever.sIsNativeInitialized = true;
                    SlateNativeStartPage.sIsNativeInitialized = true;
                    ObserverList observerList = SlateNativeStartPage.sPendingStartPages;
                    // Start pages created before native start-up waited in sPendingStartPages;
                    // each now gets deferredInit, and the list is then cleared and nulled, so a
                    // second run skips this loop.
                    if (observerList != null) {
                        ObserverList$ObserverListIterator observerListIterator = new ObserverList$ObserverListIterator(observerList);
                        while (observerListIterator.hasNext()) {
                            ((DeferrableStartPage) observerListIterator.next()).deferredInit();
                        }
                        SlateNativeStartPage.sPendingStartPages.clear();
                        SlateNativeStartPage.sPendingStartPages = null;
                    }
                    // The country-code fetch is attempted right after the flag is set.
                    ChromeMetrics.sIsNativeInitialized = true;
                    ChromeMetrics.fetchCountryCodeIfReady();
                    BookmarkBridge bookmarkBridge = slateActivity5.mChromiumBookmarkModel;
                    if (bookmarkBridge != null) {
                        bookmarkBridge.addObserver(new BackupBookmarkModelObserver(slateActivity5));
                    }
                    // One BackupManager is wrapped by both the key-value store observer and the
                    // search engine observer.
                    BackupManager backupManager = new BackupManager(slateActivity5);
                    KeyValueStoreManager keyValueStoreManager3 = KeyValueStoreManager$LazyHolder.INSTANCE;
                    TemplateUrlService templateUrlService = (TemplateUrlService) N.MSnR7M2J(ProfileManager.getLastUsedRegularProfile());
                    PreferencesBackupObserver$KeyValueStoreBackupObserver storeObserver = new PreferencesBackupObserver$KeyValueStoreBackupObserver(backupManager);
                    keyValueStoreManager3.mSelector.getPrimaryStore().addObserver(storeObserver);
                    templateUrlService.addObserver(new PreferencesBackupObserver$1(backupManager));
                    ChromiumBookmarkModelAdapter chromiumBookmarkModelAdapter = slateActivity5.mBookmarkModel;
                    Unit unit = Unit.NONE;
                    SlateApplicationState.checkState("CommonMetricsHelper.reportOnStartupMetrics", 6);
                    PreferencesMetrics preferencesMetrics = PreferencesMetrics.sINSTANCE;
                    preferencesMetrics.getClass();
                    NativeMetrics newInstance = Metrics.newInstance("Preferences");
                    // Adds a count of 1 named "pref:<key>:<value>" for each key in mPrefsToReport;
                    // a key outside the five cases keeps "missing", so a key "Foo" reports
                    // "pref:Foo:missing".
                    Iterator entries = preferencesMetrics.mPrefsToReport.entrySet().iterator();
                    while (entries.hasNext()) {
                        String key = (String) ((Map.Entry) entries.next()).getKey();
                        PrefService prefService = SlatePrefServiceBridge.getPrefService();
                        String value = "missing";
                        Profile lastUsedRegularProfile = ProfileManager.getLastUsedRegularProfile();
                        // A null key throws NullPointerException here, before the switch.
                        key.getClass();
                        switch (key) {
                            case "SavePasswords":
                                value = String.valueOf(N.MzIXnlkD(prefService.mNativePrefServiceAndroid, "credentials_enable_service"));
                                break;
                            case "SafeBrowsing":
                                value = String.valueOf(N.MzIXnlkD(prefService.mNativePrefServiceAndroid, "safebrowsing.enabled"));
                                break;
                            case "Popups":
                                value = String.valueOf(N.MJSt3Ocq(lastUsedRegularProfile, 3));
                                break;
                            case "Javascript":
                                value = String.valueOf(N.MJSt3Ocq(lastUsedRegularProfile, 2));
                                break;
                            case "Cookies":
                                value = String.valueOf(N.MJSt3Ocq(lastUsedRegularProfile, 0));
                                break;
                        }
                        newInstance.addCount("pref:" + key + ":" + value, 1.0d, unit);
                    }
                    // The five named cases are the only keys given a real value; the batch is sent
                    // once, after the loop.
                    newInstance.close();
                    PreferencesMetrics.sINSTANCE.getClass();
                    PreferencesMetrics.reportSearchEngineMetric();
                    // Bookmark counts are recorded through the adapter's load callback, and only
                    // when the adapter is set.
                    if (chromiumBookmarkModelAdapter != null) {
                        chromiumBookmarkModelAdapter.load(new BookmarkCountRecorder(chromiumBookmarkModelAdapter, MetricReporter.withPrefixes("Bookmark")));
                    }
                    MemoryMetrics memoryMetrics = new MemoryMetrics();
                    memoryMetrics.mActivity = slateActivity5;
                    // MemoryMetrics keeps the activity and goes into a static observer list, so
                    // the activity stays reachable from it.
                    TabletSlateApplication.sMemoryStateObservers.addObserver(memoryMetrics);
                    Intent intent = slateActivity5.getIntent();
                    // Example: a launch intent with action "android.intent.action.MAIN" records 1;
                    // any other action, or a null intent, records 0.
                    int isHomeScreen = "android.intent.action.MAIN".equals(intent == null ? null : intent.getAction()) ? 1 : 0;
                    NativeMetrics newInstance2 = Metrics.newInstance("BrowserStart");
                    newInstance2.addCount("IsHomeScreen", isHomeScreen, unit);
                    newInstance2.close();
                    slateActivity5.getApplicationContext();
                    BackupMetricsReporter backupMetricsReporter = new BackupMetricsReporter();
                    // Backup metrics are gathered on the thread pool rather than the UI thread.
                    new BackupMetricsReporter$1(backupMetricsReporter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    SlateApplicationDataLogger.recordEMAsForMetric("SilkSessionStart");
                    // Night-mode reporting needs both FireOsUtilities checks to pass.
                    if (FireOsUtilities.isOnAmazonDevice() && FireOsUtilities.isVersionOrLater(3)) {
                        BlueShadeUtils blueShadeUtils = new BlueShadeUtils();
                        ContentResolver contentResolver = slateActivity5.getApplicationContext().getContentResolver();
                        boolean nightModeEnabled = false;
                        // A missing "moonlight_on" setting makes getInt throw
                        // SettingNotFoundException; the catch keeps the value false, so the metric
                        // records 0.
                        try {
                            if (Settings.Secure.getInt(contentResolver, "moonlight_on") == 1) {
                                nightModeEnabled = true;
                            }
                        } catch (Throwable unused) {
                        }
                        NativeMetrics newInstance3 = Metrics.newInstance("nightmode");
                        newInstance3.addCount("isEnabled", nightModeEnabled ? 1.0d : 0.0d, Unit.NONE);
                        newInstance3.close();
                        // The observer is registered once per process, for the exact URI only
                        // (notifyForDescendants false), and is never unregistered here.
                        if (!sMoonlightObserverRegistered) {
                            sMoonlightObserverRegistered = true;
                            BlueShadeUtils$1 moonlightObserver = new BlueShadeUtils$1(blueShadeUtils, new Handler(), contentResolver);
                            contentResolver.registerContentObserver(Settings.Secure.getUriFor("moonlight_on"), false, moonlightObserver);
                        }
                    }
                    // Tells the platform the activity is fully drawn once the start-up work above
                    // has been queued.
                    slateActivity5.reportFullyDrawn();
                    boolean generalPersonalizationOptIn = keyValueStoreManager3.readBoolean("GeneralPersonalizationOptIn", false);
                    // The current opt-in value is pushed on the UI thread, and the observer added
                    // next follows later changes to the primary store.
                    ThreadUtils.runOnUiThread(new SlateGeneralPersonalizationSettings$PushOptInTask(generalPersonalizationOptIn));
                    SlateGeneralPersonalizationSettings$1 personalizationObserver = new SlateGeneralPersonalizationSettings$1();
                    keyValueStoreManager3.mSelector.getPrimaryStore().addObserver(personalizationObserver);
                    // Universal search counts as enabled when either of the two experiment
                    // treatments is active.
                    boolean universalSearchEnabled = Experiments.isTreatment("SearchBarSuperExperiment", "USearchEnabled") || Experiments.isTreatment("BingUniversalSearchUserAgent", "On");
                    ThreadUtils.runOnUiThread(new SlateActivityPrefRunnable(universalSearchEnabled));
                    // The weblab controller needs a MAP account manager, and it is created at most
                    // once under sWeblabControllerLock; its fetch task runs on the serial
                    // executor, and its update state is what case 1 checks.
                    if (FireOsUtilities.isOnAmazonDevice()) {
                        SlateMapClient slateMapClient = slateActivity5.getSlateMapClient();
                        SlateMAPAccountManager sMAPAccountManager = slateMapClient == null ? null : slateMapClient.getSlateMAPAccountManager();
                        if (sMAPAccountManager != null) {
                            String valueOf = String.valueOf(VersioningHelper.getOwnPackageInfo(slateActivity5.getApplicationContext()).versionCode);
                            String buildVersion = WeblabController.BUILD_VERSION;
                            WeblabClientProvider weblabClientProvider = new WeblabClientProvider();
                            SerialExecutor serialExecutor = AsyncTask.SERIAL_EXECUTOR;
                            synchronized (WeblabController.sWeblabControllerLock) {
                                if (!WeblabController.sWeblabControllerOptional.isPresent()) {
                                    WeblabController.sWeblabControllerOptional = Optional.of(new WeblabController(serialExecutor));
                                    WeblabController weblabController = WeblabController.sWeblabControllerOptional.get();
                                    weblabController.getClass();
                                    new WeblabController$1(weblabController, sMAPAccountManager, weblabClientProvider).executeOnExecutor(weblabController.mExecutor);
                                }
                            }
                        }
                    }
                    Profile lastUsedRegularProfile2 = ProfileManager.getLastUsedRegularProfile();
                    N.MM1KTgoi(lastUsedRegularProfile2, 5, false);
                    N.MM1KTgoi(lastUsedRegularProfile2, 21, false);
                    // A second UI-thread check guards the KMS and discovery setup that follows.
                    if (!ThreadUtils.runningOnUiThread()) {
                        DCheck.logException();
                    }
                    // KMS is initialized only while no fetch time has been recorded
                    // (mLastKMSFetchTime is 0).
                    if (slateActivity5.mLastKMSFetchTime == 0) {
                        slateActivity5.initializeKMS();
                    }
                    // The discovery service singleton is created once; the scheduled executor is
                    // stored and setup is posted only while the service has no client.
                    if (DIALDeviceDiscoveryService.sInstance == null) {
                        DIALDeviceDiscoveryService.sInstance = new DIALDeviceDiscoveryService();
                    }
                    DIALDeviceDiscoveryService dIALDeviceDiscoveryService = DIALDeviceDiscoveryService.sInstance;
                    AsyncTask$$ExternalSyntheticLambda1 threadPoolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
                    ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                    if (dIALDeviceDiscoveryService.mDIALClient == null) {
                        dIALDeviceDiscoveryService.mDeviceDiscoveryScheduledExecutor = scheduledExecutorService;
                        PostTask.postTask(1, new DIALDeviceDiscoveryService$DiscoverySetupTask(0, dIALDeviceDiscoveryService));
                    }
                    // -1 marks a key that was never written, so the current time is stored only
                    // the first time and an existing timestamp is kept.
                    if (keyValueStoreManager3.readLong(-1L, "lastKnownDataCleared") == -1) {
                        keyValueStoreManager3.writeLong(System.currentTimeMillis(), "lastKnownDataCleared");
                    }
                    // The recorder is built with the activity and not kept in a field here.
                    new LastKnownStateRecorder(slateActivity5);
                    AppMetadataProvider appMetadataProvider = slateActivity5.mAppMetadataProvider;
                    appMetadataProvider.getClass();
                    NativeMetrics newInstance4 = Metrics.newInstance("AppMetadataProvider");
                    // The metric is counted and the experiments updater added only while the
                    // provider still holds an activity; on any throw the metric is closed and the
                    // error rethrown, and on success it is closed below.
                    try {
                        if (appMetadataProvider.mActivity != null) {
                            newInstance4.addCount("onDeferredStartup", 1.0d, Unit.NONE);
                            appMetadataProvider.mStateUpdaters.add(ExperimentsConfigurationUpdater.build(appMetadataProvider, appMetadataProvider.mState));
                            appMetadataProvider.persistState();
                        }
                    } catch (Throwable th) {
                        try {
                            newInstance4.close();
                        } catch (Throwable th2) {
                        }
                        throw th;
                    }
                    newInstance4.close();
                    slateActivity5.getBrowserControlsManager().mHtmlApiHandler.addObserver(new SlateActivity$2());
                    // Pinned-shortcut support is stored in the policy singleton; it is false when
                    // the ShortcutManager service is unavailable.
                    ShortcutManager systemService = slateActivity5.getSystemService(ShortcutManager.class);
                    boolean isPinnedShortcutSupported = systemService != null && systemService.isRequestPinShortcutSupported();
                    SilkPinnedShortcutsExperimentPolicy$LazyHolder.INSTANCE.mIsPinnedShortcutSupported = isPinnedShortcutSupported;
                    return;
                }
                return;
            case 6:
                SlateActivity slateActivity6 = (SlateActivity) target;
                WeakReference weakReference5 = SlateActivity.sLastStartedInstance;
                if (!slateActivity6.isActivityFinishingOrDestroyed()) {
                    // The policy singleton is taken from its lazy holder only if not already set.
                    if (AdProviderExperimentPolicy.sInstance == null) {
                        AdProviderExperimentPolicy.sInstance = AdProviderExperimentPolicy$LazyHolder.INSTANCE;
                    }
                    AdProviderExperimentPolicy.sInstance.getClass();
                    // AdProvider is created once unless the "AdProvider" treatment is "Off", and
                    // the histogram records 1 only on the run that creates it.
                    if (!Experiments.isTreatment("AdProvider", "Off") && !AdProvider.isInitialized()) {
                        AdProvider.sInstance = new AdProvider(slateActivity6);
                        RecordHistogram.recordCount100Histogram(1, "AdProvider.Initialized");
                        return;
                    }
                    return;
                }
                return;
            default:
                // Default branch: builds the reading-list in-product help anchored to the toolbar
                // menu button, using the same string resource for both text arguments.
                ReadLaterIphController readLaterIphController = ((TabbedRootUiCoordinator) target).mReadLaterIphController;
                View view = readLaterIphController.mToolbarMenuButton;
                IphCommandBuilder iphCommandBuilder = new IphCommandBuilder(view.getContext().getResources(), "IPH_ReadLaterAppMenuBookmarkThisPage", R.string.reading_list_save_pages_for_later, R.string.reading_list_save_pages_for_later);
                iphCommandBuilder.mAnchorView = view;
                // Show and dismiss callbacks are two lambdas on the controller, created with
                // different integer arguments.
                iphCommandBuilder.mOnShowCallback = new ReadLaterIphController$$ExternalSyntheticLambda0(readLaterIphController, 2);
                iphCommandBuilder.mOnDismissCallback = new ReadLaterIphController$$ExternalSyntheticLambda0(readLaterIphController, 1);
                // The helper decides whether the request is shown; this branch only submits it.
                readLaterIphController.mUserEducationHelper.requestShowIph(iphCommandBuilder.build());
                return;
        }
    }
}
