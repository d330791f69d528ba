/*
 * Callbacks for search text changes: one for empty text, one carrying the text.
 */
package com.amazon.slate.browser.startpage;

public interface SearchInTab$SearchObserver {
    void onEmptySearchString();

    void onValidSearchString(String searchString);
}
