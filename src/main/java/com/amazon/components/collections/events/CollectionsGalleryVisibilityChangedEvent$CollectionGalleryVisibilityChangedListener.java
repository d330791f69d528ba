/*
 * Marker listener type with no callback method of its own.
 */
package com.amazon.components.collections.events;

public interface CollectionsGalleryVisibilityChangedEvent$CollectionGalleryVisibilityChangedListener extends Event$EventListener {
}
