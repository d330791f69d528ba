/*
 * Checked error when a presenter has no entry in the tracker's cache.
 */
package com.amazon.slate.browser.startpage.recycler;

public class PresenterTracker$PresenterNotFoundException extends Exception {
    public PresenterTracker$PresenterNotFoundException(String message) {
        super(message);
    }
}
