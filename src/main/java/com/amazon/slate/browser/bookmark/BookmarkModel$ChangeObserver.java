/*
 * A single no-argument callback for observers of bookmark model changes.
 */
package com.amazon.slate.browser.bookmark;

public interface BookmarkModel$ChangeObserver {
    void onBookmarkModelChange();
}
