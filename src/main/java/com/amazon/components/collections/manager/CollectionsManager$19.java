/*
 * Receives the outcome of categorizing a page that is being unpinned, then writes the unpin to the
 * repository with that category. A kind-1 CollectionsManager$18 finishes the request and notifies
 * the detail callback. A fetch error does not abort the unpin; it substitutes a fallback category
 * instead.
 */
package com.amazon.components.collections.manager;

import com.amazon.components.collections.category.AutoCategoryManager$CategoryResponseCallback;
import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.detail.CollectionsDetailPresenter$2;
import com.amazon.components.collections.model.CollectablePage;

import java.util.Optional;

public final class CollectionsManager$19 implements AutoCategoryManager$CategoryResponseCallback {
    public final CollectionsDetailPresenter$2 val$callback;
    public final CollectionsManager collectionsManager;

    public CollectionsManager$19(CollectionsManager collectionsManager, CollectionsDetailPresenter$2 detailCallback) {
        this.val$callback = detailCallback;
        this.collectionsManager = collectionsManager;
    }

    @Override
    public final void onCategoryFetchError(CollectablePage collectablePage, Exception cause) {
        // Falls back to an uncategorized category named after the page domain.
        CollectionsCategory category = new CollectionsCategory("Uncategorized", collectablePage.getDomain(), 1);
        // false unpins the page, and the category is always present, so the page gets one even
        // after an error; source 1 is the value onCategoryReceivedByManager reports as Service.
        this.collectionsManager.mCollectionsRepo.updatePinStatusForCollectablePage(collectablePage, false, Optional.of(category),
                new CollectionsManager$18(this.collectionsManager, this.val$callback, collectablePage, 1));
    }

    @Override
    public final void onCategoryReceived(CollectablePage collectablePage, CollectionsCategory category) {
        this.collectionsManager.mCollectionsRepo.updatePinStatusForCollectablePage(collectablePage, false, Optional.of(category),
                new CollectionsManager$18(this.collectionsManager, this.val$callback, collectablePage, 1));
    }
}
