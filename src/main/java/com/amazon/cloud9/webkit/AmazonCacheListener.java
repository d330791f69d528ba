package com.amazon.cloud9.webkit;

/**
 * This class holds WebKit cache listeners.
 */
public class AmazonCacheListener {

    /**
     * Listener that will be notified when LoadCache operations are
     * completed.
     */
    public interface LoadCacheListener {

        /**
         * Notifies that a LoadCache operation has completed.
         *
         * @param error the result code of the operation
         */
        void onLoadCacheCompleted(int error);
    }

    /**
     * Listener that will be notified when StoreCache operations are
     * completed.
     */
    public interface StoreCacheListener {

        /**
         * Notifies that a StoreCache operation has completed.
         *
         * @param size The total number of bytes written to disk.
         */
        void onStoreCacheCompleted(int size);
    }
}
