package com.amazon.slate.readinglist;

import javax.annotation.Nonnull;

import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;

/**
 * {@link WebContentsObserver} that reports when a reading list page is ready or has failed.
 */
public abstract class ReadingListWebContentsObserver extends WebContentsObserver {
    /**
     * Create the observer for the given web contents.
     */
    public ReadingListWebContentsObserver(@Nonnull WebContents webContents) {
        super(webContents);
    }

    @Override
    public void documentLoadedInFrame(long frameId, boolean isMainFrame) {
        // Subframe loads are ignored. Only the main frame's document signals that the page can be
        // read.
        if (isMainFrame) {
            onPageReady();
        }
    }

    public void renderProcessGone(boolean wasOomProtected) {
        // Destroy runs before onPageFailed, so subclasses always see an already detached observer,
        // as the onPageFailed contract states.
        destroy();
        onPageFailed();
    }

    /**
     * This will be called when a readinglist PageInfo is ready to be extracted.
     */
    protected abstract void onPageReady();

    /**
     * This will be called when the render process is gone. A retry should be considered.
     *
     * The observer is already destroyed once this function is called.
     */
    protected abstract void onPageFailed();
}
