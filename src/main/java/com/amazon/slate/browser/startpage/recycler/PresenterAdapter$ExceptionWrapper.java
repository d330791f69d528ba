/*
 * A deferred tracker operation that may throw position or lookup exceptions.
 */
package com.amazon.slate.browser.startpage.recycler;

public interface PresenterAdapter$ExceptionWrapper {
    void apply() throws PresenterTracker$InvalidPositionException, PresenterTracker$PresenterNotFoundException;
}
