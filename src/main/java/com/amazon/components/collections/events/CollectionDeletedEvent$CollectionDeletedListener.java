/*
 * Callback receiving deleted collections as an immutable list plus an integer reason.
 */
package com.amazon.components.collections.events;

import com.google.common.collect.ImmutableList;

public interface CollectionDeletedEvent$CollectionDeletedListener extends Event$EventListener {
    void onCollectionDeleted(ImmutableList collections, int reason);
}
