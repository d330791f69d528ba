/*
 * Drives the collections gallery view. show and hide toggle the gallery container's visibility,
 * point the manager's single gallery update listener at this presenter or clear it, hide the
 * detail presenter and record a boolean shown histogram; show also starts a gallery fetch and
 * reloads the detail view's data. Every refresh goes through fetchGalleryItems, which posts a
 * FetchGalleryItemsRunnable on the repo's database executor with a GalleryItemDialogCallback
 * carrying a trigger string. The event listener methods only call fetchGalleryItems with their own
 * trigger name. Item clicks either open the create-collection dialog or ask the gallery's click
 * handler to load that collection.
 */
package com.amazon.components.collections.gallery;

import android.util.Log;

import android.view.View;


import com.amazon.components.collections.detail.CollectionsDetailPresenter$2;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$5;
import com.amazon.components.collections.events.CollectablePageClickedEvent$CollectablePageClickListener;
import com.amazon.components.collections.events.CollectablePageMovedEvent$CollectablePageMovedListener;
import com.amazon.components.collections.events.CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener;
import com.amazon.components.collections.events.CollectionDeletedEvent$CollectionDeletedListener;
import com.amazon.components.collections.events.EventListenerCasts;
import com.amazon.components.collections.events.CollectionsGalleryVisibilityChangedEvent$CollectionGalleryVisibilityChangedListener;
import com.amazon.components.collections.events.Event$EventListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.events.UserCreatedCollectionCreatedEvent$CollectionCreatedListener;
import com.amazon.components.collections.gallery.colorgradient.ColorGradientGenerator;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$FetchGalleryItemsCallback;
import com.amazon.components.collections.manager.CollectionsManager$8;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.GalleryItem;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.FetchGalleryItemsRunnable;
import com.amazon.components.collections.model.storage.FetchCollectionDataRunnable;
import com.amazon.components.collections.utils.CollectionsMetricUtils;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.components.collections.utils.ToastManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.amazon.slate.collections.SlateCollectionsGalleryPresenter;
import com.amazon.slate.collections.SlateTabManagerDelegate;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import java.util.Optional;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.base.metrics.RecordHistogram;

/**
 * Presenter for the collections gallery.
 */
public abstract class CollectionsGalleryPresenter
        implements CollectablePageClickedEvent$CollectablePageClickListener,
                CollectablePageMovedEvent$CollectablePageMovedListener,
                UserCreatedCollectionCreatedEvent$CollectionCreatedListener,
                CollectionDeletedEvent$CollectionDeletedListener,
                CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener,
                GalleryItemViewAdapter$GalleryItemClickListener,
                GalleryItemViewAdapter$CollectionsGalleryTutorialObserver {
    /**
     * String resource ids for toasts; CreateCollectionResultHandler shows the create failure one
     * with the collection title, and DeleteAllCollectionsResultHandler shows the delete-all ones
     * without a title.
     */
    public static final int CREATE_COLLECTION_SUCCESS_MSG_RES_ID =
            R.string.create_collection_success_toast_message;
    public static final int CREATE_COLLECTION_FAILURE_MSG_RES_ID =
            R.string.create_collection_failure_toast_message;
    public static final int DELETE_ALL_COLLECTIONS_SUCCESS_MSG_RES_ID =
            R.string.delete_all_collections_success_toast_message;
    public static final int DELETE_ALL_COLLECTIONS_FAILURE_MSG_RES_ID =
            R.string.delete_all_collections_failure_toast_message;

    // Whether the gallery is empty.
    public boolean mIsGalleryEmpty = true;

    // {@link CollectionsGallery} instance.
    public final CollectionsGallery mCollectionsGallery;

    // {@link SlateCollectionsDetailPresenter} instance.
    public final SlateCollectionsDetailPresenter mCollectionsDetailPresenter;

    // {@link CollectionsManager} instance.
    public final CollectionsManager mCollectionsManager;

    // {@link ToastManager} instance.
    public final ToastManager mToastManager;

    // {@link DialogFactory} instance.
    public final DialogFactory mDialogFactory;

    // {@link EventBus} instance.
    public final EventBus mEventBus;

    // The tab manager delegate.
    public final SlateTabManagerDelegate mTabManagerDelegate;

    // The color gradient generator.
    public final ColorGradientGenerator mColorGradientGenerator;

    /**
     * The manager and toast manager are fetched through getInstance with the application context,
     * while the dialog factory gets the activity itself, since Android dialogs need an activity
     * context.
     */
    public CollectionsGalleryPresenter(CollectionsGallery collectionsGallery,
            SlateCollectionsDetailPresenter collectionsDetailPresenter, SlateActivity slateActivity,
            SlateTabManagerDelegate tabManagerDelegate, EventBus eventBus) {
        CollectionsManager collectionsManager =
                CollectionsManager.getInstance(slateActivity.getApplicationContext());
        ToastManager toastManager =
                ToastManager.getInstance(slateActivity.getApplicationContext());
        DialogFactory dialogFactory = new DialogFactory(slateActivity);
        ColorGradientGenerator colorGradientGenerator = new ColorGradientGenerator();

        mCollectionsGallery = collectionsGallery;
        mCollectionsDetailPresenter = collectionsDetailPresenter;
        mCollectionsManager = collectionsManager;
        mToastManager = toastManager;
        mDialogFactory = dialogFactory;
        mEventBus = eventBus;
        mTabManagerDelegate = tabManagerDelegate;
        mColorGradientGenerator = colorGradientGenerator;
    }

    /**
     * Called when the collections gallery should be visible.
     * Registers for gallery updates, fetches the gallery items, shows the gallery view and
     * reloads the detail view data for the current tab.
     */
    public void show() {
        // Returning early when already visible keeps a repeated show from re-registering,
        // refetching and recording the histogram a second time.
        if (mCollectionsGallery.mCollectionsGalleryContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        // The cast only succeeds when the runtime object is a SlateCollectionsGalleryPresenter, so
        // any other subclass gets a ClassCastException here; the manager holds one listener, so
        // this replaces any earlier one.
        mCollectionsManager.mGalleryUpdateListener = (SlateCollectionsGalleryPresenter) this;
        fetchGalleryItems("CollectionsManager");
        mCollectionsGallery.mCollectionsGalleryContainer.setVisibility(View.VISIBLE);

        SlateCollectionsDetailPresenter detailPresenter = mCollectionsDetailPresenter;
        // The same request time and code 2 go into the detail callback used by both branches
        // below.
        long requestTimeStampNS = System.nanoTime();
        // The detail view is hidden first and is reloaded later through detailViewCallback once
        // its data arrives.
        detailPresenter.hide();
        CollectionsDetailPresenter$2 detailViewCallback =
                new CollectionsDetailPresenter$2(detailPresenter, requestTimeStampNS, 2);
        Optional<Integer> currentTabId = detailPresenter.mTabManagerDelegate.getCurrentTabId();
        // With no current tab, the detail view reloads the detail presenter's remembered parent
        // collection directly.
        if (!currentTabId.isPresent()) {
            detailPresenter.fetchDetailViewData(
                    detailPresenter.mCurrentParentCollectionId, detailViewCallback);
        } else {
            // Look up the collection of the current tab before loading the detail view data.
            int tabId = currentTabId.get();
            Integer parentCollectionId = detailPresenter.mCurrentParentCollectionId;
            CollectionsManager detailCollectionsManager = detailPresenter.mCollectionsManager;
            CollectionsDetailPresenter$5 tabCollectionCallback = new CollectionsDetailPresenter$5(
                    detailPresenter, detailViewCallback, parentCollectionId);
            CollectionsRepo collectionsRepo = detailCollectionsManager.mCollectionsRepo;
            CollectionsManager$8 repoCallback = new CollectionsManager$8(tabCollectionCallback);
            // The tab's collection data is read on the database executor; the result passes
            // through CollectionsManager$8 into CollectionsDetailPresenter$5, which holds the
            // detail callback and the remembered parent id.
            collectionsRepo.mDatabaseExecutor.execute(new FetchCollectionDataRunnable(
                    collectionsRepo, tabId, repoCallback, 2));
        }

        ObserverList listeners = mEventBus.getListeners(
                CollectionsGalleryVisibilityChangedEvent$CollectionGalleryVisibilityChangedListener
                        .class);
        ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
        if (iterator.hasNext()) {
            // Any registered visibility listener fails the cast and throws.
            EventListenerCasts.throwIfNotNull(
                    (Event$EventListener) iterator.next());
            throw null;
        }
        // Reached only when no visibility listener is registered; show records true and hide
        // records false under the same histogram name.
        RecordHistogram.recordBooleanHistogram(
                "Collections.GalleryView.Shown", /* isSuccess */ true);
    }

    /**
     * Called when the collections gallery should not be visible.
     */
    public final void hide() {
        // Mirrors the guard in show, so hiding an already hidden gallery changes nothing and
        // records nothing.
        if (mCollectionsGallery.mCollectionsGalleryContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        // Clearing the listener first means gallery updates from the manager no longer reach this
        // presenter while it is hidden.
        mCollectionsManager.mGalleryUpdateListener = null;
        mCollectionsGallery.mCollectionsGalleryContainer.setVisibility(View.GONE);
        // The detail view is hidden together with the gallery, so neither stays on screen alone.
        mCollectionsDetailPresenter.hide();

        ObserverList listeners = mEventBus.getListeners(
                CollectionsGalleryVisibilityChangedEvent$CollectionGalleryVisibilityChangedListener
                        .class);
        ObserverList$ObserverListIterator iterator = new ObserverList$ObserverListIterator(listeners);
        if (iterator.hasNext()) {
            // Any registered visibility listener fails the cast and throws.
            EventListenerCasts.throwIfNotNull(
                    (Event$EventListener) iterator.next());
            throw null;
        }
        RecordHistogram.recordBooleanHistogram(
                "Collections.GalleryView.Shown", /* isSuccess */ false);
    }

    /**
     * Fetches the gallery items for the current tab; {@code trigger} names the cause of the
     * refresh.
     */
    public final void fetchGalleryItems(String trigger) {
        // The tab id can be empty; the Optional goes to the runnable as it is.
        Optional<Integer> currentTabId = mTabManagerDelegate.getCurrentTabId();
        // Here the callback's argument is the trigger string, not a GalleryItem, so only its
        // fetch-result role applies; its dialog methods cast the argument to GalleryItem.
        GalleryItemDialogCallback fetchCallback = new GalleryItemDialogCallback(this, trigger);
        long requestTimeStampNS = System.nanoTime();
        CollectionsRepo collectionsRepo = mCollectionsManager.mCollectionsRepo;
        // The manager callback gets the request time taken on the calling thread together with
        // fetchCallback, which receives the fetched items.
        CollectionsManager$FetchGalleryItemsCallback managerCallback =
                new CollectionsManager$FetchGalleryItemsCallback(
                        mCollectionsManager, requestTimeStampNS, fetchCallback);
        // The query runs on the repo's database executor rather than the caller's thread, so this
        // method returns before any items arrive.
        collectionsRepo.mDatabaseExecutor.execute(new FetchGalleryItemsRunnable(
                collectionsRepo, currentTabId, managerCallback));
    }

    /**
     * Handles a click on a CollectablePage.
     * Hides the gallery when the click comes with mode 1.
     */
    @Override
    public final void onCollectablePageClick(
            CollectablePage collectablePage, int currentMode) {
        // Only mode 1 hides the gallery; any other mode leaves it as it is.
        if (currentMode == 1) {
            hide();
        }
    }

    /**
     * Handles a gallery item click.
     *
     * If the collection id is -1, it shows the create collection dialog,
     * else it loads the detail view of the clicked collection.
     */
    public final void onItemClick(GalleryItem galleryItem) {
        int collectionId = galleryItem.mCollectionId;
        // A collection id of -1 marks the card for creating a new collection.
        if (collectionId == -1) {
            // The title typed into the dialog reaches
            // CreateCollectionDialogCallback.onDialogInput, which starts the create request.
            CreateCollectionDialogCallback dialogCallback =
                    new CreateCollectionDialogCallback(this);
            mDialogFactory.showCreateCollection(/* isNewCollection */ true, dialogCallback);
            RecordHistogram.recordCount1000Histogram(1,
                    "Collections.GalleryView.NewCollectionCard.Clicked");
            return;
        }

        // When no click handler is set, no detail load starts, but the click metrics below are
        // still recorded.
        SlateCollectionsDetailPresenter clickHandler = mCollectionsGallery.mGalleryItemClickHandler;
        if (clickHandler != null) {
            // The in-progress flag drops repeated clicks: it is set before the fetch starts, so a
            // second click before the result arrives only logs.
            if (clickHandler.mHandleGalleryItemClickInProgress) {
                Log.i("cr_CollectionsDetailPresenter", "Already handling gallery item click. Ignoring the click on collection id " + collectionId);
            } else {
                clickHandler.mHandleGalleryItemClickInProgress = true;
                long requestTimeStampNS = System.nanoTime();
                clickHandler.fetchDetailViewData(collectionId,
                        new CollectionsDetailPresenter$2(clickHandler, requestTimeStampNS, 3));
            }
        }
        // Recorded for every click on an existing collection, including clicks that were dropped
        // or had no handler.
        RecordHistogram.recordCount1000Histogram(1,
                "Collections.GalleryView.CollectionCard.Clicked");
        // The engagement metric carries the card's website count and category.
        CollectionsMetricUtils.recordEngagementMetricWithCategoryAndTabCount(
                galleryItem.mWebSitesCount, "Collections.CollectionClicked",
                galleryItem.mCategory);
    }

    /**
     * Refreshes the gallery when a CollectablePage is moved.
     */
    @Override
    public final void onCollectablePageMoved() {
        // The whole gallery is refetched after a move.
        fetchGalleryItems("CollectablePageMoved");
    }

    /**
     * Handles a collection created event.
     * Refreshes the gallery only for events of type 1.
     *
     * @param eventType The type of the collection created event.
     */
    @Override
    public final void onCollectionCreatedEvent(int eventType) {
        // Event types other than 1 are ignored and cause no refresh.
        if (eventType != 1) {
            return;
        }
        fetchGalleryItems("CollectionCreated");
    }

    /**
     * Refreshes the gallery after a collection was deleted.
     */
    @Override
    public final void onCollectionDeleted(
            ImmutableList tabListInDeletedCollection,
            int deletedCollectionId) {
        // The full gallery is refetched instead of removing one card, so the deleted id and tab
        // list are not needed here.
        fetchGalleryItems("CollectionDeleted");
    }

    /**
     * Updates gallery to reflect the action to unpin currently pinned collection-page.
     */
    @Override
    public final void onCollectionPagePinStatusUpdated(boolean isPinned) {
        // Only an unpin refreshes the gallery; pinning (isPinned true) leaves it unchanged.
        if (!isPinned) {
            fetchGalleryItems("CollectionPageUnPinned");
        }
    }
}
