/*
 * Carries a gallery fetch's context: the CollectionsManager, the request's start time in
 * nanoseconds and the gallery item dialog callback, all final fields set once.
 */
package com.amazon.components.collections.manager;

import com.amazon.components.collections.gallery.GalleryItemDialogCallback;

public final class CollectionsManager$FetchGalleryItemsCallback {
    public final CollectionsManager collectionsManager;
    /**
     * Kept exactly as the caller passed it; this class does no timing with it.
     */
    public final long requestStartNanos;
    public final GalleryItemDialogCallback galleryCallback;

    public CollectionsManager$FetchGalleryItemsCallback(CollectionsManager collectionsManager,
            long requestStartNanos, GalleryItemDialogCallback galleryCallback) {
        this.collectionsManager = collectionsManager;
        this.requestStartNanos = requestStartNanos;
        this.galleryCallback = galleryCallback;
    }
}
