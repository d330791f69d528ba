/*
 * Holds the limit, in milliseconds, that retrieveData waits for the posted retrieval task to
 * finish.
 */
package com.amazon.slate.content.provider;

public final class SynchronousBrowserDataAccessor$UiThreadTaskRunner {

    public final long mTaskTimeoutMs;

    public SynchronousBrowserDataAccessor$UiThreadTaskRunner(long value) {
        mTaskTimeoutMs = value;
    }
}
