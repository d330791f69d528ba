package com.amazon.cloud9.webkit;

import java.util.Map;

/**
 * Java-side access to the web storage origins: used to query their usage
 * and to delete their data.
 */
public abstract class AmazonWebStorage {
    public interface QuotaUpdater {
        /**
         * Callback function to update quota (when a new quota value is set)
         * @param newQuota The new quota value
         */
        public void updateQuota(long newQuota);
    }

    /**
     * Each mask is a distinct bit, so masks combine with OR for deleteOrigin(origin, bitflags).
     * For example, MASK_COOKIES | MASK_LOCAL_STORAGE is 0x09.
     */
    public static final int MASK_COOKIES = 0x01;
    public static final int MASK_WEBSQL = 0x02;
    public static final int MASK_SESSION_STORAGE = 0x04;
    public static final int MASK_LOCAL_STORAGE = 0x08;
    /**
     * This is its own bit (0x10), not the OR of the four masks above (0x0F).
     */
    public static final int MASK_ALL_DATA = 0x10;

    /**
     * Immutable snapshot of one origin's quota and usage at creation time.
     */
    public static class Origin {
        private final String mOrigin;
        private final long mQuota;
        private final long mUsage;

        /**
         * Creates an Origin
         */
        public Origin(String origin, long quota, long usage) {
            mOrigin = origin;
            mUsage = usage;
            mQuota = quota;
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

    /**
     * Results arrive through the callback rather than as a return value.
     */
    public abstract void getOrigins(
            AmazonValueCallback<Map> valueCallback);

    public abstract void getUsageForOrigin(String origin,
            AmazonValueCallback<Long> valueCallback);

    public abstract void deleteOrigin(String origin);
    public abstract void deleteOrigin(String origin, int bitflags);

    public abstract void deleteAllData();
}
