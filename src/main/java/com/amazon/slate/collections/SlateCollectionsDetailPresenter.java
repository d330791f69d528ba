/*
 * Drives the bottom-sheet detail view for one parent collection. expand() and hide() show or
 * dismiss the CollectionsDetail fragment and record mDetailViewState. Collection events and state
 * changes call refreshDetailView, which fetches DetailViewData on the repo's database executor and
 * returns it through wrapper callback objects. Page clicks are routed by an integer action code to
 * open, close, pin, unpin, move or feedback, and some actions first pass through a confirmation
 * dialog limited by a cooldown. mCurrentParentCollectionId must be set before expand() or a
 * refresh can succeed.
 */
package com.amazon.slate.collections;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.detail.CollectionsDetail;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$DetailViewDataRepoCallback;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$PageActionDialogCallback;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$1;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$2;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$FetchDetailViewDataCallback;
import com.amazon.components.collections.events.CollectablePageClickedEvent$CollectablePageClickListener;
import com.amazon.components.collections.events.CollectablePageMovedEvent$CollectablePageMovedListener;
import com.amazon.components.collections.events.CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener;
import com.amazon.components.collections.events.CollectionDeletedEvent$CollectionDeletedListener;
import com.amazon.components.collections.events.UserCreatedCollectionCreatedEvent$CollectionCreatedListener;
import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$DetailViewDataCallback;
import com.amazon.components.collections.manager.CollectionsManager$18;
import com.amazon.components.collections.manager.CollectionsManager$19;
import com.amazon.components.collections.manager.CollectionsManager$8;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.DetailViewData;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.FetchCollectionDataRunnable;
import com.amazon.components.collections.selector.CollectablePageMovePresenter;
import com.amazon.components.collections.selector.CollectablePageMovePresenter$1;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.components.collections.utils.AcceptClickListener;
import com.amazon.components.collections.utils.ToastManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tabmodel.TabModelUtils;

public final class SlateCollectionsDetailPresenter implements CollectablePageClickedEvent$CollectablePageClickListener,
        CollectablePageMovedEvent$CollectablePageMovedListener,
        CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener,
        CollectionDeletedEvent$CollectionDeletedListener, UserCreatedCollectionCreatedEvent$CollectionCreatedListener {
    /**
     * Collection whose contents the detail view shows. When null, expand() reports and returns,
     * and every refresh fails at once through its callback's onFailure.
     */
    public Integer mCurrentParentCollectionId;
    /**
     * Last data passed to _$$Nest$mupdateDetailViewData.
     */
    public DetailViewData mCurrentDetailViewData;
    /**
     * Starts at 3. hide() sets it to 3 and expand() sets it to 1. Listener-driven refreshes run
     * only in state 1 or 2.
     */
    public int mDetailViewState;
    /**
     * Gallery presenter told of each state change in updateDetailViewState; when it is null, state
     * changes are only stored.
     */
    public SlateCollectionsGalleryPresenter mDetailViewStateListener;
    public final SlateTabManagerDelegate mTabManagerDelegate;
    public boolean mHandleGalleryItemClickInProgress;
    public final CollectionsManager mCollectionsManager;
    public final CollectionsDetail mCollectionsDetail;
    public final DialogFactory mDialogFactory;
    public final CollectablePageMovePresenter mCollectablePageMovePresenter;
    /**
     * Manager under which expand() shows the CollectionsDetail fragment, with the tag
     * CollectionsDetail.
     */
    public FragmentManager mFragmentManager;
    /**
     * Holds the creating activity once the constructor finishes; the feedback click action runs
     * only when a value is present.
     */
    public Optional mActivity;

    /**
     * Converts nanoseconds to milliseconds by integer division, so fractions are dropped:
     * 2,500,000 ns gives 2 ms and 999,999 ns gives 0.
     */
    public static long _$$Nest$mconvertToMS(SlateCollectionsDetailPresenter presenter, long nanos) {
        return nanos / 1000000L;
    }

    /**
     * Stores the data, submits its sections to the detail adapter, then rebuilds the bold title.
     * The adapter gets the new list even when the title view is missing.
     */
    public static void _$$Nest$mupdateDetailViewData(SlateCollectionsDetailPresenter presenter,
            DetailViewData detailViewData) {
        presenter.mCurrentDetailViewData = detailViewData;
        CollectionsDetail collectionsDetail = presenter.mCollectionsDetail;
        collectionsDetail.mDetailSectionAdapter.submitList(detailViewData.mDetailSections);
        // The title is user text, so it is escaped before being parsed as HTML.
        Spanned spanned = Html.fromHtml("<b>"
                + TextUtils.htmlEncode(String.valueOf(detailViewData.mParentCollectionTitle)) + "</b> Collection", 0);
        // A title of A&B yields the markup <b>A&amp;B</b> Collection, shown as a bold A&B followed
        // by Collection. A null title becomes the text null through String.valueOf.
        TextView title = collectionsDetail.mTitle;
        // Leaves the title unchanged when the fragment's title view is not bound yet or parsing
        // returned null.
        if (title != null && spanned != null) {
            title.setText(spanned);
        }
    }

    /**
     * Takes the CollectionsManager singleton from the application context. The move presenter is
     * given its own DialogFactory, so its dialogs do not share the mDialogFactory instance that
     * tracks the close and unpin cooldowns.
     */
    public SlateCollectionsDetailPresenter(CollectionsDetail collectionsDetail, Activity activity, FragmentManager fragmentManager, SlateTabManagerDelegate tabManagerDelegate) {
        CollectionsManager collectionsManager = CollectionsManager.getInstance(activity.getApplicationContext());
        DialogFactory dialogFactory = new DialogFactory(activity);
        CollectablePageMovePresenter movePresenter = new CollectablePageMovePresenter(
                CollectionsManager.getInstance(activity.getApplicationContext()), 
                new DialogFactory(activity), 
                ToastManager.getInstance(activity.getApplicationContext()));

        this.mCollectionsDetail = collectionsDetail;
        this.mCollectionsManager = collectionsManager;
        // Starts in state 3, the same state hide() sets.
        this.mDetailViewState = 3;
        this.mDialogFactory = dialogFactory;
        this.mFragmentManager = fragmentManager;
        this.mTabManagerDelegate = tabManagerDelegate;
        this.mCollectablePageMovePresenter = movePresenter;

        this.mActivity = Optional.empty();
        this.mFragmentManager = fragmentManager;
        // Ends with the activity stored, which the feedback click reads.
        this.mActivity = Optional.of(activity);
    }

    /**
     * Shows the detail sheet at most once per add. A missing collection id is reported through
     * DCheck, and a fragment already added to its manager is left alone so it is not shown twice.
     */
    public final void expand() {
        if (this.mCurrentParentCollectionId == null) {
            DCheck.logException("Attempted to expand collections detail with a null parent collection collection id");
            return;
        }

        CollectionsDetail collectionsDetail = this.mCollectionsDetail;
        if (collectionsDetail.isAdded()) {
            Log.w("cr_CollectionsDetailPresenter", "Skip if CollectionsDetail is already added to FragementManager.");
            return;
        }

        BottomSheetBehavior bottomSheet = collectionsDetail.mBottomSheet;
        if (bottomSheet != null) {
            // Expands the fragment's sheet, when it has one, before the fragment is shown.
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        if (collectionsDetail.mSettingButton != null) {
            collectionsDetail.mSettingButton.setVisibility(View.VISIBLE);
        }

        collectionsDetail.show(mFragmentManager, "CollectionsDetail");

        // State 1 is set after show(), so the listener's refresh in updateDetailViewState sees the
        // detail as shown.
        updateDetailViewState(1);
        RecordHistogram.recordBooleanHistogram("Collections.DetailView.Shown", true);
    }

    /**
     * Null ids fail synchronously without touching storage. Otherwise the caller's callback is
     * wrapped twice: first in a presenter-level repo callback that keeps the collection id, then
     * in a manager-level callback. The fetch is posted with mode 0 to the repo's database
     * executor, so results come through those wrappers and not as a return value.
     */
    public final void fetchDetailViewData(Integer collectionId, CollectionsDetailPresenter$FetchDetailViewDataCallback callback) {
        if (collectionId == null) {
            callback.onFailure();
            return;
        }

        CollectionsDetailPresenter$DetailViewDataRepoCallback repoCallback = 
                new CollectionsDetailPresenter$DetailViewDataRepoCallback(this, collectionId, callback);

        CollectionsManager collectionsManager = this.mCollectionsManager;
        CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
        CollectionsManager$DetailViewDataCallback callbackToExecute = 
                new CollectionsManager$DetailViewDataCallback(collectionsManager, repoCallback);

        collectionsRepo.mDatabaseExecutor.execute(
                new FetchCollectionDataRunnable(
                        collectionsRepo, collectionId.intValue(), callbackToExecute, 0));
    }

    /**
     * Hides the fragment and moves to state 3. The gallery listener is still notified, but its
     * refresh requires the presenter's state to be 1 or 2.
     */
    public final void hide() {
        this.mCollectionsDetail.hide();
        updateDetailViewState(3);
        RecordHistogram.recordBooleanHistogram("Collections.DetailView.Shown", false);
    }

    /**
     * Dispatches on clickAction: 1 switches to the page's tab, 2 closes it, 3 toggles its pin, 4
     * starts a move and 5 opens feedback; any other value does nothing. Actions 2 and 3 may show a
     * one-button confirmation dialog instead of acting, and that action's click histogram is not
     * recorded on the dialog path.
     */
    @Override
    public final void onCollectablePageClick(CollectablePage page, int clickAction) {
        SlateTabManagerDelegate tabManagerDelegate = this.mTabManagerDelegate;
        DialogFactory dialogFactory;

        if (clickAction == 1) {
            tabManagerDelegate.getClass();
            // Selects the tab with the page's tab id through the tab model selector, passing 3 as
            // the selection type.
            TabModelUtils.selectTabById(tabManagerDelegate.mTabModelSelector, page.mTabId, 3);
            RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.OpenTab.Clicked");
            return;
        }

        dialogFactory = this.mDialogFactory;
        if (clickAction == 2) {
            // The close dialog uses callback mode 0; the unpin dialog below uses mode 1.
            CollectionsDetailPresenter$PageActionDialogCallback dialogCallback = 
                    new CollectionsDetailPresenter$PageActionDialogCallback(this, page, 0);

            // A missing timestamp reads as 0, so on the first click the elapsed time is the full
            // current clock value.
            long lastDisplayedTime = dialogFactory.mKeyValueStoreManager.readLong(0L, "closeTabDialogLastDisplayedTime");
            // The dialog appears only when at least the cooldown has passed since it was last
            // shown. For example, a second close click within the cooldown skips the dialog and
            // closes the tab directly.
            if (System.currentTimeMillis() - lastDisplayedTime >= DialogFactory.DIALOG_DISPLAY_COOLDOWN_MILLIS) {
                Activity activity = (Activity) dialogFactory.mActivity.get();
                // If the activity reference is empty, the dialog is skipped and the tab closes at
                // once.
                if (activity != null) {
                    View dialogView = activity.getLayoutInflater()
                            .inflate(R.layout.collection_informational_alert_dialog, null);
                    String headlineText = activity.getString(R.string.close_tab_dialog_headline_text);
                    int buttonTextId = R.string.close_tab_dialog_button;
                    String buttonText = activity.getString(buttonTextId);
                    
                    AlertDialog dialog = DialogFactory.createAlertDialog(activity, dialogView, headlineText, buttonTextId);
                    // -1 is the positive button; accepting it hands the click to the dialog
                    // callback through AcceptClickListener.
                    dialog.setButton(-1, buttonText, new AcceptClickListener(dialogCallback)); // BUTTON_POSITIVE = -1
                    dialog.show();
                    // The display time is saved only after show(), which restarts the cooldown
                    // window.
                    dialogFactory.mKeyValueStoreManager.writeLong(System.currentTimeMillis(),
                            "closeTabDialogLastDisplayedTime");
                    return;
                }
            }
            // Reached when the cooldown has not passed or no activity is available.
            tabManagerDelegate.closeTab(page);
            RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.CloseTab.Clicked");
            return;
        }

        if (clickAction == 3) {
            // Pinned pages go through the unpin path; unpinned pages are pinned further below.
            if (page.mIsPinned) {
                CollectionsDetailPresenter$PageActionDialogCallback dialogCallback = 
                        new CollectionsDetailPresenter$PageActionDialogCallback(this, page, 1);

                // Same cooldown rule as the close dialog, but with its own timestamp key, so the
                // two dialogs cool down independently.
                long lastDisplayedTime = dialogFactory.mKeyValueStoreManager.readLong(0L, "unpinTabDialogLastDisplayedTime");
                if (System.currentTimeMillis() - lastDisplayedTime >= DialogFactory.DIALOG_DISPLAY_COOLDOWN_MILLIS) {
                    Activity activity = (Activity) dialogFactory.mActivity.get();
                    if (activity != null) {
                        View dialogView = activity.getLayoutInflater()
                                .inflate(R.layout.collection_informational_alert_dialog, null);
                        String headlineText = activity.getString(R.string.unpin_tab_dialog_headline_text);
                        DialogFactory.setSecondaryText(dialogView, R.string.unpin_tab_dialog_secondary_text);
                        int buttonTextId = R.string.unpin_tab_dialog_button;
                        String buttonText = activity.getString(buttonTextId);

                        AlertDialog dialog = DialogFactory.createAlertDialog(activity, dialogView, headlineText, buttonTextId);
                        dialog.setButton(-1, buttonText, new AcceptClickListener(dialogCallback));
                        dialog.show();
                        dialogFactory.mKeyValueStoreManager.writeLong(System.currentTimeMillis(),
                                "unpinTabDialogLastDisplayedTime");
                        return;
                    }
                }
                // Without a dialog, the unpin runs immediately and its click is counted.
                unPinCollectablePage(page);
                RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.UnPinTab.Clicked");
                return;
            }

            // Start time is in nanoseconds; latencies are reported in milliseconds by dividing the
            // difference by 1,000,000.
            long startTime = System.nanoTime();
            // A page without a storage id cannot be pinned. The user sees a failure toast, and
            // failure metrics are recorded without calling the repo.
            if (page.mId == null) {
                Log.w("cr_CollectionsDetailPresenter", "Failed to pin CollectablePage. CollectablePage id is null.");
                this.mCollectionsDetail.mToastManager.showText(R.string.pin_collectable_page_failure_toast_message);
                RecordHistogram.recordBooleanHistogram("Collections.DetailView.PinTab.Success", false);
                RecordHistogram.recordLongTimesHistogram(
                        (System.nanoTime() - startTime) / 1000000, "Collections.DetailView.PinTab.Failure.Latency");
            } else {
                // Callback mode 1 is used for a pin, while unPinCollectablePage builds the same
                // class with mode 0. The repo call passes true and an empty Optional, with the
                // callback wrapped in CollectionsManager$18.
                CollectionsDetailPresenter$2 callback = new CollectionsDetailPresenter$2(this, page, startTime, 1);
                CollectionsManager collectionsManager = this.mCollectionsManager;
                collectionsManager.mCollectionsRepo.updatePinStatusForCollectablePage(
                        page, true, Optional.empty(), 
                        new CollectionsManager$18(collectionsManager, callback, page, 0));
            }
            // Counted on both pin branches, including the null-id failure.
            RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.PinTab.Clicked");
            return;
        }

        if (clickAction == 4) {
            // Loads the page's current parent collection on the database executor with mode 1.
            // CollectablePageMovePresenter$1 receives the result, so no move happens within this
            // call.
            CollectablePageMovePresenter movePresenter = this.mCollectablePageMovePresenter;
            CollectionsManager collectionsManager = movePresenter.mCollectionsManager;
            int collectionId = page.mCollectionParentId;
            CollectablePageMovePresenter$1 callback = new CollectablePageMovePresenter$1(movePresenter, page);

            CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
            CollectionsManager$8 callbackToExecute = new CollectionsManager$8(callback);
            collectionsRepo.mDatabaseExecutor.execute(
                    new FetchCollectionDataRunnable(
                            collectionsRepo, collectionId, callbackToExecute, 1));

            RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.MoveTab.Clicked");
        }

        // No return comes before this check, but clickAction cannot be both 4 and 5, so at most
        // one of these branches runs.
        if (clickAction == 5) {
            SlateCollectionsDetailPresenter$FeedbackLauncher feedbackCallback = 
                    new SlateCollectionsDetailPresenter$FeedbackLauncher();
            // Runs the feedback action only if an activity is present; the histogram is recorded
            // either way.
            mActivity.ifPresent(feedbackCallback);
            RecordHistogram.recordCount1000Histogram(1, "Collections.DetailView.OtherFeedback.Clicked");
        }
    }

    @Override
    public final void onCollectablePageMoved() {
        // Each event listener refreshes with its own source label and the current time as the
        // latency start, without checking mDetailViewState.
        refreshDetailView(System.nanoTime(), "CollectablePageMoved");
    }

    @Override
    public final void onCollectionCreatedEvent(int eventType) {
        // Only event type 2 triggers a refresh; other creation events are ignored.
        if (eventType != 2) {
            return;
        }
        refreshDetailView(System.nanoTime(), "CollectionCreated");
    }

    @Override
    public final void onCollectionDeleted(ImmutableList deletedIds, int currentCollectionId) {
        refreshDetailView(System.nanoTime(), "CollectionDeleted");
    }

    @Override
    public final void onCollectionPagePinStatusUpdated(boolean isPinned) {
        refreshDetailView(System.nanoTime(), "CollectionPagePinStatusUpdated");
    }

    /**
     * startTime and source are handed to CollectionsDetailPresenter$1 along with this presenter. A
     * null mCurrentParentCollectionId makes fetchDetailViewData call that callback's onFailure
     * immediately.
     */
    public final void refreshDetailView(long startTime, String source) {
        fetchDetailViewData(this.mCurrentParentCollectionId, 
                new CollectionsDetailPresenter$1(startTime, this, source));
    }

    /**
     * Unpins a page by recategorizing its tab through CollectionsManager, which reports to a
     * CollectionsDetailPresenter$2 in mode 0. A null id fails locally with a toast, a false
     * success metric and a failure latency; because of integer division, a check taking 0.4 ms
     * records 0 ms.
     */
    public final void unPinCollectablePage(CollectablePage page) {
        long startTime = System.nanoTime();
        if (page.mId == null) {
            Log.w("cr_CollectionsDetailPresenter", "Failed to unpin CollectablePage. CollectablePage id is null.");
            this.mCollectionsDetail.mToastManager.showText(R.string.un_pin_collectable_page_failure_toast_message);
            RecordHistogram.recordBooleanHistogram("Collections.DetailView.UnPinTab.Success", false);
            RecordHistogram.recordLongTimesHistogram(
                    (System.nanoTime() - startTime) / 1000000, "Collections.DetailView.UnPinTab.Failure.Latency");
            return;
        }

        CollectionsDetailPresenter$2 callback = new CollectionsDetailPresenter$2(this, page, startTime, 0);
        CollectionsManager collectionsManager = this.mCollectionsManager;
        
        if (page.mId == null) {
            Log.e("cr_CollectionsManager", "Failed to unpin a page due to page id is null");
            callback.onFailure();
            return;
        }
        // The manager callback wraps the presenter callback, so the unpin's outcome arrives later
        // through CollectionsManager$19.
        collectionsManager.categorizeTab(new CollectionsManager$19(collectionsManager, callback), page);
    }

    /**
     * Stores the new state before notifying. When the shared utility maps the state to ordinal 0,
     * it asks the listener's detail presenter to refresh with source CollectionManager.
     */
    public final void updateDetailViewState(int newDetailViewState) {
        this.mDetailViewState = newDetailViewState;
        SlateCollectionsGalleryPresenter detailViewStateListener = this.mDetailViewStateListener;
        
        if (detailViewStateListener == null) return;

        if (AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(newDetailViewState) == 0) {
            SlateCollectionsDetailPresenter collectionsDetailPresenter = detailViewStateListener.mCollectionsDetailPresenter;
            collectionsDetailPresenter.getClass();
            long startTime = System.nanoTime();
            int currentState = collectionsDetailPresenter.mDetailViewState;
            // Refreshes only while that presenter is in state 1 or 2, so state 3, set by the
            // constructor and hide(), is skipped.
            if (currentState == 1 || currentState == 2) {
                collectionsDetailPresenter.refreshDetailView(startTime, "CollectionManager");
            }
        }
    }
}
