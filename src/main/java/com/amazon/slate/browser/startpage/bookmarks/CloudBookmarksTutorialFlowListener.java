package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

/** Marks the tutorial banner as dismissed once the import flow completes. */
class CloudBookmarksTutorialFlowListener implements ImportOnboardingController$Listener {
    CloudBookmarksTutorialFlowListener(CloudBookmarksTutorial tutorial) {
    }

    /**
     * After this method completes, the tutorial is flagged as dismissed and will not be shown
     * again.
     */
    @Override
    public void onFlowCompleted() {
        // Persisting this flag makes isEnabled false in later sessions. Writing it more than once,
        // as the final flow step does, has the same result.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(
                "import_bookmarks_tutorial_banner_dismissed", true);
    }
}
