/*
 * Filters and orders the downloads list on a worker thread, then hands the result to the adapter
 * on the UI thread. filter(list, listener) stores both and triggers the base Filter with an empty
 * query, which this class ignores. performFiltering sorts the stored list in place, newest first,
 * and copies into a shared insertion-ordered set the first valid item for each file name.
 * publishResults subscribes the adapter to bridge events, gives it that set and refreshes the
 * view, so the adapter only hears of bridge changes after a first result is shown.
 */
package com.amazon.slate.download;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.chromium.base.Log;

/**
 * An asynchronous filter for the downloads list: sorts by start time, newest first, and keeps
 * only valid downloads with distinct file names.
 */
class DownloadsFilter extends Filter {

    private static final String TAG = "DownloadsFilter";
    /**
     * Insertion order keeps the sorted order; the same set instance is published each run and is
     * cleared when the next run starts.
     */
    private final Set<DownloadItem> mDownloadItemSet = new LinkedHashSet<>();
    private final DownloadsActivity.DownloadsAdapter mAdapter;
    private final DownloadsBridge mBridge;
    private List<DownloadItem> mDownloadItems;
    private Comparator<DownloadItem> mItemComparator = new Comparator<DownloadItem>() {
        @SuppressLint("NewApi")
        @Override
        public int compare(DownloadItem lhs, DownloadItem rhs) {
            // Arguments are swapped to get a descending order: lhs started at 100 and rhs at 200
            // gives Long.compare(200, 100) = 1, so the item started at 200 comes first.
            return Long.compare(rhs.getTimeStarted(), lhs.getTimeStarted());
        }
    };
    private FilterListener mFilterListener;

    public DownloadsFilter(DownloadsActivity.DownloadsAdapter adapter, DownloadsBridge bridge) {
        super();
        mAdapter = adapter;
        mBridge = bridge;
    }

    public void filter(List<DownloadItem> downloadItems, FilterListener filterListener) {
        mDownloadItems = downloadItems;
        mFilterListener = filterListener;
        filter("");
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        mDownloadItemSet.clear();
        try {
            Collections.sort(mDownloadItems, mItemComparator);
            Set<String> fileNameSet = new HashSet<>();

            for (DownloadItem downloadItem : mDownloadItems) {
                // Since the list is already newest first, the newest valid item wins a name clash:
                // two "a.pdf" entries started at 200 and 100 keep only the one started at 200.
                if (downloadItem.isValid() && (!fileNameSet.contains(downloadItem.getFileName()))) {
                    mDownloadItemSet.add(downloadItem);
                    fileNameSet.add(downloadItem.getFileName());
                }
            }

        } catch (Exception e) {
            // On an exception, whatever items were added before it are still published.
            Log.wtf(TAG, "An error occurred while filtering downloads", e);
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = mDownloadItemSet;
        filterResults.count = mDownloadItemSet.size();

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        mBridge.addObserver(mAdapter);
        mAdapter.updateDownloadsList((Set) filterResults.values);
        mAdapter.notifyDataSetChanged();
        if (mFilterListener != null) {
            mFilterListener.onFilterComplete(filterResults.count);
        }
    }

    Comparator<DownloadItem> getItemComparator() {
        return mItemComparator;
    }
}
