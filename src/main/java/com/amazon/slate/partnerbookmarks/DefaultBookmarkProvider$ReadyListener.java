package com.amazon.slate.partnerbookmarks;

/** Told when a provider knows its bookmark's title and URL. */
public interface DefaultBookmarkProvider$ReadyListener {
    void onReady(DefaultBookmarkProvider provider);
}
