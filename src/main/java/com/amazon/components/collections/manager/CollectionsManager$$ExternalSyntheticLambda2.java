package com.amazon.components.collections.manager;

import com.amazon.components.collections.gallery.GalleryItemDialogCallback;

public final class CollectionsManager$$ExternalSyntheticLambda2 {
    public final CollectionsManager f$0;
    public final long f$1;
    public final GalleryItemDialogCallback f$2;

    /**
     * Keeps the manager, the request start time in nanoseconds and the gallery presenter callback,
     * with no behaviour of its own.
     */
    public CollectionsManager$$ExternalSyntheticLambda2(CollectionsManager collectionsManager,
            long requestStartNanos, GalleryItemDialogCallback galleryCallback) {
        this.f$0 = collectionsManager;
        this.f$1 = requestStartNanos;
        this.f$2 = galleryCallback;
    }
}
