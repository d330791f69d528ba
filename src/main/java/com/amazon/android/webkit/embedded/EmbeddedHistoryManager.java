/*
 * Wraps a native HistoryManager for history queries and clearing. Clearing is posted to a Handler
 * on the main looper, so it runs later on the main thread whatever thread calls it. Queries go
 * straight to the native manager, and its callback is adapted item by item into
 * EmbeddedHistoryItem objects, followed by a completion flag.
 */
package com.amazon.android.webkit.embedded;

import android.os.Handler;
import android.os.Looper;

import com.amazon.android.chromium.content_extension.HistoryManager;
import com.amazon.android.webkit.AmazonHistoryManager;

public class EmbeddedHistoryManager extends AmazonHistoryManager {

    /**
     * Immutable value holder for one history row as reported by the native query.
     */
    public static class EmbeddedHistoryItem {
        private final String url;
        private final String title;
        private final int visitCount;
        private final long visitTime;

        public EmbeddedHistoryItem(String url, String title, int visitCount, long visitTime) {
            this.url = url;
            this.title = title;
            this.visitCount = visitCount;
            this.visitTime = visitTime;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public long getVisitTime() {
            return visitTime;
        }
    }

    public interface EmbeddedHistoryQueryCallback {
        void onHistoryItem(EmbeddedHistoryItem item);
        void onCompletion(boolean success);
    }

    private final Handler handler;
    private final HistoryManager delegate;

    /**
     * Package-private, so instances are created only within this package.
     */
    EmbeddedHistoryManager() {
        handler = new Handler(Looper.getMainLooper());
        delegate = new HistoryManager();
    }

    @Override
    public void clearHistory() {
    // This should be done on the browser UI thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs asynchronously, after clearHistory has already returned.
                delegate.clearHistory();
            }
        });
    }

    public void getHistoryItems(final EmbeddedHistoryQueryCallback callback) {
        // A null callback skips the query entirely, so no completion is ever reported.
        if (callback != null) {
            delegate.getHistoryItems(new HistoryManager.HistoryQueryCallback() {
                @Override
                public void onHistoryItem(String url, String title, int visitCount, long visitTime) {
                    // Each native row becomes a new wrapper object, and no thread hop is added
                    // here.
                    callback.onHistoryItem(new EmbeddedHistoryItem(url, title, visitCount, visitTime));
                }

                @Override
                public void onCompletion(boolean success) {
                    callback.onCompletion(success);
                }
            });
        }
    }
}
