package com.amazon.android.chromium.content_extension;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * Iron history manager
 */
@JNINamespace("iron")
public class HistoryManager {

    /**
     * Handle to the native history manager. 0 means it has not been created yet or has already
     * been destroyed.
     */
    private long mNativeHistoryManager = 0;

    /**
     * Creates the native object on first use. After destroy(), this call starts a fresh one.
     */
    public void clearHistory() {
        lazyInitialize();
        nativeClearHistory(mNativeHistoryManager);
    }

    /**
     * A null callback is ignored without creating the native object. Results come back through
     * onHistoryItemFound and onHistoryQueryComplete.
     */
    public void getHistoryItems(HistoryQueryCallback callback) {
        if (callback != null) {
            lazyInitialize();
            nativeGetHistoryItems(mNativeHistoryManager, callback);
        }
    }

    /**
     * Calling this before any use or a second time does nothing. The handle is zeroed, so later
     * calls create a new native object.
     */
    public void destroy() {
        if (mNativeHistoryManager != 0) {
            nativeDestroy(mNativeHistoryManager);
            mNativeHistoryManager = 0;
        }
    }

    private void lazyInitialize() {
        if (mNativeHistoryManager == 0) {
            mNativeHistoryManager = nativeInit();
        }
    }

    private native void nativeClearHistory(long nativeHistoryManager);
    private native void nativeDestroy(long nativeHistoryManager);
    private native void nativeGetHistoryItems(long nativeHistoryManager,
            HistoryQueryCallback callback);
    private native long nativeInit();

    /**
     * Callbacks for reporting historical data.
     */
    public interface HistoryQueryCallback {
        /**
         * Invoked when a query finishes.
         * @param success Indicates whether the query completed successfully.
         */
        void onCompletion(boolean success);

        /**
         * Invoked for each history item.
         * @param url History item URL.
         * @param title History item title.
         * @param visitCount Number of navigations to the URL.
         * @param lastUsedTime The time which the URL was last visited.
         */
        void onHistoryItem(String url, String title, int visitCount, long lastUsedTime);
    }

    /**
     * Called when a history item is retrieved.
     * @param callback The callback correlating with the request.
     * @param url The url for the item.
     * @param title The title the URL was given.
     * @param visitCount The number of navigations to the URL.
     * @param lastUsedTime The time which the URL was last visited.
     */
    @CalledByNative
    public void onHistoryItemFound(HistoryQueryCallback callback, String url,
            String title, int visitCount, long lastUsedTime) {
        // A null callback is skipped here instead of throwing on the native callback path.
        if (callback != null) {
            callback.onHistoryItem(url, title, visitCount, lastUsedTime);
        }
    }

    /**
     * Called when the query is done.
     * @param callback The callback correlating with the request.
     * @param success Flag indicating whether the query was succesful.
     */
    @CalledByNative
    public void onHistoryQueryComplete(HistoryQueryCallback callback, boolean success) {
        if (callback != null) {
            callback.onCompletion(success);
        }
    }
}
