/*
 * Links a bookmarks reload to a follow-up step: when the page content reports retrieved bookmarks,
 * it runs the callback and then removes itself from the page content's observers.
 */
package com.amazon.slate.browser.startpage.bookmarks;

/** Runs the callback once the bookmarks are retrieved, then unsubscribes itself. */
class ImportOnboardingControllerObserver implements BookmarksPageContent$Observer {
    private final ImportOnboardingController controller;
    private final Runnable callback;

    ImportOnboardingControllerObserver(ImportOnboardingController pThis, Runnable runnable) {
        callback = runnable;
        controller = pThis;
    }

    @Override
    public void onBookmarksRetrieved(int resultCode) {
        // The result code is ignored, so the callback runs whatever the retrieval outcome; removal
        // happens only after the callback returns.
        callback.run();
        controller.mPageContent.mObservers.removeObserver(this);
    }
}
