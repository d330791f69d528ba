/*
 * Bundles the collections manager, dialog factory and toast manager that a page move needs. The
 * result callback reads mToastManager from it, and the dialog's confirm handler reads
 * mCollectionsManager.
 */
package com.amazon.components.collections.selector;

import com.amazon.components.collections.manager.CollectionsManager;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.components.collections.utils.ToastManager;

public final class CollectablePageMovePresenter {
    public final CollectionsManager mCollectionsManager;
    public final DialogFactory mDialogFactory;
    public final ToastManager mToastManager;

    public CollectablePageMovePresenter(
            CollectionsManager collectionsManager,
            DialogFactory dialogFactory,
            ToastManager toastManager) {
        mCollectionsManager = collectionsManager;
        mDialogFactory = dialogFactory;
        mToastManager = toastManager;
    }
}
