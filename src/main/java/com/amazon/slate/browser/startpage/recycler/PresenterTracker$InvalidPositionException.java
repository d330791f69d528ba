/*
 * Checked error for a position outside the tracked range or a presenter's items.
 */
package com.amazon.slate.browser.startpage.recycler;

public class PresenterTracker$InvalidPositionException extends Exception {
    public PresenterTracker$InvalidPositionException(String exceptionMessage) {
        super(exceptionMessage);
    }
}
