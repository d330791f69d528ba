/*
 * Holds the gallery presenter so the data-sharing disclaimer can keep it as its agree-click
 * listener; it has no behavior of its own.
 */
package com.amazon.slate.collections;

public final /* synthetic */ class SlateCollectionsGalleryPresenter$DisclaimerAgreeListener {
    public final /* synthetic */ SlateCollectionsGalleryPresenter mPresenter;

    public /* synthetic */ SlateCollectionsGalleryPresenter$DisclaimerAgreeListener(
            SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter) {
        this.mPresenter = slateCollectionsGalleryPresenter;
    }
}
