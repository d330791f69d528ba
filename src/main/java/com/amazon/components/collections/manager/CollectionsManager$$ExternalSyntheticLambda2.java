package com.amazon.components.collections.manager;

import com.amazon.components.collections.gallery.CollectionsGalleryPresenter$$ExternalSyntheticLambda0;

public final class CollectionsManager$$ExternalSyntheticLambda2 {
    public final CollectionsManager f$0;
    public final long f$1;
    public final CollectionsGalleryPresenter$$ExternalSyntheticLambda0 f$2;

    /**
     * Keeps the manager, the request start time in nanoseconds and the gallery presenter callback,
     * with no behaviour of its own.
     */
    public CollectionsManager$$ExternalSyntheticLambda2(CollectionsManager collectionsManager,
            long requestStartNanos, CollectionsGalleryPresenter$$ExternalSyntheticLambda0 galleryCallback) {
        this.f$0 = collectionsManager;
        this.f$1 = requestStartNanos;
        this.f$2 = galleryCallback;
    }
}
