package com.amazon.slate.partnerbookmarks;

/** The listener of a provider that no controller listens to: nothing happens. */
public final class DefaultBookmarkProvider$1 implements DefaultBookmarkProvider$ReadyListener {
    @Override
    public void onReady(DefaultBookmarkProvider provider) {}
}
