package com.amazon.slate.browser.startpage.recycler;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Provider of content for {@link CarouselAdapter}.
 *
 * Content provider shall serve items, and can provide additional content if there is more to fetch.
 * Fetching "more" indicates that the provider should determine the most relevant content available
 * beyond what has already been fetched.
 *
 * If call to {@link #fetchContent()} is ignored due to, for example, expense, the provider can
 * still vend cached content and it can notify its {@link ContentProvider$Observer}s.
 */
public interface ContentProvider {
    /** An Observer which does nothing as a default in lieu of null. */
    ContentProvider$Observer EMPTY_OBSERVER = new ContentProvider$Observer() {
        @Override
        public void onNoFetchDone() {
        }
        @Override
        public void onFetchError() {
        }
        @Override
        public void onContentAdded(int itemCount) {
        }
        @Override
        public void onContentChanged() {
        }
    };

    /** Fetch the content initially. */
    void fetchContent();

    /** Fetch the most relevant content beyond what has already been vended. */
    void fetchMore();

    /** @return the title of the provided content. */
    @NonNull String getTitle(@NonNull Context context);
    int getSize();
    /**
     * The adapter asks only for positions in [0, total count reported through onContentAdded).
     */
    Object getItemAt(int pos);

    /** Adds an observer to the provider which will be notified of changes. */
    void addObserver(@NonNull ContentProvider$Observer observer);

    /** Destroys the provider. */
    void destroy();
}
