package com.amazon.slate.trendingsearch.request;

/**
 * When trending search requests may go out again: a fetch before mReleaseThrottleTime is dropped;
 * mLastAcceptedExecutionTime is when the last one went out (both in ms since the epoch).
 */
public class RequestThrottler {
    public long mReleaseThrottleTime;
    public long mLastAcceptedExecutionTime;
}
