package com.amazon.components.collections.gallery;

import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.manager.CollectionsManager$14;
import com.amazon.components.collections.model.storage.CollectionsRepo;
import com.amazon.components.collections.model.storage.CallbackDispatchRunnable;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.slate.collections.SlateCollectionsGalleryPresenter;

/**
 * Callback implementation used to handle Delete All Collections dialog callbacks.
 */
public final class DeleteAllCollectionsDialogCallback implements DialogFactory.OnDialogAcceptCallback {
    // The presenter.
    public final CollectionsGalleryPresenter mPresenter;

    // The requested time stamp of the delete all collections request.
    public final long mRequestTimeStampNS;

    /**
     * Construct a new instance.
     *
     * @param requestTimeStampNS The requested time stamp of the delete all collections request.
     */
    public DeleteAllCollectionsDialogCallback(
            SlateCollectionsGalleryPresenter presenter, long requestTimeStampNS) {
        mPresenter = presenter;
        mRequestTimeStampNS = requestTimeStampNS;
    }

    /**
     * Latency counts from the timestamp given at construction, not from when the dialog was
     * accepted.
     */
    @Override
    public final void onDialogAccepted() {
        CollectionsManager collectionsManager = mPresenter.mCollectionsManager;
        DeleteAllCollectionsResultHandler resultHandler =
                new DeleteAllCollectionsResultHandler(mPresenter, mRequestTimeStampNS);
        CollectionsRepo collectionsRepo = collectionsManager.mCollectionsRepo;
        CollectionsManager$14 managerCallback =
                new CollectionsManager$14(collectionsManager, resultHandler, 1);
        // The delete request is queued on the repository's database executor with argument 0. The
        // outcome reaches the result handler through the manager callback.
        collectionsRepo.mDatabaseExecutor.execute(
                new CallbackDispatchRunnable(collectionsRepo, 0, managerCallback));
    }
}
