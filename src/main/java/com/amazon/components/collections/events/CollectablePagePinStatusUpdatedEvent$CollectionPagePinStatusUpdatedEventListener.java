/*
 * Callback reporting a collection page's updated pin status as a single boolean.
 */
package com.amazon.components.collections.events;

public interface CollectablePagePinStatusUpdatedEvent$CollectionPagePinStatusUpdatedEventListener extends Event$EventListener {
    void onCollectionPagePinStatusUpdated(boolean bool);
}
