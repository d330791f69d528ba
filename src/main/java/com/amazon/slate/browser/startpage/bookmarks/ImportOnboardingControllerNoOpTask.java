package com.amazon.slate.browser.startpage.bookmarks;

/** Runnable that does nothing. */
class ImportOnboardingControllerNoOpTask implements Runnable {
    /**
     * Has no effect; it can stand wherever a Runnable is expected.
     */
    @Override
    public void run() {

    }
}
