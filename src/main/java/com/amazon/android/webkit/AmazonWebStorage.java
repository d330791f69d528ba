package com.amazon.android.webkit;

import java.util.Map;

/**
 * Manages and facilitates public control of access to supported
 * HTML5 DOM Storage APIs.
 *
 */
public abstract class AmazonWebStorage {

    /**
     * Each mask is a distinct power of two, so masks combine with bitwise OR; for example,
     * MASK_COOKIES | MASK_LOCAL_STORAGE is 9.
     */
    public static final int MASK_COOKIES = 1;
    public static final int MASK_WEBSQL = 2;
    public static final int MASK_SESSION_STORAGE = 4;
    public static final int MASK_LOCAL_STORAGE = 8;
    /**
     * This is a bit of its own (16), not the union of the four masks above, which would be 15.
     */
    public static final int MASK_ALL_DATA = 16;

    /**
     * Quota updater interface.
     *
     */
    public interface QuotaUpdater {
        /**
         * Set a new storage quota for an origin.
         * @param quota The new quota, in bytes.
         */
        public void updateQuota(long quota);
    }

    /**
     * Origin quota structure class.
     *
     */
    public static class Origin {
        /* Origin URI */
        private final String mOrigin;
        /* Origin quota */
        private final long   mQuota;
        /* Origin Usage */
        private final long   mUsage;

        /**
         * Constructor.
         * @param origin is an String
         * @param quota is a long
         * @param usage is a long
         */
        public Origin(String origin, long quota, long usage) {
            // Values are stored as given, unchecked; all fields are final, so an Origin never
            // changes after construction.
            mOrigin = origin;
            mQuota  = quota;
            mUsage  = usage;
        }

        public String getOrigin() {
            return mOrigin;
        }

        public long getQuota() {
            return mQuota;
        }

        public long getUsage() {
            return mUsage;
        }
    }

    public abstract void getOrigins(AmazonValueCallback<Map> callback);

    public abstract void getUsageForOrigin(String origin, AmazonValueCallback<Long> callback);

    public abstract void deleteOrigin(String origin);

    /**
     * The mask is an OR of the MASK_ constants.
     */
    public void deleteOrigin(String origin, int mask) {
        throw new UnsupportedOperationException();
    }

    public abstract void deleteAllData();
}
