/*
 * Links a BulkModeHandler back to the toolbar handler whose count label it updates.
 */
package com.amazon.slate.browser.startpage.bookmarks;

public final class BulkModeToolbarHandler$SizeObserver {
    public final BulkModeToolbarHandler handler;

    public BulkModeToolbarHandler$SizeObserver(BulkModeToolbarHandler bulkModeToolbarHandler) {
        this.handler = bulkModeToolbarHandler;
    }
}
