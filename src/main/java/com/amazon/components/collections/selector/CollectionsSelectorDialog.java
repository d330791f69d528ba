/*
 * Builds a dialog that lists collections as single-choice rows, remembers the row the user taps,
 * and on confirm moves the callback's page into that collection. A row without a parent title
 * sends the move as a MovePageToNewParentCollectionOperation to the repo's operation executor. A
 * row with a parent title sends a MoveCollectionPageRunnable to the repo's database executor. Both
 * paths wrap a CollectablePageMovePresenter$3 in a CollectionsManager$5, so the outcome reaches
 * the user through the presenter's toasts and histograms. A page with a null id stops either path
 * after a warning and a count metric.
 */
package com.amazon.components.collections.selector;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$5;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.CollectionsSelectorData;
import com.amazon.components.collections.model.CollectionsSelectorData$CollectionsSelectorItem;
import com.amazon.components.collections.model.storage.CollectionsDatabase;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.MoveCollectionPageRunnable;
import com.amazon.components.collections.model.storage.MovePageToNewParentCollectionOperation;
import com.amazon.components.collections.utils.CollectionsOperationExecutorAdapter;
import com.amazon.components.collections.utils.OperationRunnable;
import com.amazon.components.collections.utils.DialogFactory;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

public final class CollectionsSelectorDialog extends DialogFragment {
    /**
     * Carries the presenter and the page, and is read only when the positive button is pressed.
     */
    public final CollectablePageMovePresenter$1 mCallback;
    public final Activity mActivity;

    public final CollectionsSelectorData mCollectionsSelectorData;
    /**
     * Set only by row taps, so it stays null until the user taps a row, even when a default row is
     * shown checked.
     */
    public CollectionsSelectorData$CollectionsSelectorItem mSelectedCollectionItem;

    public CollectionsSelectorDialog(
            Activity activity,
            CollectionsSelectorData collectionsSelectorData,
            CollectablePageMovePresenter$1 callback) {
        mActivity = activity;
        mCollectionsSelectorData = collectionsSelectorData;
        mCallback = callback;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent root; the builder attaches it below as the dialog content.
        View listView =
                mActivity.getLayoutInflater().inflate(R.layout.collections_selector_dialog, null);
        AlertDialog.Builder collectionsListDialog = new AlertDialog.Builder(mActivity);

        var titleView =
                (TextView)
                        mActivity
                                .getLayoutInflater()
                                .inflate(R.layout.collections_selector_dialog_header, null);
        // Gives the custom header the same pixel height as a selector row, taken from
        // collections_selector_item_height.
        titleView
                .setHeight(
                        mActivity
                                .getResources()
                                .getDimensionPixelSize(R.dimen.collections_selector_item_height));
        collectionsListDialog.setCustomTitle(titleView);

        collectionsListDialog.setView(listView);

        var listView2 = (ListView) listView.findViewById(R.id.collections_list);
        // One list backs both the adapter and the click handler, so a tapped position indexes the
        // item shown in that row.
        ImmutableList collectionsSelectorItems = mCollectionsSelectorData.mCollectionsSelectorItems;
        listView2.setAdapter(
                new CollectionsSelectorListAdapter(
                        mActivity, R.layout.collections_selector_item, collectionsSelectorItems));
        // In single-choice mode ListView checks one Checkable row at a time, which reaches
        // CollectionsSelectorItemView.setChecked.
        listView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Integer defaultItemIndex = mCollectionsSelectorData.mDefaultItemIndex;
        // A null index leaves every row unchecked; the index changes only the visual check, not
        // mSelectedCollectionItem.
        if (defaultItemIndex != null) {
            listView2.setItemChecked(defaultItemIndex, true);
        }

        // Only records the tapped item; ListView moves the check mark itself.
        listView2.setOnItemClickListener(
                (parent, itemContainer, position, id) -> {
                    mSelectedCollectionItem =
                            (CollectionsSelectorData$CollectionsSelectorItem)
                                    collectionsSelectorItems.get(position);
                });

        collectionsListDialog.setPositiveButton(
                R.string.move_collectable_page_headline_text,
                (dialog, id) -> {
                    CollectablePageMovePresenter$1 callback = mCallback;
                    CollectionsSelectorData$CollectionsSelectorItem collectionItem =
                            mSelectedCollectionItem;
                    // Confirming without tapping a row goes to the else branch, which only logs
                    // and starts no move.
                    if (collectionItem != null) {
                        CollectablePageMovePresenter presenter = callback.presenter;
                        String collectionTitle = collectionItem.mTitle;
                        CollectablePage collectablePage = callback.collectablePage;
                        Integer pageId = collectablePage.mId;
                        String domainName =
                                collectablePage.getDomain().replaceAll("^(www\\.|m\\.)", "");
                        // Read before the null check and before scheduling, so the reported
                        // latency covers everything after the confirm press.
                        long requestTimeStampNS = System.nanoTime();
                        String parentCollectionTitle = collectionItem.mParentCollectionTitle;
                        // A null parent title marks a top-level collection, which the list adapter
                        // also shows with a divider and no indent.
                        if (parentCollectionTitle == null) {
                            CollectionsManager collectionsManager =
                                    presenter.mCollectionsManager;
                            int collectionId = collectionItem.mCollectionId;
                            // On this path the success toast shows the selected collection's
                            // title, and a failure log appends the stripped page domain.
                            CollectablePageMovePresenter$3 resultCallback =
                                    new CollectablePageMovePresenter$3(
                                            presenter,
                                            collectionTitle,
                                            domainName,
                                            "MovePageToNewParentCollection",
                                            requestTimeStampNS);
                            // A page without an id cannot be moved; returning here skips the
                            // result callback, so this press records no toast and no Success
                            // histogram.
                            if (pageId == null) {
                                Log.w(
                                        "cr_CollectionsManager",
                                        "moveCollectablePageToNewParentCollection is called with"
                                                + " CollectablePage with null id");
                                RecordHistogram.recordCount100Histogram(
                                        1,
                                        "Collections.CollectionsManager.MoveCollectablePageToNewParentCollection.FailureTabIdIsNull");
                                return;
                            }
                            // The operation gets the prefix-stripped value of getDomain(), the
                            // same name used for the result text.
                            String pageDomain =
                                    collectablePage
                                            .getDomain()
                                            .replaceAll("^(www\\.|m\\.)", "");
                            CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
                            CollectionsManager$5 moveCallback =
                                    new CollectionsManager$5(
                                            collectionsManager,
                                            resultCallback,
                                            collectablePage,
                                            collectionId);
                            // Runs on the repo's operation executor through an OperationRunnable,
                            // which receives the adapter, the operation and moveCallback.
                            CollectionsOperationExecutorAdapter operationExecutorAdapter =
                                    collectionsRepo.mOperationExecutorAdapter;
                            CollectionsDatabase collectionsDatabase =
                                    collectionsRepo.mCollectionsDatabase;
                            // Arguments follow the constructor order: domain, target collection
                            // id, collection DAO, page id, then page DAO.
                            MovePageToNewParentCollectionOperation operation =
                                    new MovePageToNewParentCollectionOperation(
                                            pageDomain,
                                            collectionId,
                                            collectionsDatabase.collectionDao(),
                                            pageId,
                                            collectionsDatabase.collectionPageDao());
                            operationExecutorAdapter.mOperationExecutor.execute(
                                    new OperationRunnable(
                                            operationExecutorAdapter, operation, moveCallback));
                        } else {
                            CollectionsManager collectionsManager =
                                    presenter.mCollectionsManager;
                            int collectionId = collectionItem.mCollectionId;
                            // For child collections the success toast shows the parent
                            // collection's title, and a failure log appends the child's title.
                            CollectablePageMovePresenter$3 resultCallback =
                                    new CollectablePageMovePresenter$3(
                                            presenter,
                                            parentCollectionTitle,
                                            collectionTitle,
                                            "MovePageToNewChildCollection",
                                            requestTimeStampNS);
                            // Same null-id guard as the top-level path, recorded under its own
                            // histogram name.
                            if (pageId == null) {
                                Log.w(
                                        "cr_CollectionsManager",
                                        "moveCollectablePageToNewChildCollection is called with"
                                                + " CollectablePage with null id");
                                RecordHistogram.recordCount100Histogram(
                                        1,
                                        "Collections.CollectionsManager.MoveCollectablePageToNewChildCollection.FailureTabIdNull");
                                return;
                            }
                            CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
                            CollectionsManager$5 moveCallback =
                                    new CollectionsManager$5(
                                            collectionsManager,
                                            resultCallback,
                                            collectablePage,
                                            collectionId);
                            // Unlike the top-level path, this move goes straight to the repo's
                            // database executor as a MoveCollectionPageRunnable, and no domain is
                            // passed.
                            collectionsRepo.mDatabaseExecutor.execute(
                                    new MoveCollectionPageRunnable(
                                            collectionsRepo, pageId, collectionId, moveCallback));
                        }
                    } else {
                        // Builds the log text from the page object through string concatenation,
                        // so its toString output appears in the log.
                        Log.e(
                                "cr_CollectablePageMovePresenter",
                                "Failed to select collection for moving "
                                        + callback.collectablePage);
                    }
                });
        // Cancel only dismisses the dialog, and any tapped selection goes unused.
        collectionsListDialog.setNegativeButton(R.string.cancel_button, DialogFactory.NO_OP_LISTENER);
        return collectionsListDialog.create();
    }
}
