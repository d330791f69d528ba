package com.amazon.slate.partnerbookmarks;

/**
 * Provides one default bookmark to the DefaultBookmarkController. A provider tells its listener
 * once its title and URL are known; the controller then saves it if the provider wants it saved.
 */
public abstract class DefaultBookmarkProvider {
    public DefaultBookmarkProvider$ReadyListener mListener = new DefaultBookmarkProvider$1();

    /** Starts finding the bookmark's title and URL; the listener is told when they are known. */
    public abstract void initialize();

    public abstract String getTitle();

    public abstract String getUrl();

    /** A bundled image for the bookmark, 0 for none. */
    public abstract int getThumbnailResource();

    /** Whether the bookmark is still to be saved. */
    public abstract boolean shouldSave();

    /** Whether the bookmark goes to the end of the folder, rather than its start. */
    public abstract boolean shouldAppend();

    public abstract void notifyBookmarkAdded();
}
