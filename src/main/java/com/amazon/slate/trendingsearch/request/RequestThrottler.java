// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.trendingsearch.request;

public class RequestThrottler {
    public long mReleaseThrottleTime;
    public long mLastAcceptedExecutionTime;
}
