package com.amazon.cloud9.proxy.endpoint;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides backend throttling capabilities
 */
public class BackendThrottler {

    private static final Logger log = LoggerFactory.getLogger("BackendThrottler");

    /**
     * Starts enabled. Only adjustThrottle with valid settings changes it.
     */
    private final AtomicBoolean isBackendEnabled = new AtomicBoolean(true);

    private final double clientsThrottleBucket;

    /**
     * Constructs throttler based on a clientsThrottleBucket double.
     *
     * @param clientsThrottleBucket clients throttle bucket.
     */
    public BackendThrottler(final double clientsThrottleBucket) {
        // This is the same [0, 100) range that mapToThrottleBucket produces, so both constructors
        // yield comparable buckets.
        if ((clientsThrottleBucket < 0) || (clientsThrottleBucket >= 100)) {
            throw new IllegalArgumentException("clientsThrottleBucket out of range");
        }
        this.clientsThrottleBucket = clientsThrottleBucket;
    }

    /**
     * Constructs throttler based on a client ID.
     *
     * @param clientId cannot be null.
     */
    public BackendThrottler(final String clientId) {
        if (clientId == null) {
            throw new IllegalArgumentException("null clientId string");
        }
        clientsThrottleBucket = mapToThrottleBucket(clientId);
    }

    /**
     * Returns throttle bucket.
     *
     * @return Returns throttle bucket, a value in a range [0, 100)
     */
    public double getThrottleBucket() {
        return clientsThrottleBucket;
    }

    /**
     * Adjusts throttling, so that only {@code percentThrottled} percent of devices are throttled.
     *
     * @param percentThrottled A value in the range [0, 100].
     * @return true if settings are valid, otherwise false.
     */
    public boolean adjustThrottle(final double percentThrottled) {
        return adjustThrottle(percentThrottled, 0);
    }

    /**
     * Throttles clients whose bucket lies in the range starting at {@code bucketOffset} and
     * spanning {@code percentThrottled}.
     *
     * @param percentThrottled A value in the range [0, 100]
     * @param bucketOffset A lower bound (inclusive) for deciding if a client is in the percentile to
     *            enable/disable for the backend.
     * @return true if settings are valid, otherwise false.
     */
    public boolean adjustThrottle(final double percentThrottled, final double bucketOffset) {
        boolean settingsAreValid = false;

        // Invalid settings only log a warning and leave the current enabled state untouched.
        if (percentThrottled < 0 || percentThrottled > 100) {
            log.warn("In adjustThrottle, percentThrottled of " + percentThrottled
                    + " is out of range");
        }
        else if (bucketOffset < 0 || bucketOffset >= 100) {
            log.warn("In adjustThrottle, bucketOffset of " + bucketOffset + " is out of range");
        }
        else if (percentThrottled + bucketOffset > 100) {
            log.warn("In adjustThrottle, can't throttle " + percentThrottled
                    + "% starting from offset " + bucketOffset);
        }
        else {
            settingsAreValid = true;

            // The throttled range is half-open, [bucketOffset, upperRange). For example, offset 20
            // with percent 30 throttles buckets 20.00 through 49.99. Percent 0 throttles nobody,
            // and offset 0 with percent 100 throttles everyone.
            double upperRange = bucketOffset + percentThrottled;

            boolean newIsThrottled;
            if (clientsThrottleBucket >= bucketOffset && clientsThrottleBucket < upperRange) {
                newIsThrottled = true;
            }
            else {
                newIsThrottled = false;
            }

            setIsBackendEnabled(!newIsThrottled);
        }

        return settingsAreValid;
    }

    /**
     * Indicates if the backend should be enabled.
     *
     * @return true if it should be enabled, otherwise false.
     */
    public boolean isBackendEnabled() {
        return isBackendEnabled.get();
    }

    private static double mapToThrottleBucket(final String clientId) {
        try {
            MessageDigest md5;
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the bucket for a non-ASCII id
            // depends on that charset.
            byte[] clientIdAsByteArray = clientId.getBytes();
            // The digest is read as a non-negative integer. Its remainder mod 10000, divided by
            // 100, gives a bucket with two decimals; for example, remainder 4217 maps to 42.17.
            byte[] digest = md5.digest(clientIdAsByteArray);

            // Interprets the digest as a BigInteger
            BigInteger digestAsInt = new BigInteger(1, digest);

            // Returns a double in the range [0,100)
            return digestAsInt.mod(BigInteger.valueOf(10000)).doubleValue() / 100;
        }
        catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so its absence is treated as impossible.
            throw new AssertionError(e);
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void setIsBackendEnabled(final boolean newValue) {
        // getAndSet reads the old value and writes the new one as a single atomic step.
        boolean oldValue = isBackendEnabled.getAndSet(newValue);

        // Logs only on transitions, not on every adjustment.
        if (oldValue != newValue) {
            if (log.isDebugEnabled()) {
                log.debug("isBackendEnabled has changed to " + newValue);
            }
        }
    }
}
