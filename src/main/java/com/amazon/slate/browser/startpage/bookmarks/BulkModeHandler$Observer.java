/*
 * Callback interface run whenever bulk selection mode is turned on or off.
 */
package com.amazon.slate.browser.startpage.bookmarks;

public interface BulkModeHandler$Observer {
    void onBulkStateChanged();
}
