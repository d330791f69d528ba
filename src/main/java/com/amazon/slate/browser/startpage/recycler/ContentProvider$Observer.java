package com.amazon.slate.browser.startpage.recycler;

/** Observer of the {@link ContentProvider}. */
public interface ContentProvider$Observer {
        /**
         * Called when fetchContent had no effect; the adapter may then show a no-fetch notice.
         */
        void onNoFetchDone();
        void onFetchError();
        /**
         * itemCount is the number of items appended; zero means the fetch produced nothing.
         */
        void onContentAdded(int itemCount);
        void onContentChanged();
        default void onContentRangeRemoved(int position) {
            // Conservatively treat the whole content as changed.
            onContentChanged();
        }
        default void onContentRangeInserted(int position) {
            // Conservatively treat the whole content as changed.
            onContentChanged();
        }
}
