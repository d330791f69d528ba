/*
 * Shows the delete-collections tutorial as a Runnable posted to the main looper. Selector 0 comes
 * from the first-run dismiss click with a 100 ms delay, and 1 from the presenter's show() with a
 * 500 ms delay. Whatever the selector, the task asks the tutorial register to show the delete
 * tutorial for the presenter's activity.
 */
package com.amazon.slate.collections;

import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

public final /* synthetic */ class SlateCollectionsGalleryPresenter$ShowDeleteTutorialTask
        implements Runnable {
    /**
     * Chosen by the code that posts the task; all three branches below make the same call, so its
     * value does not change what runs.
     */
    public final /* synthetic */ int switching_field;
    public final /* synthetic */ SlateCollectionsGalleryPresenter mPresenter;

    public /* synthetic */ SlateCollectionsGalleryPresenter$ShowDeleteTutorialTask(
            SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter, int i) {
        this.switching_field = i;
        this.mPresenter = slateCollectionsGalleryPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching_field) {
            case 0:
                SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter = this.mPresenter;
                // getClass() throws NullPointerException if the presenter reference is null, so a
                // missing presenter fails here before the register is reached.
                slateCollectionsGalleryPresenter.getClass();
                // The register decides whether the tutorial actually appears; this task only
                // passes the activity and the tutorial id.
                TutorialRegister.getInstance()
                        .showDelayedIfPossible(
                                slateCollectionsGalleryPresenter.mActivity,
                                Tutorial.COLLECTIONS_DELETE_COLLECTIONS);
                break;
            case 1:
                SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter2 = this.mPresenter;
                slateCollectionsGalleryPresenter2.getClass();
                TutorialRegister.getInstance()
                        .showDelayedIfPossible(
                                slateCollectionsGalleryPresenter2.mActivity,
                                Tutorial.COLLECTIONS_DELETE_COLLECTIONS);
                break;
            default:
                SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter3 = this.mPresenter;
                slateCollectionsGalleryPresenter3.getClass();
                TutorialRegister.getInstance()
                        .showDelayedIfPossible(
                                slateCollectionsGalleryPresenter3.mActivity,
                                Tutorial.COLLECTIONS_DELETE_COLLECTIONS);
                break;
        }
    }
}
