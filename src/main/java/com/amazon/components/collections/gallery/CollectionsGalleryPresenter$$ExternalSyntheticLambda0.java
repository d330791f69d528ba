package com.amazon.components.collections.gallery;

public class CollectionsGalleryPresenter$$ExternalSyntheticLambda0 {
    public CollectionsGalleryPresenter$$ExternalSyntheticLambda0() {}
    public CollectionsGalleryPresenter$$ExternalSyntheticLambda0(com.amazon.components.collections.gallery.CollectionsGalleryPresenter a0, com.amazon.components.collections.model.GalleryItem a1) {}
}
