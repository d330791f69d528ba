package com.amazon.components.collections.gallery;

/**
 * Contract for the listener of clicks on gallery.
 */
public interface GalleryItemViewAdapter$GalleryItemClickListener {}
