package com.amazon.components.collections.gallery;

/**
 * Observer of the collections gallery used for the collections tutorial.
 */
public interface GalleryItemViewAdapter$CollectionsGalleryTutorialObserver {}
