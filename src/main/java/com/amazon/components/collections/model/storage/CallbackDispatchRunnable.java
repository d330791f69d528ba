/*
 * Runs one of five tasks chosen by dispatchType. Type 0 does database work: it reads every open
 * collection page and deletes all collections. It then converts the pages to collectable pages and
 * reposts itself as type 4 on the repo's callback executor. Types 1, 2 and 3 receive results
 * posted by FetchCollectionDataRunnable: a parent collection id, selector data or detail view
 * data. Each hands its result to the presenter reached through the callback holder and records a
 * success or failure histogram. The default type gives CollectionsManager$14 either the page list
 * or, on null, a failure.
 */
package com.amazon.components.collections.model.storage;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.room.util.DBUtil;

import com.amazon.components.collections.detail.CollectionsDetailPresenter$DetailViewDataRepoCallback;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$5;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$FetchDetailViewDataCallback;
import com.amazon.components.collections.manager.CollectionsManager$DetailViewDataCallback;
import com.amazon.components.collections.manager.CollectionsManager$14;
import com.amazon.components.collections.manager.CollectionsManager$8;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.CollectionsSelectorData;
import com.amazon.components.collections.model.DetailViewData;
import com.amazon.components.collections.selector.CollectablePageMovePresenter;
import com.amazon.components.collections.selector.CollectablePageMovePresenter$1;
import com.amazon.components.collections.selector.CollectionsSelectorDialog;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Carries a result or a task to another thread, and dispatchType decides what first and second
 * hold. Type 0 holds the repo and CollectionsManager$14, and type 1 a parent id and
 * CollectionsManager$8. Type 2 holds selector data and CollectionsManager$8, and type 3
 * CollectionsManager$DetailViewDataCallback and detail data. Any other type holds collectable
 * pages and CollectionsManager$14.
 */
public final class CallbackDispatchRunnable implements Runnable {
    // Selects how the two values are interpreted.
    private final int dispatchType;
    /**
     * Its meaning depends on dispatchType. Each case casts it to the type that case expects, so a
     * mismatched non-null value throws ClassCastException only when run() executes.
     */
    private final Object first;
    private final Object second;

    /**
     * The arguments come in the order first, type, second, not the field order. Nothing is checked
     * until run() casts inside the selected case.
     */
    public CallbackDispatchRunnable(Object first, int dispatchType, Object second) {
        this.dispatchType = dispatchType;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Every case returns once its work is done. Any type other than 0 to 3, including the 4
        // that type 0 posts, goes to the default branch, which treats first as a page list.
        switch (dispatchType) {
            case 0:
                {
                    // second is the holder whose onSuccess or onFailure the default branch calls
                    // later, after the reposted runnable runs on the callback executor.
                    CollectionsRepo repo = (CollectionsRepo) first;
                    CollectionsManager$14 callbackHolder = (CollectionsManager$14) second;
                    CollectionsRepoExecutor repoExecutor = repo.mCollectionsRepoExecutor;

                    List openCollectionPages;
                    try {
                        // Room's performBlocking takes the database, an isReadOnly flag and an
                        // inTransaction flag, so this is a read-only read outside a transaction. A
                        // failure leaves the page list null, so no delete is attempted.
                        openCollectionPages = (List) DBUtil.performBlocking(repoExecutor.mCollectionPageDao.__db, true,
                                false, new CollectionPageDao_Impl$ListQueryHandler(0));
                    } catch (Exception e) {
                        Log.e("cr_CollectionsRepoExecutor", "Unable to get all open collection pages", e);
                        openCollectionPages = null;
                    }
                    // It stays null when the read fails or the delete fails, and the default
                    // branch then reports failure.
                    ImmutableList items = null;
                    if (openCollectionPages != null) {
                        boolean deleted = false;
                        try {
                            // Deletes every collection on a writable connection inside a
                            // transaction. The returned count is never inspected; only whether an
                            // exception was thrown matters.
                            int deletedCount = DBUtil.performBlocking(repoExecutor.mCollectionDao.__db,
                                    false, true, new DeleteAllFunction());
                            deleted = true;
                        } catch (Exception e) {
                            Log.e("cr_CollectionsRepoExecutor", "Unable to delete all collections", e);
                        }
                        // Conversion happens only after the delete succeeded, so the caller gets
                        // pages only when the collections were also cleared.
                        if (deleted) {
                            items = CollectionsRepoUtils.convertCollectionPagesToCollectablePages(openCollectionPages);
                        }
                    }

                    // A null list passes through unchanged and signals failure to the default
                    // branch.
                    ImmutableList collectablePages = items != null ? ImmutableList.copyOf(items) : null;

                    // Delivery is a new runnable of type 4, which lands in the default branch. It
                    // runs on the callback executor, so CollectionsManager$14 is not called on the
                    // thread that did the database work.
                    repo.mCallbackExecutor.execute(
                            new CallbackDispatchRunnable(collectablePages, 4, callbackHolder));
                    return;
                }
            case 1:
                {
                    // This is the parent id that the tab lookup returned, and it can be null when
                    // no parent was found.
                    Integer parentCollectionId = (Integer) first;
                    CollectionsDetailPresenter$5 curatedSelectionCallback =
                            (CollectionsDetailPresenter$5) ((CollectionsManager$8) second).val$callback;
                    // With no parent found, the presenter reloads the detail view for the
                    // collection it already shows, and the lookup is recorded as failed.
                    if (parentCollectionId == null) {
                        curatedSelectionCallback.collectionsPresenter.fetchDetailViewData(
                                curatedSelectionCallback.currentParentCollectionId,
                                curatedSelectionCallback.callback);
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.GetParentCollection.Success", false);
                    } else {
                        // Otherwise the detail view is fetched for the parent that was found, with
                        // the same fetch callback.
                        curatedSelectionCallback.collectionsPresenter.fetchDetailViewData(
                                parentCollectionId, curatedSelectionCallback.callback);
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.GetParentCollection.Success", true);
                    }
                    return;
                }
            case 2:
                {
                    // Null means the query threw or the current collection was not found in the
                    // fetched data.
                    CollectionsSelectorData items = (CollectionsSelectorData) first;
                    CollectionsManager$8 callbackHolder = (CollectionsManager$8) second;
                    if (items != null) {
                        CollectablePageMovePresenter$1 moveCallback =
                                (CollectablePageMovePresenter$1) callbackHolder.val$callback;
                        CollectablePageMovePresenter presenter = moveCallback.presenter;
                        DialogFactory dialogFactory = presenter.mDialogFactory;
                        CollectablePage page = moveCallback.collectablePage;
                        // A new CollectablePageMovePresenter$1 for the same presenter and page
                        // becomes the dialog's selection callback. The holder's own callback is
                        // used only to reach them.
                        CollectablePageMovePresenter$1 selectionCallback =
                                new CollectablePageMovePresenter$1(presenter, page);
                        // If get() returns null, no dialog is shown, but the fetch is still
                        // recorded as a success below.
                        Activity activity = (Activity) dialogFactory.mActivity.get();
                        if (activity != null) {
                            // The dialog is shown through a support fragment manager, so an
                            // activity that is not a FragmentActivity is rejected with
                            // IllegalArgumentException.
                            if (!(activity instanceof FragmentActivity)) {
                                throw new IllegalArgumentException("Activity should be of type FragmentActivity");
                            }
                            // The fragment tag is "CollectionsSelectorDialog".
                            new CollectionsSelectorDialog(activity, items, selectionCallback)
                                    .show(((FragmentActivity) activity).getSupportFragmentManager(),
                                            "CollectionsSelectorDialog");
                        }
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.FetchCollectionsSelectorData.Success", true);
                    } else {
                        // Null selector data only logs and records a failure. No callback is told,
                        // so the caller gets no signal beyond the histogram.
                        Log.w("cr_CollectionsManager", "Failed to fetch collections selector data in DB");
                        RecordHistogram.recordBooleanHistogram(
                                "Collections.CollectionsManager.FetchCollectionsSelectorData.Success", false);
                    }
                    return;
                }
            case 3:
                {
                    // This type is posted with the callback first and the data second, the reverse
                    // of types 1 and 2.
                    CollectionsManager$DetailViewDataCallback getDetailViewDataCallback =
                            (CollectionsManager$DetailViewDataCallback) first;
                    DetailViewData parentCollectionInfo = (DetailViewData) second;
                    // The presenter callback carries the presenter, the collection id that was
                    // requested and the fetch callback, all of which are used below.
                    CollectionsDetailPresenter$DetailViewDataRepoCallback presenterCallback =
                            getDetailViewDataCallback.detailCallback;
                    SlateCollectionsDetailPresenter presenter = presenterCallback.presenter;
                    Integer parentCollectionId = presenterCallback.collectionId;
                    CollectionsDetailPresenter$FetchDetailViewDataCallback fetchCallback = presenterCallback.callback;
                    // There are three outcomes: null data, complete data, or data whose title or
                    // sections are null. The two failures both call onFailure but record different
                    // histograms.
                    if (parentCollectionInfo == null) {
                        Log.w("cr_CollectionsDetailPresenter", "Fetched detail view data is null");
                        RecordHistogram.recordCount100Histogram(1, "Collections.DetailView.FetchData.Failure.EmptyData");
                        fetchCallback.onFailure();
                    } else if (parentCollectionInfo.mParentCollectionTitle != null
                            && parentCollectionInfo.mDetailSections != null) {
                        // The presenter's current parent id changes only for valid data, and it is
                        // set before onSuccess, so code run by onSuccess already reads the new id.
                        presenter.mCurrentParentCollectionId = parentCollectionId;
                        RecordHistogram.recordCount100Histogram(1, "Collections.DetailView.FetchData.Success");
                        fetchCallback.onSuccess(parentCollectionInfo);
                    } else {
                        Log.w("cr_CollectionsDetailPresenter",
                                "The title or detail sections of the fetched DetailViewData is null.");
                        RecordHistogram.recordCount100Histogram(1,
                                "Collections.DetailView.FetchData.Failure.InvalidData");
                        fetchCallback.onFailure();
                    }
                    return;
                }
            default:
                {
                    // This is the list produced by type 0, where null stands for a failed read or
                    // a failed delete.
                    ImmutableList collectablePages = (ImmutableList) first;
                    CollectionsManager$14 callbackHolder = (CollectionsManager$14) second;
                    // A non-null but empty list still counts as success.
                    if (collectablePages == null) {
                        callbackHolder.onFailure();
                    } else {
                        callbackHolder.onSuccess(collectablePages);
                    }
                    return;
                }
        }
    }
}
