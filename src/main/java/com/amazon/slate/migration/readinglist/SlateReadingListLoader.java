package com.amazon.slate.migration.readinglist;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.offlinepages.OfflinePageItem;

/**
 * Hands extracted pages to the offline page bridge and skips pages that are already present.
 */
public class SlateReadingListLoader {
    private static final String TAG = "ReadingListMigration";
    private static final String FILE_SCHEME = "file://";

    public void load(final OfflinePageBridge bridge,
                     final List<OfflinePageItem> readingList,
                     final ReadingListMigrationMetricsCallback metricsCallback) {
        ThreadUtils.assertOnUiThread();
        Log.i(TAG, "Loading reading list into new datastore..");

        // Asynchronous, so pages are compared with the model as it stands when this result
        // arrives.
        bridge.getAllPages(new OfflinePageBridge.MultipleOfflinePageItemCallback() {
            @Override
            public void onResult(final List<OfflinePageItem> existingSavedPages) {
                final Set<String> existingFilePaths = getExistingPagesFilePaths(existingSavedPages);

                for (OfflinePageItem page : readingList) {
                    // Each skip and each migratePage result reports to the callback once, so the
                    // totals reach the expected count set from readingList's size.
                    if (existingFilePaths.contains(FILE_SCHEME + page.getOfflineUrl())) {
                        metricsCallback.incrementSkipped();
                        continue;
                    }
                    bridge.migratePage(page, metricsCallback);
                }
            }
        });
    }

    /**
     * Gets the full file paths for the given list of already saved page items.
     * @param existingSavedPages Saved pages to extract file paths from
     * @return Set of file paths
     */
    private Set<String> getExistingPagesFilePaths(
            final List<OfflinePageItem> existingSavedPages) {
        // Duplicate paths collapse into one entry in the set.
        Set<String> existingFilePaths = new HashSet<>();
        for (OfflinePageItem existingSavedPage : existingSavedPages) {
            existingFilePaths.add(existingSavedPage.getOfflineUrl());
        }
        return existingFilePaths;
    }
}
