/*
 * History operations are forwarded to a HistoryManager delegate after argument checks that throw
 * synchronously. Write operations are wrapped in VoidValueCallback, which reports completion as a
 * null value. Queries are wrapped in HistoryQueryCallback, which gathers the rows the delegate
 * reports one at a time into a list of EmbeddedHistoryItem and hands the whole list over at
 * completion. Two cases are answered at once without the delegate: a blank text query gets an
 * empty list, and an empty URL list for keepHistoryWithUrls gets null.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.HistoryManager;
import com.amazon.android.webkit.AmazonHistoryItem;
import com.amazon.android.webkit.AmazonHistoryManager;
import com.amazon.android.webkit.AmazonValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The embedded web view implementation of {@link AmazonHistoryManager}.
 */
public class EmbeddedHistoryManager extends AmazonHistoryManager {
    /**
     * The "{}" placeholder is filled by constructErrMsg, e.g. ("url", NULL_POINTER_MSG) gives
     * "Parameter url must not be null".
     */
    private static final String NULL_POINTER_MSG = "Parameter {} must not be null";
    private static final String NEGATIVE_COUNT_MSG = "Parameter {} must not be negative";
    private final HistoryManager mDelegate;

    /**
     * Constructor. Package-private.
     */
    EmbeddedHistoryManager() {
        mDelegate = new HistoryManager();
    }

    @Override
    public void clearHistory(AmazonValueCallback<Void> callback) {
        // callback may be null here; VoidValueCallback then drops the completion.
        mDelegate.clearHistory(new VoidValueCallback<>(callback));
    }

    @Override
    public void removeHistoryItem(AmazonValueCallback<Void> callback, String url, long efTime,
                                  boolean deleteAllDuplicates) {
        // Only url is checked; a null callback is allowed and simply gets no notification.
        if (url == null) {
            throw new NullPointerException(constructErrMsg("url", NULL_POINTER_MSG));
        }
        mDelegate.removeHistoryItem(new VoidValueCallback<>(callback), url, efTime,
                deleteAllDuplicates);
    }

    @Override
    public void getHistoryItems(AmazonValueCallback<List<AmazonHistoryItem>> callback, int limit) {
        // Check order decides which exception wins when several arguments are bad: a negative
        // limit is reported before a null callback. A limit of 0 passes and is forwarded.
        if (limit < 0) {
            throw new IllegalArgumentException(constructErrMsg("count", NEGATIVE_COUNT_MSG));
        } else if (callback == null) {
            throw new NullPointerException(constructErrMsg("callback", NULL_POINTER_MSG));
        }
        // A fresh HistoryQueryCallback per query keeps the result lists of overlapping queries
        // apart.
        mDelegate.getHistoryItems(new HistoryQueryCallback(callback), limit);
    }

    @Override
    public void getHistoryItemsBeforeTime(AmazonValueCallback<List<AmazonHistoryItem>> callback,
                                          long time, int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException(constructErrMsg("count", NEGATIVE_COUNT_MSG));
        } else if (callback == null) {
            throw new NullPointerException(constructErrMsg("callback", NULL_POINTER_MSG));
        }
        mDelegate.getHistoryItemsBeforeTime(new HistoryQueryCallback(callback), time, limit);
    }

    @Override
    public void queryHistoryByText(AmazonValueCallback<List<AmazonHistoryItem>> callback,
            String query, int maxResults, boolean searchUrl) {
        if (query == null) {
            throw new NullPointerException(constructErrMsg("text", NULL_POINTER_MSG));
        } else if (maxResults < 0) {
            throw new IllegalArgumentException(constructErrMsg("count", NEGATIVE_COUNT_MSG));
        } else if (callback == null) {
            throw new NullPointerException(constructErrMsg("callback", NULL_POINTER_MSG));
        }

        // Example: the query "   " trims to empty, so an empty list is delivered before this
        // method returns, and maxResults and searchUrl are ignored.
        if (query.trim().isEmpty()) {
            // A blank query yields no results.
            callback.onReceiveValue(Collections.<AmazonHistoryItem>emptyList());
        } else {
            mDelegate.queryHistoryByText(
                    new HistoryQueryCallback(callback), query, maxResults, searchUrl);
        }
    }

    @Override
    public void keepHistoryWithUrls(AmazonValueCallback<Void> callback, List<String> urls) {
        if (callback == null) {
            throw new NullPointerException(constructErrMsg("callback", NULL_POINTER_MSG));
        } else if (urls == null) {
            throw new NullPointerException(constructErrMsg("urls", NULL_POINTER_MSG));
        }
        // An empty list skips the delegate and completes synchronously with null.
        if (urls.size() == 0) {
            callback.onReceiveValue(null);
        } else {
            // The list is converted to an exactly sized array, as the delegate's signature
            // requires.
            mDelegate.keepHistoryWithUrls(
                    new VoidValueCallback<>(callback), urls.toArray(new String[urls.size()]));
        }
    }

    @Override
    public void addTestPage(String title, String url, long timestamp) {
        if (title == null) {
            throw new NullPointerException(constructErrMsg("title", NULL_POINTER_MSG));
        } else if (url == null) {
            throw new NullPointerException(constructErrMsg("url", NULL_POINTER_MSG));
        }
        mDelegate.addTestPage(title, url, timestamp);
    }

    /**
     * Every "{}" occurrence in msg is replaced, not just the first.
     */
    private String constructErrMsg(String paramName, String msg) {
        return msg.replace("{}", paramName);
    }

    /**
     * Simple class to bridge between Amazon's callback system and the upstream's.
     *
     * @param <T> Value type to return.
     */
    static class VoidValueCallback<T> implements HistoryManager.ValueCallback<T> {
        /**
         * May be null when the caller passed none; onReceiveValue checks for that.
         */
        private final AmazonValueCallback<T> mCallback;

        public VoidValueCallback(AmazonValueCallback<T> callback) {
            mCallback = callback;
        }

        @Override
        public void onReceiveValue(T value) {
            if (mCallback != null) {
                // Whatever value the delegate reports is discarded; the callback always receives
                // null, matching its Void type.
                mCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * Class to simplify interfacing between Amazon's callback system and Chromium's. This class
     * handles responding to the completed history query by calling back into Amazon's callback.
     */
    static class HistoryQueryCallback implements HistoryManager.HistoryQueryCallback {
        private final AmazonValueCallback<List<AmazonHistoryItem>> mCallback;
        /**
         * Filled across successive onHistoryItem calls for one query only.
         */
        private final List<AmazonHistoryItem> mHistoryItems;

        /**
         * Constructor. An EmbeddedHistoryManager can generate one of these to call into
         * Chromium's HistoryManager and get the results later on. The HistoryManager will add
         * a record for each history item, and then respond to completion via the callback.
         *
         * @param callback Calls onReceiveValue once all results have been received.
         */
        public HistoryQueryCallback(AmazonValueCallback<List<AmazonHistoryItem>> callback) {
            mCallback = callback;
            mHistoryItems = new ArrayList<>();
        }

        @Override
        public void onHistoryItem(String url, String title, int visitCount, long visitTime) {
            // Items keep the order in which the delegate reports them.
            mHistoryItems.add(new EmbeddedHistoryItem(url, title, visitCount, visitTime));
        }

        @Override
        public void onCompletion() {
            // The accumulated list itself is handed over. mCallback is non-null here because each
            // query entry point rejects a null callback.
            mCallback.onReceiveValue(mHistoryItems);
        }
    }

}
