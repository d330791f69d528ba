/*
 * Reports a failed batch category fetch by casting the argument to CollectionsManager$3 and
 * passing onBatchCategoriesFetchError a new UnknownServiceException that has no message.
 */
package com.amazon.components.collections.category;

import com.amazon.components.collections.manager.CollectionsManager$3;

import java.net.UnknownServiceException;
import java.util.function.Consumer;

public final class BatchUnknownServiceErrorConsumer implements Consumer {
    @Override
    public final void accept(Object callback) {
        ((CollectionsManager$3) callback)
                .onBatchCategoriesFetchError(new UnknownServiceException());
    }
}
