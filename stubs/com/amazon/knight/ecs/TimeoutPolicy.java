// Stand-in for the device's com.amazon.knight.ecs.TimeoutPolicy: how long a screen may stay idle (seconds) and
// of which kind the timeout is.
package com.amazon.knight.ecs;

public class TimeoutPolicy {
    public final int mTimeoutSeconds;
    public final int mType;

    public TimeoutPolicy(int timeoutSeconds, int type) {
        mTimeoutSeconds = timeoutSeconds;
        mType = type;
    }

    /** A screen's usual idle timeout: five minutes. */
    public static final TimeoutPolicy DEFAULT = new TimeoutPolicy(300, 0);
}
