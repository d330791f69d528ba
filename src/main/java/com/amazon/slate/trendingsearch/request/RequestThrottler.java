package com.amazon.slate.trendingsearch.request;

public class RequestThrottler {
    public long mReleaseThrottleTime;
    public long mLastAcceptedExecutionTime;
}
