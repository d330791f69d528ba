package com.amazon.components.collections.category;

import com.amazon.components.collections.model.CollectablePage;

/** Callback to handle request made for getting the category and receiving the response. */
public interface AutoCategoryManager$CategoryResponseCallback {
    /** Notifies when the category is fetched successfully for the provided page. */
    void onCategoryReceived(CollectablePage page, CollectionsCategory category);

    /** Notifies that an error occurred when fetching the category for the provided page */
    void onCategoryFetchError(CollectablePage page, Exception exception);
}
