package com.amazon.components.collections.gallery;

public class CollectionsGalleryPresenter$$ExternalSyntheticLambda0 {
}
