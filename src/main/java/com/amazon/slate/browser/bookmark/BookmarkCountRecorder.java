/*
 * Walks every folder under the default folder, adds up each folder's direct non-folder children,
 * and emits the total once as the "Count" metric.
 */
package com.amazon.slate.browser.bookmark;

import com.amazon.slate.metrics.MetricReporter;

import java.util.ArrayList;

/** Once the bookmarks have loaded, reports how many bookmarks (not folders) the user keeps. */
public final class BookmarkCountRecorder implements Runnable {
    public final ChromiumBookmarkModelAdapter mBookmarkModel;
    public final MetricReporter mMetricReporter;

    public BookmarkCountRecorder(ChromiumBookmarkModelAdapter bookmarkModel, MetricReporter metricReporter) {
        mBookmarkModel = bookmarkModel;
        mMetricReporter = metricReporter;
    }

    @Override
    public void run() {
        ArrayList<BookmarkId> folders = new ArrayList<>();
        // The call needs a depth list, but the depths are thrown away.
        mBookmarkModel.getAllFolderIdsWithDepths(folders, new ArrayList<>());
        int count = 0;
        // Each folder counts only its direct bookmarks, because subfolders appear in the list
        // themselves. Example: 2 bookmarks in the mobile folder plus 3 in one subfolder gives 5.
        for (BookmarkId folder : folders) count += mBookmarkModel.getChildIds(folder, false, true).size();
        mMetricReporter.emitMetric(count, "Count");
    }
}
