package com.amazon.components.collections.category;

import com.amazon.components.collections.manager.CollectionsManager$3;
import com.google.common.collect.ImmutableList;

public final class AutoCategoryManager$$ExternalSyntheticLambda0 implements Runnable {
    public final /* synthetic */ AutoCategoryManager manager;
    public final /* synthetic */ ImmutableList list;
    public final /* synthetic */ CollectionsManager$3 callback;

    public /* synthetic */ AutoCategoryManager$$ExternalSyntheticLambda0(AutoCategoryManager autoCategoryManager, ImmutableList immutableList, CollectionsManager$3 collectionsManager$3) {
        this.manager = autoCategoryManager;
        this.list = immutableList;
        this.callback = collectionsManager$3;
    }

    public final void run() {
        // Asks for a token and passes classId 1, so any non-zero value makes the token callback
        // take the batch path for this list.
        this.manager.mAuthenticationDelegate.getAccessToken(new AutoCategoryManagerTokenCallback(this.manager, this.list, this.callback, 1));
    }
}
