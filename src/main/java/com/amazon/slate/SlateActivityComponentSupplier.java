/*
 * Supplies one of several activity components, chosen by classId each time get() runs: the
 * snackbar manager (0), the integer 0 (1), whether overview mode is on (2), a new tab delegate
 * factory (3), a price-drop notification manager for the tab model profile (4), or, for any other
 * id, the whole collections UI wired together and returned as its pane. Ids 3, 4 and the default
 * build new objects on every call, so repeated calls give distinct instances, and the default path
 * inflates the gallery layout again. The default path calls into the activity's event bus and
 * layout manager, so both must be set before it runs.
 */
package com.amazon.slate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.collections.detail.CollectionsDetail;
import com.amazon.components.collections.detail.DetailSectionAdapter;
import com.amazon.components.collections.events.CollectablePageClickedEvent$CollectablePageClickListener;
import com.amazon.components.collections.events.CollectablePageMovedEvent$CollectablePageMovedListener;
import com.amazon.components.collections.events.CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener;
import com.amazon.components.collections.events.CollectionDeletedEvent$CollectionDeletedListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.events.UserCreatedCollectionCreatedEvent$CollectionCreatedListener;
import com.amazon.components.collections.gallery.CollectionsGallery;
import com.amazon.components.collections.gallery.CollectionsGallerySettingsClickListener;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.utils.ToastManager;
import com.amazon.slate.browser.tab.SlateTabDelegateFactory;
import com.amazon.slate.collections.CollectionsFirstRunTutorial;
import com.amazon.slate.collections.CollectionsPane;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.amazon.slate.collections.SlateCollectionsGalleryPresenter;
import com.amazon.slate.collections.SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener;
import com.amazon.slate.collections.SlateTabManagerDelegate;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.tutorial.Tutorial;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.Optional;

import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ChromeTabbedActivity$$ExternalSyntheticLambda50;
import org.chromium.chrome.browser.hub.HubLayout;
import org.chromium.chrome.browser.price_tracking.PriceDropNotificationManagerImpl;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabbed_mode.TabbedRootUiCoordinator;

/**
 * The same class serves as both a Supplier and a Tab callback, so one instance can be handed to
 * APIs expecting either.
 */
public final class SlateActivityComponentSupplier implements Supplier, org.chromium.base.Callback<org.chromium.chrome.browser.tab.Tab> {
    /**
     * Also handed to the tab delegate factory as the callback run when a tab's web contents are
     * initialized. The shrunk tree kept no body for that use; the tab needs nothing more here.
     */
    @Override
    public final void onResult(org.chromium.chrome.browser.tab.Tab tab) {}

    /**
     * Only read by get(). Every branch either calls into this activity or reads its fields at call
     * time, not at construction.
     */
    public final SlateActivity activity;
    /**
     * Picks the branch of get(). It is fixed at construction, so each kind of component needs its
     * own instance.
     */
    public final int classId;

    public SlateActivityComponentSupplier(SlateActivity slateActivity, int i) {
        this.classId = i;
        this.activity = slateActivity;
    }

    @Override
    public final Object get() {
        int i = this.classId;
        SlateActivity slateActivity = this.activity;
        switch (i) {
            case 0:
                return slateActivity.getSnackbarManager();
            case 1:
                slateActivity.getClass();
                // Id 1 always yields a boxed integer 0, whatever the activity state.
                return 0;
            case 2:
                // Overview mode is read at call time, so each get() reflects the current state
                // rather than a cached value.
                return Boolean.valueOf(slateActivity.isInOverviewMode());
            case 3:
                WeakReference weakReference = SlateActivity.sLastStartedInstance;
                SlateActivity slateActivity2 = this.activity;
                // Each call builds a new factory. It is given lazy suppliers of the same style: a
                // SlateActivityComponentSupplier with id 0 for the snackbar manager, and a
                // SlateActivityValueSupplier with id 1 that returns the toolbar manager's toolbar.
                // The root UI coordinator is cast, so this branch requires it to be a
                // SlateTabbedRootUiCoordinator, and a SlateActivityRunnable with id 7 wraps it.
                // The activity itself is passed in two of the argument positions.
                return new SlateTabDelegateFactory(slateActivity2,
                        slateActivity2.mRootUiCoordinator.getAppBrowserControlsVisibilityDelegate(), slateActivity2.mShareDelegateSupplier, slateActivity2.mRootUiCoordinator.mEphemeralTabCoordinatorSupplier, new SlateActivityRunnable(
                        ((TabbedRootUiCoordinator) (SlateTabbedRootUiCoordinator) slateActivity2.mRootUiCoordinator), 7), slateActivity2.mRootUiCoordinator.mBottomSheetController, slateActivity2,
                        slateActivity2.getBrowserControlsManager(),
                        slateActivity2.getBrowserControlsManager().mHtmlApiHandler, slateActivity2,
                        slateActivity2.mTabModelSelectorSupplier,
                        slateActivity2.mCompositorViewHolderSupplier,
                        slateActivity2.mModalDialogManagerSupplier,
                        new SlateActivityComponentSupplier(slateActivity2, 0),
                        slateActivity2.getBrowserControlsManager(),
                        slateActivity2.mActivityTabProvider,
                        slateActivity2.mLifecycleDispatcher,
                        slateActivity2.mWindowAndroid,
                        slateActivity2.mJankTracker,
                        new SlateActivityValueSupplier(1,
                                slateActivity2.mRootUiCoordinator.mToolbarManager),
                        slateActivity2.mTabContentManagerSupplier,
                        slateActivity2.mRootUiCoordinator.mToolbarManager.mTabStripHeightSupplier,
                        new OneshotSupplierImpl(), slateActivity2.mEdgeToEdgeControllerSupplier,
                        slateActivity2.mStartupMetricsTracker);
            case 4:
                // The profile is read when get() runs, so the manager is bound to whatever profile
                // the tab model reports at that moment.
                Profile profile = slateActivity.mTabModelProfileSupplier.get();
                return new PriceDropNotificationManagerImpl(profile);
            default:
                WeakReference weakReference2 = SlateActivity.sLastStartedInstance;
                // Inflates the collections gallery layout into the coordinator view (attachToRoot
                // is true). This happens ahead of the R.id.collections_gallery lookup further
                // down.
                LayoutInflater.from(slateActivity).inflate(R.layout.collections_gallery, (CoordinatorLayout) slateActivity.findViewById(R.id.coordinator), true);
                // Takes the supplier's current value directly, without waiting for it to be set.
                TabContentManager tabContentManager = (TabContentManager) slateActivity.mTabContentManagerSupplier.mObject;
                EventBus eventBus = slateActivity.mEventBus;
                // One tab manager delegate is shared by the detail adapter, both presenters and
                // the event bus, so all of them act on the same tab model selector.
                SlateTabManagerDelegate slateTabManagerDelegate = new SlateTabManagerDelegate(slateActivity.mTabModelSelector, eventBus);
                // Kept in cls because the detail presenter registers for collection-deleted events
                // with the same key further down.
                Class<CollectionDeletedEvent$CollectionDeletedListener> cls = CollectionDeletedEvent$CollectionDeletedListener.class;
                eventBus.register(cls, slateTabManagerDelegate);
                RecyclerView.RecycledViewPool recyclerView$RecycledViewPool = new RecyclerView.RecycledViewPool();

                // A fresh recycled view pool is created on each call and handed only to this
                // adapter.
                DetailSectionAdapter detailSectionAdapter = new DetailSectionAdapter(eventBus, recyclerView$RecycledViewPool, tabContentManager, slateTabManagerDelegate);
                ToastManager toastManager = ToastManager.getInstance(slateActivity);

                CollectionsDetail collectionsDetail = new CollectionsDetail(detailSectionAdapter, toastManager);

                FragmentManager supportFragmentManager = slateActivity.getSupportFragmentManager();

                SlateCollectionsDetailPresenter slateCollectionsDetailPresenter = new SlateCollectionsDetailPresenter(collectionsDetail, slateActivity, supportFragmentManager, slateTabManagerDelegate);
                // The flag is set on a shared enum constant, so the moving-tabs tutorial is
                // suppressed for every later reader, not only for this pane.
                Tutorial.COLLECTIONS_MOVING_TABS.mDoNotShow = true;

                CollectionsManager collectionsManager = slateCollectionsDetailPresenter.mCollectionsManager;

                Optional tutorialObserver = Optional.of(slateCollectionsDetailPresenter);
                DetailSectionAdapter detailSectionAdapter2 = slateCollectionsDetailPresenter.mCollectionsDetail.mDetailSectionAdapter;
                detailSectionAdapter2.getClass();
                // The detail presenter observes tutorial events from the adapter that belongs to
                // its own detail view, not from the adapter built above.
                detailSectionAdapter2.mCollectionsDetailTutorialObserver = tutorialObserver;

                // The collections manager may be absent. In that case detail section updates get
                // no listener, and the rest of the wiring still proceeds.
                if (collectionsManager != null) {
                    collectionsManager.mDetailSectionsUpdateListener = Optional.ofNullable(slateCollectionsDetailPresenter);
                }
                // The detail presenter registers for five event types, and the pane and gallery
                // presenter register for their own sets below. A page click, for example,
                // therefore reaches the detail presenter, the pane and the gallery presenter.
                eventBus.register(UserCreatedCollectionCreatedEvent$CollectionCreatedListener.class, slateCollectionsDetailPresenter);
                eventBus.register(CollectablePageClickedEvent$CollectablePageClickListener.class, slateCollectionsDetailPresenter);
                eventBus.register(CollectablePageMovedEvent$CollectablePageMovedListener.class, slateCollectionsDetailPresenter);
                eventBus.register(CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener.class, slateCollectionsDetailPresenter);
                eventBus.register(cls, slateCollectionsDetailPresenter);
                // Links the detail view back to its presenter and routes item clicks to that
                // presenter, completing the two-way wiring.
                collectionsDetail.mCollectionsDetailPresenter = slateCollectionsDetailPresenter;
                collectionsDetail.mDetailSectionAdapter.mDetailItemClickListener = slateCollectionsDetailPresenter;
                CollectionsGallery collectionsGallery = new CollectionsGallery(slateActivity.findViewById(R.id.collections_gallery));

                // The settings button gets a listener bound to this gallery instance.
                collectionsGallery.mSettingsButton.setOnClickListener(new CollectionsGallerySettingsClickListener(collectionsGallery));

                ChromeTabbedActivity$$ExternalSyntheticLambda50 chromeTabbedActivity$$ExternalSyntheticLambda50 = new ChromeTabbedActivity$$ExternalSyntheticLambda50(slateActivity);
                HubLayout hubLayout = (HubLayout) slateActivity.mLayoutManager.getLayoutForType(2);

                // The pane is built from the activity, the ChromeTabbedActivity lambda and the
                // gallery. It is the only object handed back to the caller.
                CollectionsPane collectionsPane = new CollectionsPane(slateActivity, chromeTabbedActivity$$ExternalSyntheticLambda50, collectionsGallery);

                eventBus.register(CollectablePageClickedEvent$CollectablePageClickListener.class, collectionsPane);
                // The pane observes changes through its own weblab handler delegate and is also
                // registered for page clicks on the event bus.
                collectionsPane.mCollectionsWeblabHandlerDelegate.mWeblabObservers.addObserver(collectionsPane);
                // Sets the pane's initial reference button state from the collections policy's
                // UI-enabled flag at this moment.
                collectionsPane.updateReferenceButtonDataSupplier(CollectionsPolicy$LazyHolder.INSTANCE.isUiEnabled());
                SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter = new SlateCollectionsGalleryPresenter(collectionsGallery, slateCollectionsDetailPresenter, slateActivity, slateTabManagerDelegate, slateActivity.mEventBus);

                // The first-run tutorial is built on the root view of the gallery container.
                // Listener id 0 goes to the positive button and id 1 to the demo video.
                ViewGroup viewGroup2 = (ViewGroup) slateCollectionsGalleryPresenter.mCollectionsGallery.mCollectionsGalleryContainer.getRootView();
                SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener positiveButtonListener = new SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener(slateCollectionsGalleryPresenter, 0);
                SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener demoVideoListener = new SlateCollectionsGalleryPresenter$FirstRunTutorialClickListener(slateCollectionsGalleryPresenter, 1);
                slateCollectionsGalleryPresenter.mTutorialView = Optional.of(new CollectionsFirstRunTutorial(viewGroup2, positiveButtonListener, demoVideoListener));

                eventBus.register(UserCreatedCollectionCreatedEvent$CollectionCreatedListener.class, slateCollectionsGalleryPresenter);
                eventBus.register(CollectablePageMovedEvent$CollectablePageMovedListener.class, slateCollectionsGalleryPresenter);
                eventBus.register(CollectionDeletedEvent$CollectionDeletedListener.class, slateCollectionsGalleryPresenter);
                eventBus.register(CollectablePageClickedEvent$CollectablePageClickListener.class, slateCollectionsGalleryPresenter);
                eventBus.register(CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener.class, slateCollectionsGalleryPresenter);
                // These three assignments cross-link the views: gallery item clicks go to the
                // detail presenter, and detail view state changes come back to the gallery
                // presenter.
                collectionsGallery.mCollectionsGalleryPresenter = slateCollectionsGalleryPresenter;
                collectionsGallery.mGalleryItemClickHandler = slateCollectionsDetailPresenter;
                slateCollectionsDetailPresenter.mDetailViewStateListener = slateCollectionsGalleryPresenter;

                return collectionsPane;

        }
    }
}
