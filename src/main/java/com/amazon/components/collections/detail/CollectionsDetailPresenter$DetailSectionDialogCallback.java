/*
 * Acts on one detail section from a dialog. Entered text renames the section's collection, and
 * accepting deletes that collection. The delete outcome goes through a kind 0
 * CollectionsDetailPresenter$1.
 */
package com.amazon.components.collections.detail;

import com.amazon.components.collections.model.DetailSection;
import com.amazon.components.collections.utils.DialogFactory;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;

public final class CollectionsDetailPresenter$DetailSectionDialogCallback implements DialogFactory.OnDialogInputCallback, DialogFactory.OnDialogAcceptCallback {
    public final SlateCollectionsDetailPresenter presenter;
    public final DetailSection section;

    public CollectionsDetailPresenter$DetailSectionDialogCallback(DetailSection section, SlateCollectionsDetailPresenter presenter) {
        this.presenter = presenter;
        this.section = section;
    }

    @Override
    public void onDialogInput(String text) {
        // The rename is issued without a completion callback, so no toast or metric follows from
        // here.
        this.presenter.mCollectionsManager.renameCollectionTitle(this.section.mCollectionId, text);
    }

    @Override
    public void onDialogAccepted() {
        // The latency baseline is taken at acceptance, so the delete-section latency excludes the
        // time the dialog was open.
        long nanoTime = System.nanoTime();
        // The title is read before the delete so the toast can name the section even after it is
        // removed.
        String title = this.section.mTitle;
        this.presenter.mCollectionsManager.deleteCollection(this.section.mCollectionId, new CollectionsDetailPresenter$1(this.presenter, title, nanoTime, 0));
    }
}
