package com.amazon.slate.browser.startpage.shopping;

/**
 * A shopping response search provider.
 */
public interface SearchProvider {
    /**
     * An observer for the search operations.
     */
    public interface Observer {
        /**
         * Called when a search operation completes.
         */
        void onSearchDone(String productId);

        /**
         * Called when a search operation fails.
         */
        void onSearchFailed();
    }

    /**
     * Null implementation of {@code SearchProvider.Observer}.
     */
    static final Observer NULL_OBSERVER = new Observer() {
        // Both callbacks do nothing, so a provider can hold this instead of null and notify it
        // without a null check.
        @Override
        public void onSearchDone(String productId) {}

        @Override
        public void onSearchFailed() {}
    };
}
