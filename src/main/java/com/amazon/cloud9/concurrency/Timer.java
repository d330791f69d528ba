package com.amazon.cloud9.concurrency;

/**
 * A Netty Timer that also exposes the current time.
 */
@Deprecated
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
    justification = "Arguably confusing, but awkward to change at this point.",
    value = "NM_SAME_SIMPLE_NAME_AS_INTERFACE"
)
public interface Timer extends org.jboss.netty.util.Timer {

    /**
     * Lets callers read this timer's notion of now in milliseconds.
     */
    long getCurrentTimeMillis();

}
