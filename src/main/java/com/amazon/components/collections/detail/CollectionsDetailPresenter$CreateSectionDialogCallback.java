/*
 * Handles text entered in the create-section dialog by creating a new section, titled with that
 * text, under the collection the detail view currently shows. The work is queued on the
 * repository's database executor. The result comes back through a kind 2
 * CollectionsDetailPresenter$1, which reports the create-section outcome.
 */
package com.amazon.components.collections.detail;

import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$12;
import com.amazon.components.collections.model.DetailViewData;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.CollectionsRepoTaskRunnable;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

public final class CollectionsDetailPresenter$CreateSectionDialogCallback implements DialogFactory.OnDialogInputCallback {
    public final SlateCollectionsDetailPresenter presenter;
    /**
     * Start time for the create-section latency metric, captured by the code that opened the
     * dialog rather than at input time.
     */
    public final long timeStampNs;

    public CollectionsDetailPresenter$CreateSectionDialogCallback(SlateCollectionsDetailPresenter presenter, long timeStampNs) {
        this.presenter = presenter;
        this.timeStampNs = timeStampNs;
    }

    @Override
    public final void onDialogInput(String title) {
        DetailViewData currentDetailViewData = this.presenter.mCurrentDetailViewData;
        // With no detail data loaded there is no parent id to create under, so the input is
        // dropped without a toast or metric.
        if (currentDetailViewData == null) {
            return;
        }
        CollectionsManager collectionsManager = this.presenter.mCollectionsManager;
        int parentCollectionId = currentDetailViewData.mParentCollectionId;
        // Kind 2 selects the create-section toasts and histograms in CollectionsDetailPresenter$1.
        CollectionsDetailPresenter$1 createCallback = new CollectionsDetailPresenter$1(this.presenter, title, this.timeStampNs, 2);
        CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
        // Manager-level callback that wraps the presenter callback together with the new title.
        CollectionsManager$12 managerCallback = new CollectionsManager$12(collectionsManager, createCallback, title);
        // Creates the new section under the current parent collection on the database executor.
        collectionsRepo.mDatabaseExecutor.execute(new CollectionsRepoTaskRunnable(collectionsRepo, title, parentCollectionId, managerCallback));
    }
}
