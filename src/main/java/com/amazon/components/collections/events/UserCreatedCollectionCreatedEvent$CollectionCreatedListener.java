/*
 * Callback for a user-created collection, receiving an integer count of collections.
 */
package com.amazon.components.collections.events;

public interface UserCreatedCollectionCreatedEvent$CollectionCreatedListener extends Event$EventListener {
    void onCollectionCreatedEvent(int numOfCollections);
}
