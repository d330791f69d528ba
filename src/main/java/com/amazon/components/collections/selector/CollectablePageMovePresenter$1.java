/*
 * Holds the presenter and the page to be moved, so the selector dialog's confirm button can start
 * the move for that page.
 */
package com.amazon.components.collections.selector;

import com.amazon.components.collections.model.CollectablePage;

public final class CollectablePageMovePresenter$1 {
    public final CollectablePageMovePresenter presenter;
    public final CollectablePage collectablePage;

    public CollectablePageMovePresenter$1(
            CollectablePageMovePresenter presenter, CollectablePage collectablePage) {
        this.collectablePage = collectablePage;
        this.presenter = presenter;
    }
}
