/*
 * Carries a presenter, a page and an action kind, all fixed at construction, and does nothing
 * until the dialog's accept callback fires. It then sends the page either to the presenter's tab
 * manager delegate or to the presenter's own unpin method.
 */
package com.amazon.components.collections.detail;

import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

/**
 * Runs the accepted action for a confirmation dialog about one page.
 */
public final class CollectionsDetailPresenter$PageActionDialogCallback implements DialogFactory.OnDialogAcceptCallback {
    // 0 closes the page's tab, any other value unpins the page.
    public final int kind;
    public final SlateCollectionsDetailPresenter presenter;
    public final CollectablePage page;

    public CollectionsDetailPresenter$PageActionDialogCallback(SlateCollectionsDetailPresenter presenter, CollectablePage page, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.page = page;
    }

    @Override
    public final void onDialogAccepted() {
        // Only an exact 0 closes the tab. A kind of 1 or -3 both fall to the default branch and
        // unpin.
        switch (this.kind) {
            case 0:
                this.presenter.mTabManagerDelegate.closeTab(this.page);
                return;
            default:
                this.presenter.unPinCollectablePage(this.page);
                return;
        }
    }
}
