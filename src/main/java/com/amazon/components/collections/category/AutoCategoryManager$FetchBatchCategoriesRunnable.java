/*
 * Starts a batch category fetch by asking the manager's authentication delegate for an access
 * token; the token callback it builds carries the host list and the batch response callback.
 */
package com.amazon.components.collections.category;

import com.amazon.components.collections.manager.CollectionsManager$3;
import com.google.common.collect.ImmutableList;

public final class AutoCategoryManager$FetchBatchCategoriesRunnable implements Runnable {
    public final /* synthetic */ AutoCategoryManager manager;
    public final /* synthetic */ ImmutableList list;
    public final /* synthetic */ CollectionsManager$3 callback;

    public /* synthetic */ AutoCategoryManager$FetchBatchCategoriesRunnable(AutoCategoryManager autoCategoryManager, ImmutableList hostList, CollectionsManager$3 responseCallback) {
        this.manager = autoCategoryManager;
        this.list = hostList;
        this.callback = responseCallback;
    }

    public final void run() {
        // The last argument 1 selects the non-zero batch branch in
        // AutoCategoryManagerTokenCallback, so a token failure is reported through
        // onBatchCategoriesFetchError on the CollectionsManager$3 callback.
        this.manager.mAuthenticationDelegate.getAccessToken(new AutoCategoryManagerTokenCallback(this.manager, this.list, this.callback, 1));
    }
}
