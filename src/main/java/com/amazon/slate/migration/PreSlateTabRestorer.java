package com.amazon.slate.migration;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Interface for restoring tabs from pre-Slate browsers
 */
public interface PreSlateTabRestorer {
    /**
     * Restore a previously open tab from another browser.
     *
     * @param url the url to restore
     * @param isSelected is the tab to be selected when restored
     * @param wasPinned whether the tab was pinned
     *
     * @return the restored Tab
     */
    Tab migrateTab(String url, boolean isSelected, boolean wasPinned);
}
