/*
 * Callback for deleteCollection results; onSuccess receives the list of pages that were deleted.
 */
package com.amazon.components.collections.manager;

import com.google.common.collect.ImmutableList;

public interface CollectionsManager$DeleteCollectionCallback {
    void onFailure();

    void onSuccess(ImmutableList deletedCollectablePages);
}
